package pelmelin.core.warehouse.factory;

import android.util.SparseArray;

import pelmelin.core.model.IPhotoStreamPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.PhotoStreamWarehouse;

/**
 * Keeps one photo stream per type (PhotoStreamWarehouse.TYPE_NEARBY, TYPE_POPULAR), built on first
 * request.
 */
public class PhotoStreamWarehouseFactory<T extends IPhotoStreamPhoto> {

    private final ObjectBuilder<T> mBuilder;
    private final SparseArray<PhotoStreamWarehouse<T>> mInstanceMap;

    public PhotoStreamWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new SparseArray<>();
    }

    public PhotoStreamWarehouse<T> getInstance(int type) {
        PhotoStreamWarehouse<T> warehouse = mInstanceMap.get(type);
        if (warehouse == null) {
            warehouse = new PhotoStreamWarehouse<>(type, mBuilder);
            mInstanceMap.put(type, warehouse);
        }
        return warehouse;
    }

    /**
     * A photo may be in both streams, so every stream counts the comment.
     */
    public void increaseCommentCount(String photoId, int count) {
        for (int i = 0; i < mInstanceMap.size(); i++) {
            mInstanceMap.valueAt(i).increaseCommentCount(photoId, count);
        }
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
