/*
 * Holds one watcher warehouse per story id in a map, so repeated lookups for one story return the
 * same loaded data. getInstance creates a missing entry with a StoryWatchItemBuilder.
 * removeInstance, which the warehouse's selfDestruct calls, drops one entry, and destroy drops all
 * of them.
 */
package com.obvaria.story;

import com.obvaria.model.WatcherItem;
import com.obvaria.model.builder.StoryWatchItemBuilder;

import java.util.HashMap;
import java.util.Map;

public class UserStoryWatchWarehouseFactory {

    private final Map<String, UserStoryWatchWarehouse<WatcherItem>> mInstanceMap = new HashMap<String, UserStoryWatchWarehouse<WatcherItem>>();
    
    public UserStoryWatchWarehouse<WatcherItem> getInstance(String storyId) {
        // HashMap accepts a null key, so a null storyId is cached like any other id.
        UserStoryWatchWarehouse<WatcherItem> warehouse = mInstanceMap.get(storyId);
        if (warehouse == null) {
            warehouse = new UserStoryWatchWarehouse<WatcherItem>(storyId, new StoryWatchItemBuilder());
            mInstanceMap.put(storyId, warehouse);
        }
        return warehouse;
    }
    
    public void removeInstance(String storyId) {
        mInstanceMap.remove(storyId);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
