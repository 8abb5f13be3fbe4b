package pelmelin.core.util;

import android.text.TextUtils;

import java.util.Locale;

import pelmelin.core.app.VLCoreApplication;

/**
 * Language codes such as "en" or "tr".
 */
public class LanguageUtils {

    private static final String KEY_SESSION_LANGUAGE = "language";

    /**
     * The device's own language. The app may switch the default locale to the user's language,
     * so the language captured at start is preferred.
     */
    public static String getDeviceLanguage() {
        VLCoreApplication application = VLCoreApplication.getInstance();
        String language = application != null ? application.getSystemDefaultLanguage() : null;
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * The language stored with the session at sign-in (first two letters), else the device's.
     */
    public static String getUserLanguage() {
        VLCoreApplication application = VLCoreApplication.getInstance();
        String language = application != null
                ? application.getSessionSharedPreferencesManager().getString(KEY_SESSION_LANGUAGE, "") : "";
        if (TextUtils.isEmpty(language)) {
            return getDeviceLanguage();
        }
        return language.length() > 2 ? language.substring(0, 2) : language;
    }
}
