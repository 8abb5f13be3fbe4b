/*
 * Holds at most one StoryListWarehouse, built lazily with a StoryItemBuilder on first getInstance.
 * removeInstance and destroy both drop it, so the next call builds a new one.
 */
package com.obvaria.story;

import com.obvaria.model.builder.StoryItemBuilder;

public class StoryListWarehouseFactory {

    private StoryListWarehouse mInstance;

    public StoryListWarehouseFactory() {
    }

    public StoryListWarehouse getInstance() {
        if (mInstance == null) {
            mInstance = new StoryListWarehouse(new StoryItemBuilder());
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
