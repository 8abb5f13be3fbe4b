// Stand-in for the Agora RTC (video call) SDK: a view to render one user's video in.
package io.agora.rtc.video;

import android.view.View;

/**
 * A view, its render mode and the user whose video it shows.
 */
public class VideoCanvas {

    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
