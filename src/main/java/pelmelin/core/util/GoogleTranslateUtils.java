package pelmelin.core.util;

import android.content.Intent;

import pelmelin.core.app.VLCoreApplication;

/**
 * Hands texts to the Google Translate app, which the user installs from the store if needed.
 */
public class GoogleTranslateUtils {

    private static final String PACKAGE_GOOGLE_TRANSLATE = "com.google.android.apps.translate";
    private static final String EXTRA_TEXT_INPUT = "key_text_input";
    private static final String EXTRA_LANGUAGE_TO = "key_language_to";
    private static final String EXTRA_LANGUAGE_FROM = "key_language_from";

    /**
     * Whether the server lets the app offer translation at all.
     */
    public static boolean isEnabled() {
        return ServerConfiguredSwitch.isGoogleTranslateEnabled();
    }

    public static boolean isInstalled() {
        return ContextUtils.isPackageInstalled(PACKAGE_GOOGLE_TRANSLATE);
    }

    /**
     * Opens the translate app with the text, to be translated into the given language code; the
     * source language is detected by the app.
     */
    public static void translate(String text, String languageTo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_GOOGLE_TRANSLATE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TEXT_INPUT, text);
        intent.putExtra(EXTRA_LANGUAGE_FROM, "auto");
        intent.putExtra(EXTRA_LANGUAGE_TO, languageTo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.startActivitySafely(VLCoreApplication.getInstance(), intent);
    }

    /**
     * Opens the translate app's store page so the user can install it.
     */
    public static void redirectGoogleTranslateApp() {
        ContextUtils.openUrl(VLCoreApplication.getInstance(),
                "https://play.google.com/store/apps/details?id=" + PACKAGE_GOOGLE_TRANSLATE);
    }
}
