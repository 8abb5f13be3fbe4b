/*
 * Runs a story pager over a StoryListWarehouse and adds a mode for stories opened from
 * notifications. In that mode the warehouse receives the ids through initiateNotificationParams
 * and is refreshed the first time getWarehouse creates it. If a later refresh reports no matching
 * notification ids, or the user closes a story, the fragment opens the story list. After such a
 * refresh it also finishes its activity. onExtractArguments must run before the first getWarehouse
 * call, otherwise the ids are still null and the warehouse gets no notification parameters.
 */
package com.obvaria.story;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;

import pelmelin.core.warehouse.base.Warehouse;

public class StoryListPagerFragment extends AStoryPagerFragment {

    private static final String ARG_STORY_NOTIF_IDS = "story_notif_ids";

    private StoryListWarehouse mWarehouse;
    private String[] storyNotifIds;

    public static StoryListPagerFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);

        StoryListPagerFragment fragment = new StoryListPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StoryListPagerFragment newInstance(int position, String[] storyNotifIds) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArray(ARG_STORY_NOTIF_IDS, storyNotifIds);

        StoryListPagerFragment fragment = new StoryListPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCloseStoryClicked() {
        super.onCloseStoryClicked();

        if (storyNotifIds != null) {
            StoryListActivity.startFromNotif(getContext());
        }
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // The cast assumes every refreshed warehouse reaching this fragment is a
        // StoryListWarehouse.
        if (storyNotifIds != null && ((StoryListWarehouse) warehouse).getNotifIdsExist().isEmpty()) {
            StoryListActivity.startFromNotif(getContext());

            // The activity can be null once the fragment is detached, so finish is guarded.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        super.onExtractArguments(args);

        storyNotifIds = args.getStringArray(ARG_STORY_NOTIF_IDS);
    }

    @Override
    public StoryListWarehouse getWarehouse() {
        if (this.mWarehouse == null) {
            this.mWarehouse = ObvaRiaApplication.getInstance().getStoryListWarehouseFactory().getInstance();

            if (storyNotifIds != null) {
                // Set up only when the warehouse is first resolved; a later change to
                // storyNotifIds does not reach it.
                mWarehouse.initiateNotificationParams(storyNotifIds);

                mWarehouse.refreshData();
            }
        }

        return this.mWarehouse;
    }
}
