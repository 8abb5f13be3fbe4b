/*
 * Plain preference whose title and summary can wrap onto several lines; the four constructors
 * forward to Preference unchanged and the work happens in onBindView.
 */
package com.obvaria.util;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultiLinePreference extends Preference {

    public MultiLinePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MultiLinePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLinePreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // Runs after the base binding has filled in the texts, so the line setting applies to the
        // filled views; a missing title or summary view is skipped.
        super.onBindView(view);
        final TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setSingleLine(false);
        }

        final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setSingleLine(false);
        }
    }
}
