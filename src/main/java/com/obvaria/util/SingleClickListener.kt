/*
 * Drops a click arriving less than defaultInterval milliseconds after the last accepted one. Any
 * other click is timestamped and passed to performClick.
 */
package com.obvaria.util

import android.os.SystemClock
import android.view.View

abstract internal class SingleClickListener(
    protected var defaultInterval: Int = 1000 // 1 second by default, can be changed by modifying value
) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if ((SystemClock.elapsedRealtime() - lastTimeClicked) < defaultInterval) {
            return
        }
        // Only accepted clicks reset the timer, so taps during the interval don't extend it.
        lastTimeClicked = SystemClock.elapsedRealtime()
        performClick(v)
    }

    abstract fun performClick(v: View)
}
