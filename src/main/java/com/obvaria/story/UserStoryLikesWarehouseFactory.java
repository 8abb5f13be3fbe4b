/*
 * Caches one likes warehouse per story id so that every screen for the same story shares its
 * loaded data. Instances are created on first request and dropped singly through removeInstance or
 * all at once through destroy.
 */
package com.obvaria.story;

import com.obvaria.model.StoryLikesItem;
import com.obvaria.model.builder.StoryLikesItemBuilder;

import java.util.HashMap;
import java.util.Map;

public class UserStoryLikesWarehouseFactory {

    private final Map<String, UserStoryLikesWarehouse<StoryLikesItem>> mInstanceMap;

    public UserStoryLikesWarehouseFactory() {
        mInstanceMap = new HashMap<String, UserStoryLikesWarehouse<StoryLikesItem>>();
    }

    public UserStoryLikesWarehouse<StoryLikesItem> getInstance(String storyId) {
        // HashMap accepts a null key, so a null story id is cached as its own entry.
        UserStoryLikesWarehouse<StoryLikesItem> instance = mInstanceMap.get(storyId);
        if (instance == null) {
            instance = new UserStoryLikesWarehouse<>(storyId, new StoryLikesItemBuilder());
            mInstanceMap.put(storyId, instance);
        }
        return instance;
    }

    public void removeInstance(String storyId) {
        // Only the cache reference is dropped. Holders such as UserStoryLikesFragment keep using
        // their own copy.
        mInstanceMap.remove(storyId);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
