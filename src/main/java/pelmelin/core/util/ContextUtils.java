package pelmelin.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import pelmelin.core.app.VLCoreApplication;

/**
 * Small helpers around the Context: app metadata and version, themed resources, the keyboard,
 * toasts and outside screens. Where a caller may pass a context that is already gone, the
 * application context stands in.
 */
public class ContextUtils {

    private static final String TAG = "ContextUtils";

    /**
     * Returns the given context, or the application when it is null (e.g. a detached fragment's
     * activity).
     */
    public static Context getNonNullContext(Context context) {
        return context != null ? context : VLCoreApplication.getInstance();
    }

    /**
     * The version code of the installed app, or 0 when it cannot be read.
     */
    public static int getVersionCode() {
        Context context = VLCoreApplication.getInstance();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The value of a meta-data entry of the app's manifest as a string, or null when absent.
     */
    public static String getStringFromMetadata(String key) {
        Context context = VLCoreApplication.getInstance();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks Google Play services for the advertising id. Blocks, so it must not run on the main
     * thread; throws when the service is not available.
     */
    public static String getGoogleAdvertisingId(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info != null ? info.getId() : null;
    }

    public static boolean isPackageInstalled(String packageName) {
        Context context = VLCoreApplication.getInstance();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The colour a theme attribute points to, e.g. R.attr.colorPrimary; 0 when the theme lacks
     * it.
     */
    public static int getColorByAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (!getNonNullContext(context).getTheme().resolveAttribute(attr, typedValue, true)) {
            return 0;
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(getNonNullContext(context), typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * The drawable a theme attribute points to, or null when the theme lacks it.
     */
    public static Drawable getDrawableByAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (!getNonNullContext(context).getTheme().resolveAttribute(attr, typedValue, true)
                || typedValue.resourceId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(getNonNullContext(context), typedValue.resourceId);
    }

    /**
     * The system navigation bar height in pixels, or 0 when the platform does not define it.
     */
    public static int getNavigationBarHeight(Context context) {
        Context nonNullContext = getNonNullContext(context);
        int resourceId = nonNullContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return nonNullContext.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Inflates with the given context and falls back to the parent's, then the application's,
     * when the caller's activity is already gone.
     */
    public static View inflateLayoutWithFallback(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        Context inflaterContext = context;
        if (inflaterContext == null && parent != null) {
            inflaterContext = parent.getContext();
        }
        return LayoutInflater.from(getNonNullContext(inflaterContext)).inflate(layoutId, parent, attachToRoot);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant blocked permissions.
     */
    public static void openAppSettings(Activity activity) {
        Context context = getNonNullContext(activity);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }

    /**
     * Shows the address in whatever app handles it, usually the browser or the store.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context nonNullContext = getNonNullContext(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(nonNullContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(nonNullContext, intent);
    }

    static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for " + intent, e);
        }
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, false);
    }

    /**
     * An empty message shows nothing; longDuration picks Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String message, boolean longDuration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getNonNullContext(context), message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageId) {
        showToast(context, messageId, false);
    }

    public static void showToast(Context context, int messageId, boolean longDuration) {
        Context nonNullContext = getNonNullContext(context);
        showToast(nonNullContext, nonNullContext.getString(messageId), longDuration);
    }
}
