/*
 * Caches PhotosWarehouse objects keyed by user and order id, keeping per-user galleries and
 * per-order galleries in two separate maps chosen by whether orderId is empty. getInstance creates
 * and stores an entry on a miss. increaseCommentCount and refresh only forward to an entry that
 * already exists, and destruct cancels pending Volley requests before evicting an entry.
 */
package pelmelin.core.warehouse.factory;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.PhotosWarehouse;

public class PhotosWarehouseFactory <T extends IUserPhoto> {

    private final ObjectBuilder<T> mBuilder;
    private final Map<String, PhotosWarehouse<T>>mUserInstanceMap;
    private final Map<String, PhotosWarehouse<T>>mOrderInstanceMap;

    public PhotosWarehouseFactory(ObjectBuilder<T> objectBuilder) {
        mBuilder = objectBuilder;
        mUserInstanceMap = new HashMap<>();
        mOrderInstanceMap = new HashMap<>();
    }

    public PhotosWarehouse<T> getInstance(String userId, String orderId) {
        Map<String, PhotosWarehouse<T>> map = TextUtils.isEmpty(orderId) ? mUserInstanceMap : mOrderInstanceMap;
        PhotosWarehouse<T> warehouse = map.get(getKey(userId, orderId));
        if(warehouse == null) {
            warehouse = new PhotosWarehouse<>(userId, orderId, mBuilder);
            map.put(getKey(userId, orderId), warehouse);
        }
        return warehouse;
    }

    public void destroy() {
        mOrderInstanceMap.clear();
        mUserInstanceMap.clear();
    }

    /**
     * Joins the ids with a space. StringBuilder writes a null as the text null, so userId u1 with
     * a null orderId gives the key u1 null, while an empty orderId gives u1 followed by a space.
     */
    private String getKey(String userId, String orderId) {
        return new StringBuilder().append(userId).append(" ").append(orderId).toString();
    }

    /**
     * The session user's per-user warehouse stays cached, while any other user's is cancelled and
     * evicted. An order warehouse is evicted whenever it is found among the order map's values.
     */
    public void destruct(PhotosWarehouse<T> warehouse, String userId, String orderId) {
        if (mOrderInstanceMap.containsValue(warehouse)) {
            warehouse.cancelVolleyRequests();
            mOrderInstanceMap.remove(getKey(userId, orderId));
        }
        String sessionUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        if (!sessionUserId.equals(userId)) {
            warehouse.cancelVolleyRequests();
            mUserInstanceMap.remove(getKey(userId, orderId));
        }
    }

    public void increaseCommentCount(String userId, String orderId, String photoId, int count) {
        PhotosWarehouse<T> warehouse;
        if(TextUtils.isEmpty(orderId)) {
            warehouse = mUserInstanceMap.get(getKey(userId, orderId));
        } else {
            warehouse = mOrderInstanceMap.get(getKey(userId, orderId));
        }
        if(warehouse != null) {
            warehouse.increaseCommentCount(photoId, count);
        }
    }


    public void refresh() {
        String sessionUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        if (mUserInstanceMap.containsKey(getKey(sessionUserId, null))) {
            mUserInstanceMap.get(getKey(sessionUserId, null)).refreshData();
        }
    }
}
