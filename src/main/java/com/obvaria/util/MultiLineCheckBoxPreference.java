/*
 * Check-box preference whose title and summary can wrap onto several lines instead of being held
 * to one. Each constructor passes straight to the matching CheckBoxPreference constructor, and the
 * only added behavior runs when the preference binds its row view.
 */
package com.obvaria.util;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultiLineCheckBoxPreference extends CheckBoxPreference {

    public MultiLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MultiLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiLineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The row layout may lack the standard title or summary view, so each lookup is
        // null-checked before it is changed.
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
