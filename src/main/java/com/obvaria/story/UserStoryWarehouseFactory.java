/*
 * Caches one story warehouse per user id so that the story list and story pager for the same user
 * share data. Each instance is created on first request with its own StoryItemBuilder and is
 * removed through removeInstance or cleared through destroy.
 */
package com.obvaria.story;

import com.obvaria.model.builder.StoryItemBuilder;

import java.util.HashMap;
import java.util.Map;

public class UserStoryWarehouseFactory {

    private final Map<String, UserStoryWarehouse> mInstanceMap;

    public UserStoryWarehouseFactory() {
        mInstanceMap = new HashMap<String, UserStoryWarehouse>();
    }

    public UserStoryWarehouse getInstance(String userId) {
        UserStoryWarehouse instance = mInstanceMap.get(userId);
        if (instance == null) {
            // Each warehouse gets its own StoryItemBuilder.
            instance = new UserStoryWarehouse(new StoryItemBuilder(), userId);
            mInstanceMap.put(userId, instance);
        }
        return instance;
    }

    public void removeInstance(String userId) {
        mInstanceMap.remove(userId);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
