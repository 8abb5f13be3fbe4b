package pelmelin.core.samaritan;

import java.util.UUID;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.VLCoreSharedPrefManager;

/**
 * Gives the app's default SamaritanLogger: a VolleySamaritanLogger that sends its entries to the
 * server's user tracker, identified by the app's package and an id kept for this install.
 * Before the application exists, entries go to the log only.
 */
public class Samaritan {

    private static final String KEY_LOGGER_UUID = "samaritan_uuid";

    private static SamaritanLogger sDefaultLogger;
    /** The application the default logger was made for; a new application gets a new logger. */
    private static VLCoreApplication sLoggerApplication;

    public static synchronized SamaritanLogger getDefaultLogger() {
        VLCoreApplication application = VLCoreApplication.getInstance();
        if (application == null) {
            return new SamaritanLogger();
        }
        if (sDefaultLogger == null || sLoggerApplication != application) {
            VLCoreSharedPrefManager preferences = application.getPersistentSharedPreferencesManager();
            String loggerUuid = preferences.getString(KEY_LOGGER_UUID, null);
            if (loggerUuid == null) {
                loggerUuid = UUID.randomUUID().toString();
                preferences.putString(KEY_LOGGER_UUID, loggerUuid);
            }
            sDefaultLogger = new VolleySamaritanLogger(application.getPackageName(), loggerUuid);
            sLoggerApplication = application;
        }
        return sDefaultLogger;
    }
}
