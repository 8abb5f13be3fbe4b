/*
 * Lazily creates and caches one PromotedStoryWarehouse with a StoryItemBuilder; destroy and
 * destruct both clear the cache, so the next getInstance builds a new one.
 */
package com.obvaria.story;

import com.obvaria.model.builder.StoryItemBuilder;

public class PromotedStoryWarehouseFactory {

    private PromotedStoryWarehouse mInstance;

    public PromotedStoryWarehouse getInstance() {
        if (mInstance == null) {
            mInstance = new PromotedStoryWarehouse(new StoryItemBuilder());
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }

    public void destruct() {
        mInstance = null;
    }
}
