package tr.com.pelmelin.launcherbadge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon. Launchers that support badges (Samsung, LG, Sony, HTC
 * and others) listen for the badge broadcast naming the app's launcher activity; other launchers
 * ignore it.
 */
public class LauncherBadgeManager {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_BADGE_COUNT_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_BADGE_COUNT_CLASS_NAME = "badge_count_class_name";

    /**
     * Sets the badge to count; 0 removes it.
     *
     * @throws IllegalStateException when the app has no launcher activity to put a badge on
     */
    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        if (launcher == null) {
            throw new IllegalStateException("No launcher activity in " + context.getPackageName());
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(0, count));
        intent.putExtra(EXTRA_BADGE_COUNT_PACKAGE_NAME, launcher.getPackageName());
        intent.putExtra(EXTRA_BADGE_COUNT_CLASS_NAME, launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
