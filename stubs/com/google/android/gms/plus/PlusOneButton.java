// Stand-in for the Google+ SDK (play-services-plus): the +1 button, a service long shut down.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain view that keeps the URL it was set up for; there is no +1 service to send it to.
 */
public class PlusOneButton extends FrameLayout {

    private String mUrl;

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        mUrl = url;
    }
}
