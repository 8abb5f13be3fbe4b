/*
 * Mirrors horizontal layout values for right-to-left locales. isRTL reads the layout direction
 * from the resource configuration, and the other two methods swap their left and right arguments
 * when it is true. Top and bottom always pass through unchanged.
 */
package com.obvaria.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class RtlCompat {
	/**
	 * Devices older than Jelly Bean MR2 always get false, so they keep the left-to-right order.
	 */
	public static boolean isRTL(Context ctx) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (ctx.getResources()
				.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	public static void setCompoundDrawablesWithIntrinsicBounds(Context ctx,
			TextView textView, int left, int top, int right, int bottom) {
		if (isRTL(ctx)) {
			textView.setCompoundDrawablesWithIntrinsicBounds(right, top, left,
					bottom);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
					bottom);
		}
	}

	/**
	 * Adds to the view's current padding rather than replacing it; for example, left=5 on an RTL
	 * view whose right padding is 10 sets the right padding to 15.
	 */
	public static void addPaddingToView(Context ctx, View view, int left,
			int top, int right, int bottom) {
		if (isRTL(ctx)) {
			view.setPadding(view.getPaddingLeft() + right, view.getPaddingTop()
					+ top, view.getPaddingRight() + left,
					view.getPaddingBottom() + bottom);
		} else {
			view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop()
					+ top, view.getPaddingRight() + right,
					view.getPaddingBottom() + bottom);
		}
	}
}
