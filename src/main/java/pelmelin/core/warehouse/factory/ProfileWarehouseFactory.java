/*
 * Hands out ProfileWarehouse objects, keeping the signed-in user's profile in a single owner slot
 * and every other user's in a map keyed by user id. Whether a requested id matches the session
 * user id decides which slot is used and which owner flag is set on the warehouse's user. The
 * apiProfile flag chosen at construction picks the path prefix passed to each warehouse built
 * here.
 */
package pelmelin.core.warehouse.factory;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IJSONUpdatable;
import pelmelin.core.model.IUpdatable;
import pelmelin.core.model.IUserProfile;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.ProfileWarehouse;

public class ProfileWarehouseFactory<T extends IUserProfile & IJSONUpdatable & IUpdatable> {
    private final Map<String, ProfileWarehouse<T>> sInstanceMap;
    private ProfileWarehouse<T> sOwnerInstance;
    private final ObjectBuilder<T> mBuilder;
    private final boolean apiProfile;

    /**
     * Defaults to the api profile path prefix.
     */
    public ProfileWarehouseFactory(ObjectBuilder<T> builder) {
        this(true, builder);
    }

    public ProfileWarehouseFactory(boolean isApiProfile, ObjectBuilder<T> builder) {
        sInstanceMap = new HashMap<>();
        mBuilder = builder;
        apiProfile = isApiProfile;
    }

    public ProfileWarehouse<T> getInstance(String userId, String username) {
        if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(username)) {
        }
        String sessionUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        boolean isOwner = sessionUserId.equals(userId);
        if (isOwner) {
            if (sOwnerInstance == null) {
                sOwnerInstance = new ProfileWarehouse<>(apiProfile ? "profile/api_profile/" : "", userId, username, mBuilder);
                sOwnerInstance.getUser().setOwner(true);
            }
            return sOwnerInstance;
        }
        ProfileWarehouse<T> instance = sInstanceMap.get(userId);
        if (instance == null) {
            instance = new ProfileWarehouse<>(apiProfile ? "profile/api_profile/" : "", userId, username, mBuilder);
            instance.getUser().setOwner(false);
            sInstanceMap.put(userId, instance);
        }
        return instance;
    }

    /**
     * Returns the cached owner warehouse, building it from the session username and user id on
     * first use. When the session has no username, a new warehouse with empty ids is returned
     * without being cached, so each such call yields a different object.
     */
    public ProfileWarehouse<T> getInstance() {
        if (sOwnerInstance == null) {
            String sessionUsername = VLCoreApplication.getInstance()
                    .getSessionSharedPreferencesManager().getUsername();
            String sessionUserId = VLCoreApplication.getInstance()
                    .getSessionSharedPreferencesManager().getUserId();
            if (TextUtils.isEmpty(sessionUsername)) {
                return new ProfileWarehouse<T>(apiProfile ? "profile/api_profile/" : "", "", "", mBuilder);
            }
            sOwnerInstance =
                    new ProfileWarehouse<>(apiProfile ? "profile/api_profile/" : "", sessionUserId, sessionUsername, mBuilder);
            sOwnerInstance.getUser().setOwner(true);
        }
        return sOwnerInstance;
    }

    public void destroy() {
        sInstanceMap.clear();
        sOwnerInstance = null;
    }

    public void refresh() {
        if(sOwnerInstance != null) {
            sOwnerInstance.refreshData();
        }
    }

    /**
     * Leaves the owner warehouse in place. Any other warehouse has its Volley requests cancelled
     * and its map entry under userId removed.
     */
    public void destruct(ProfileWarehouse<T> warehouse, String userId) {
        if (warehouse != sOwnerInstance) {
            warehouse.cancelVolleyRequests();
            sInstanceMap.remove(userId);
        }
    }
}
