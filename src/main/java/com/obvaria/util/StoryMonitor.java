/*
 * Measures how long a story plays, as a single shared instance that keeps the last measured
 * duration in session shared preferences under "deltaStory". onStoryStarted and onStoryEnd bracket
 * one play. checkpoint moves the stored duration into completedDeltaStoryMillis and resets the
 * stored value, and getDeltaPlaySeconds reads that moved value.
 */
package com.obvaria.util;

import pelmelin.core.app.VLCoreApplication;

public class StoryMonitor {

    private static final String KEY_DELTA_STORY = "deltaStory";
    private static StoryMonitor sInstance;
    private long storyStartedMs;
    private long deltaStoryTime;
    private long completedDeltaStoryMillis;

    /**
     * Created on first use.
     */
    public static StoryMonitor getInstance() {
        if (sInstance == null)
            sInstance = new StoryMonitor();
        return sInstance;
    }

    private StoryMonitor() {
        // Restores a duration recorded before the process restarted.
        deltaStoryTime = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getLong(KEY_DELTA_STORY, 0L);
    }

    public void onStoryStarted() {
        storyStartedMs = System.currentTimeMillis();
    }

    public void onStoryEnd() {
        // Replaces the previous delta rather than adding to it.
        deltaStoryTime = (System.currentTimeMillis() - storyStartedMs);
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putLong(KEY_DELTA_STORY, deltaStoryTime);
        storyStartedMs = 0L;
    }


    public void checkpoint() {
        completedDeltaStoryMillis = deltaStoryTime;
        // reset delta story time
        deltaStoryTime = 0L;
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putLong(KEY_DELTA_STORY, deltaStoryTime);
    }

    public int getDeltaPlaySeconds() {
        // Truncates, so 2999 ms gives 2 seconds; it returns 0 until checkpoint has run.
        return (int) (completedDeltaStoryMillis / 1000L);
    }

}
