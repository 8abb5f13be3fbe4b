package com.obvaria.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion and free-text clean-up for the profile screens.
 */
public class UIUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Trims the ends and folds each run of spaces or tabs into one space; line breaks are kept,
     * but more than one blank line in a row is reduced to one. Null becomes "".
     */
    public static String trimSpacesForFreeText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[ \\t\\x0B\\f]+", " ")
                .replaceAll(" ?\\r?\\n ?", "\n")
                .replaceAll("\\n{3,}", "\n\n")
                .trim();
    }
}
