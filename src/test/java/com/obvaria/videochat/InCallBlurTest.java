/*
 * Starts a call on a device whose activity manager reports a memory class of 64, and checks that
 * the blur notice and the video overlay both show. It then taps the remove-blur button and checks
 * that both are gone.
 */
package com.obvaria.videochat;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.obvaria.social.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * Where the device can't blur frames itself, the other side's video starts covered;
 * the remove-blur button uncovers it for the rest of the call.
 */
public class InCallBlurTest extends InCallTestBase {

    @Test
    public void removeBlurUncoversTheVideo() throws Exception {
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // This is set before startCall because the call screen is built inside startCall and reads
        // the device state then.
        Shadows.shadowOf(activityManager).setMemoryClass(64);
        startCall("blurcaller", "blurcallee");
        assertEquals(View.VISIBLE, callView().findViewById(R.id.rl_blur_info).getVisibility());
        assertEquals(View.VISIBLE, callView().findViewById(R.id.rl_video_overlay).getVisibility());

        // The click's work is queued on the main looper, so settle runs it before the visibilities
        // are read again.
        callView().findViewById(R.id.tv_remove_blur_btn).performClick();
        settle();
        assertEquals(View.GONE, callView().findViewById(R.id.rl_blur_info).getVisibility());
        assertEquals(View.GONE, callView().findViewById(R.id.rl_video_overlay).getVisibility());
    }
}
