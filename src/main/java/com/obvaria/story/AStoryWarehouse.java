/*
 * Keeps the loaded stories in mStories and runs story actions (like, watched, report, delete,
 * unlock) on the item shown at a pager position, with StoryHelper doing the per-item work. Each
 * action looks up the item through the pager ad board's strategy. getRawPosition turns the pager
 * position into an index into the story list, and the other ad board's getAdvertisedPosition maps
 * that index to the row to redraw. If the position is stale and lookup throws
 * IndexOutOfBoundsException, both the pager strategy and the warehouse are told to refresh. Async
 * results reach the caller's response listener only while its WarehouseListener is still in
 * mListeners.
 */
package com.obvaria.story;

import com.obvaria.model.StoryItem;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.advertisement.nativead.strategy.NoAdStrategy;
import pelmelin.core.warehouse.base.BasePaginatedViewPagerWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Story Warehouse holding story list in it.
 * Different implementations of StoryWarehouse
 * can be implemented by extending this abstract StoryWarehouse class.
 */
public abstract class AStoryWarehouse extends BasePaginatedViewPagerWarehouse<StoryItem> {
    /**
     * Stories in raw order; the raw positions from the pager strategy index this list, which
     * deleteStory relies on when it removes by index.
     */
    protected final List<StoryItem> mStories = new ArrayList<>();

    public void toggleLike(WarehouseListener listener, int pagerPosition, final StoryHelper
            .OnToggleLikeResponseListener responseListener) {
        // Positions are fixed before the request, so the async callbacks redraw the row the story
        // held when the like was sent.
        int position = getPagerAdBoard().getStrategy().getRawPosition(pagerPosition);
        final int adBoardPosition = getAdBoard().getStrategy().getAdvertisedPosition(position);

        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
            StoryHelper.toggleLike(this, storyItem, new StoryHelper.OnToggleLikeResponseListener() {
                @Override
                public void onSuccess() {
                    // Success and error both redraw the row, so the view re-reads the item's like
                    // state either way.
                    notifyChanged(adBoardPosition);
                    // Forwarded only if the caller's listener is still registered, so a screen
                    // that unregistered while the request ran gets no callback.
                    if (responseListener != null && mListeners.contains(listener)) {
                        responseListener.onSuccess();
                    }
                }

                @Override
                public void onError() {
                    notifyChanged(adBoardPosition);
                    if (responseListener != null && mListeners.contains(listener)) {
                        responseListener.onError();
                    }
                }

                // Unlike success and error, onFlash redraws nothing; it only passes the string
                // through.
                @Override
                public void onFlash(String port) {
                    if (responseListener != null && mListeners.contains(listener)) {
                        responseListener.onFlash(port);
                    }
                }
            });
        } catch (IndexOutOfBoundsException ignored) {
            // The pager position no longer matches an item, so the pager strategy and then the
            // warehouse are refreshed instead of acting on a wrong item.
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public void notifyWatched(int pagerPosition) {
        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
            StoryHelper.notifyWatched(this, storyItem);
        } catch (IndexOutOfBoundsException ignored) {
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public void reportTheUser(int pagerPosition) {
        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
            StoryHelper.reportTheUser(this, storyItem);
        } catch (IndexOutOfBoundsException ignored) {
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public void reportError(int pagerPosition) {
        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
        } catch (IndexOutOfBoundsException ignored) {
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public void deleteStory(int pagerPosition) {
        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
            StoryHelper.deleteStory(this, storyItem);

            int position = getPagerAdBoard().getStrategy().getRawPosition(pagerPosition);

            // Removal is by raw index after StoryHelper.deleteStory has been given the item; both
            // ad board strategies are then refreshed so their position maps match the shorter
            // list.
            mStories.remove(position);

            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            getAdBoard().getStrategy().notifyDataSetChanged();

            // With NoAdStrategy a single removed row is notified at its advertised position; with
            // any other strategy the whole data set is refreshed.
            if (getAdBoard().getStrategy() instanceof NoAdStrategy) {
                notifyRemoved(getAdBoard().getStrategy().getAdvertisedPosition(position));
            } else {
                notifyDataSetChanged();
            }

            // Once the last story is deleted the warehouse goes through onDataRefreshed.
            if (mStories.isEmpty()) {
                onDataRefreshed();
            }
        } catch (IndexOutOfBoundsException ignored) {
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public void unlockStory(WarehouseListener listener, int pagerPosition, final StoryHelper
            .OnUnlockResponseListener responseListener) {
        int position = getPagerAdBoard().getStrategy().getRawPosition(pagerPosition);
        final int adBoardPosition = getAdBoard().getStrategy().getAdvertisedPosition(position);

        try {
            StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(pagerPosition);
            StoryHelper.unlockVideo(this, storyItem, new StoryHelper.OnUnlockResponseListener() {
                @Override
                public void onSuccess(String port) {
                    notifyChanged(adBoardPosition);
                    if (responseListener != null && mListeners.contains(listener)) {
                        responseListener.onSuccess(port);
                    }
                }

                // On error the row is not redrawn; the string and status code are only forwarded,
                // and only to a still-registered listener.
                @Override
                public void onError(String port, int statusCode) {
                    if (responseListener != null && mListeners.contains(listener)) {
                        responseListener.onError(port, statusCode);
                    }
                }
            });
        } catch (IndexOutOfBoundsException ignored) {
            getPagerAdBoard().getStrategy().notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }
}
