/*
 * Finds rows of the settings screens by preference key or by shown text and clicks them. Framework
 * preference screens keep rows in the ListView with id android.R.id.list, whose adapter items are
 * Preference objects, so tap and find walk that adapter. AndroidX screens use a RecyclerView,
 * which findRecycler locates in the window's view tree; tapRow then picks the child row with a
 * TextView that shows exactly the title, matched by shows. A lookup that finds nothing throws
 * AssertionError naming the key or title.
 */
package com.obvaria.preferences;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Shadows;

/**
 * Finds and taps rows of the settings screens' preference lists, as a user's finger would.
 */
final class PreferenceRows {

    private PreferenceRows() {
    }

    /** Taps the row of the preference with the given key; returns that preference. */
    static Preference tap(Activity activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        // Measuring and laying out the list at 1000 by 5000 pixels creates its row views, which
        // performItemClick needs; the tall height makes rows further down exist too.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                Shadows.shadowOf(list).performItemClick(i);
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Taps the row showing the given text on a screen of androidx preferences (a RecyclerView). */
    static void tapRow(Activity activity, CharSequence title) {
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Only rows currently laid out as children are searched, so a row below the 5000-pixel
        // layout is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, title.toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Searches depth-first; a TextView counts only when its whole text equals the title, so a
     * partial match is false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first RecyclerView met in depth-first order, or null when the tree holds none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The preference with the given key on the screen's list. */
    static Preference find(Activity activity, String key) {
        // No layout is needed here, because only the adapter's items are read, not row views.
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
