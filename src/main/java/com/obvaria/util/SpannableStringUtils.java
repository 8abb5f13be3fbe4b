/*
 * Replaces every occurrence of a word and applies a span object at the places where the
 * replacements end up.
 */
package com.obvaria.util;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableStringUtils {
    public static SpannableString replaceAllWithSpan(String original, final String oldWord, final String newWord, final Object span) {
        final List<Integer> spanPlacements = new ArrayList<>();

        // Each recorded index refers to the already rewritten string and stays valid, since later
        // replacements happen further right. The search resumes after the inserted text, so a
        // newWord that contains oldWord is not matched again. For example, "a X b X" with X
        // replaced by YY records 2 and 7.
        int index = original.indexOf(oldWord);
        while (index >= 0) {
            spanPlacements.add(index);
            original = original.substring(0, index) + newWord + original.substring(index + oldWord.length());
            index = original.indexOf(oldWord, index + newWord.length());
        }

        final SpannableString spannableString = new SpannableString(original);
        for (int pos : spanPlacements) spannableString.setSpan(span, pos, pos + newWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
