/*
 * Keeps one lazily built online-users warehouse with its own item builder; removeInstance and
 * destroy both drop it, so the next getInstance call creates a new one.
 */
package com.obvaria.videochat.warehouses.factory;

import com.obvaria.videochat.pojos.builder.VideoChatOnlineUserItemBuilder;
import com.obvaria.videochat.warehouses.VideoChatOnlineUsersWarehouse;

public class VideoChatOnlineUsersWarehouseFactory {

    private VideoChatOnlineUsersWarehouse mInstance;

    public VideoChatOnlineUsersWarehouse getInstance() {
        if (mInstance == null) {
            mInstance = new VideoChatOnlineUsersWarehouse(new VideoChatOnlineUserItemBuilder());
        }
        return mInstance;
    }

    public void removeInstance() {
        mInstance = null;
    }

    public void destroy() {
        mInstance = null;
    }
}
