package com.obvaria.videochat.speechtotext;

import android.content.Context;
import android.text.TextUtils;

import com.obvaria.social.R;

import java.util.Locale;

/**
 * The languages the in-call speech recognition offers, as language tags (for
 * RecognizerIntent.EXTRA_LANGUAGE) and as names in the user's own language.
 */
public class SpeechToTextLanguageHelper {

    private final String[] mCodes;
    private final String[] mNames;

    public SpeechToTextLanguageHelper(Context context) {
        mCodes = context.getResources().getStringArray(R.array.speech_to_text_language_codes);
        mNames = new String[mCodes.length];
        for (int i = 0; i < mCodes.length; i++) {
            mNames[i] = toLanguageString(mCodes[i]);
        }
    }

    /**
     * In the same order as getSupportedLanguageCodes.
     */
    public String[] getSupportedLanguageStrings() {
        return mNames;
    }

    public String[] getSupportedLanguageCodes() {
        return mCodes;
    }

    /**
     * The name of a language tag such as "en-US" or "tr", capitalised; the tag itself when the
     * platform has no name for it.
     */
    public String toLanguageString(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        Locale locale = Locale.forLanguageTag(languageCode.replace('_', '-'));
        String name = locale.getDisplayName(Locale.getDefault());
        if (TextUtils.isEmpty(name)) {
            return languageCode;
        }
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }
}
