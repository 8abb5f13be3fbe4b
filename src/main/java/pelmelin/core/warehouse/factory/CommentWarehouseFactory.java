package pelmelin.core.warehouse.factory;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.model.IPhotoComment;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.CommentsWarehouse;

/**
 * Keeps one comments warehouse per commented object while a screen shows it, keyed by
 * getKey(userId, objectId, order). The type tells whose comments these are: photos
 * (CommentsWarehouse.TYPE_PHOTO, the default), photo stream photos or videos.
 */
public class CommentWarehouseFactory<T extends IPhotoComment & IRemovable> {

    private final int mType;
    private final ObjectBuilder<T> mBuilder;
    private final Map<String, CommentsWarehouse<T>> mInstanceMap;

    public CommentWarehouseFactory(ObjectBuilder<T> builder) {
        this(CommentsWarehouse.TYPE_PHOTO, builder);
    }

    public CommentWarehouseFactory(int type, ObjectBuilder<T> builder) {
        mType = type;
        mBuilder = builder;
        mInstanceMap = new HashMap<>();
    }

    public CommentsWarehouse<T> getInstance(String userId, String objectId, String order) {
        String key = getKey(userId, objectId, order);
        CommentsWarehouse<T> warehouse = mInstanceMap.get(key);
        if (warehouse == null) {
            warehouse = new CommentsWarehouse<>(mType, userId, objectId, order, mBuilder);
            mInstanceMap.put(key, warehouse);
        }
        return warehouse;
    }

    /**
     * Drops the warehouse of this object; the next getInstance builds a new one.
     */
    public void destruct(String userId, String objectId, String order) {
        mInstanceMap.remove(getKey(userId, objectId, order));
    }

    public void destroy() {
        mInstanceMap.clear();
    }

    private String getKey(String userId, String objectId, String order) {
        return userId + " " + objectId + " " + order;
    }
}
