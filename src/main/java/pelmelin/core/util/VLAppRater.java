/*
 * Decides when to prompt for an app rating and shows the rating dialog as a tagged fragment.
 * Launch and page-view counters and a first-launch time live in the persistent store.
 * countPageView checks them against thresholds stored by updateAppRaterConfig and calls
 * showRateDialog, which resets the counters and marks the current version code as shown, so
 * countPageView stops prompting for that version. Results and feedback are posted to the server
 * with replies ignored, and a static listener set hears when a forced rating ends.
 */
package pelmelin.core.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

public class VLAppRater {

    private static final boolean DEFAULT_RATE_DIALOG_ENABLED = false;

    private static final int DEFAULT_LAUNCHES_UNTIL_PROMPT = 20;

    private static final int DEFAULT_DAYS_UNTIL_PROMPT = 1;

    private static final int DEFAULT_PAGE_VIEW_UNTIL_PROMPT = 100;

    /**
     * Created on the first addListener. It is a HashSet, so adding an equal listener twice keeps
     * one entry.
     */
    private static Set<VLAppRaterListener> listeners;

    public static void countPageView(final FragmentActivity activity) {
        final VLCoreSharedPrefManager prefManager = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        if (prefManager.getBoolean("rate_dialog_enabled",DEFAULT_RATE_DIALOG_ENABLED) && !prefManager.getBoolean(
                "rate_dialog_has_shown_for_version_" + ContextUtils.getVersionCode(), false)) {

            // These two screens add no page view and never trigger the prompt.
            if (activity.getLocalClassName().equals("com.waplog.main.Home") || activity.getLocalClassName().equals("com.waplog.main.Main"))
                return;

            int pageViews = prefManager.getInt("app_page_view", 0) + 1;
            prefManager.putInt("app_page_view", pageViews);
            long date_firstLaunch = prefManager.getLong("date_firstlaunch", 0);
            // 0 means no start time, either never set or cleared by showRateDialog. The waiting
            // period then restarts from the first counted page view after that.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                prefManager.putLong("date_firstlaunch", date_firstLaunch);
            }
            // Converts days to milliseconds despite the name: the default 1 day gives 86,400,000
            // and 1.5 days gives 129,600,000.
            float minutesUntilPrompt = prefManager.getFloat("rate_dialog_interval_in_day",DEFAULT_DAYS_UNTIL_PROMPT) * 24 * 60 * 60 * 1000;

            float dateMillis = date_firstLaunch + minutesUntilPrompt;
            if (System.currentTimeMillis() >= dateMillis) {
                int pageViewUntilPrompt = prefManager.getInt("rate_dialog_page_view",DEFAULT_PAGE_VIEW_UNTIL_PROMPT);

                // Either threshold is enough once the waiting period has passed; with the
                // defaults, that is 100 counted page views or 20 counted launches.
                if (pageViews >= pageViewUntilPrompt) {
                    showRateDialog(activity);
                } else {
                    int appLaunchCountUntilPrompt = prefManager.getInt("rate_dialog_app_launch_count",DEFAULT_LAUNCHES_UNTIL_PROMPT);
                    if (prefManager.getInt("launch_count", 0) >= appLaunchCountUntilPrompt) {
                        showRateDialog(activity);
                    }
                }
            }
        }

    }

    public static void countAppLaunch() {

        VLCoreSharedPrefManager prefManager = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        // Counts launches while the flag is true, and also while it has never been stored, since
        // the default here is true.
        if (prefManager.getBoolean("rate_dialog_enabled", true)) {
            int launchCount = prefManager.getInt("launch_count", 0) + 1;
            prefManager.putInt("launch_count", launchCount);
        }
    }

    /**
     * A missing or non-numeric interval stores the default interval in days. Missing counts store
     * 0, which every count meets.
     */
    public static void updateAppRaterConfig(JSONObject response) {
        // A null response leaves the stored config as it was.
        if (response != null) {
            VLCoreSharedPrefManager pref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
            pref.getSharedPreferencesEditor().putBoolean("rate_dialog_enabled",
                    response.optBoolean("rate_dialog_enabled", DEFAULT_RATE_DIALOG_ENABLED)).putFloat(
                    "rate_dialog_interval_in_day", (float) response.optDouble("rate_dialog_interval_in_day", DEFAULT_DAYS_UNTIL_PROMPT)).putInt(
                    "rate_dialog_app_launch_count", response.optInt("rate_dialog_app_launch_count")).putInt(
                    "rate_dialog_page_view", response.optInt("rate_dialog_page_view")).putBoolean(
                    "rate_dialog_recurring", response.optBoolean( "rate_dialog_recurring", false)).apply();
        }
    }

    public static void dismissRateDialog(FragmentActivity activity) {
        // Finds the dialog by the same tag showRateDialog adds it under, and does nothing when
        // none is attached.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "AppRaterDialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public static boolean isDialogShowing(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(
                "AppRaterDialog");
        return fragment != null;
    }

    public static void showRateDialog(FragmentActivity activity) {
        showRateDialog(activity, "force", null);
    }

    /**
     * Marks this version as shown and zeroes the counters before anything else. The reset
     * therefore happens even when the market is not Google Play or no dialog is returned and
     * nothing appears.
     */
    public static void showRateDialog(FragmentActivity activity, String type, SoftRateOnScreenListener listener) {

        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().
                getSharedPreferencesEditor().putBoolean("rate_dialog_has_shown_for_version_" + ContextUtils.getVersionCode(),
                true).
                putInt("app_page_view", 0).
                putInt("launch_count", 0).
                putLong("date_firstlaunch", 0).apply();


        DialogFragment fragment = null;
        if (PublishedMarketOptions.getPublishedMarket() == PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Removing an earlier tagged dialog in the same transaction keeps at most one under
            // the tag.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("AppRaterDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            fragment = VLCoreApplication.getInstance().getAppRaterDialog(type, listener);
            if (fragment != null) {
                ft.add(fragment, "AppRaterDialog");
                // commitAllowingStateLoss lets the add go through after the activity has saved its
                // state, at the risk of the dialog being lost if that state is restored.
                ft.commitAllowingStateLoss();
                // The shown event and the listener callback fire only when a dialog was actually
                // added.
                VLEventLogger.onRateScreenShown();
                if (listener != null)
                    listener.onSoftRateDialogShown();
            }

        }
    }


    public interface SoftRateOnScreenListener {
        public void onSoftRateDialogShown();

        public void onSoftRateDialogClosed();
    }

    /**
     * Posts result, star and type to the rating-result endpoint; both the response and any error
     * are ignored.
     */
    public static void sendSelectionToServer(IVolleyProxy volleyProxy, String result, int star, String type) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("result", result);
        params.put("star", String.valueOf(star));
        params.put("type", type);
        volleyProxy.sendVolleyRequestToServer(Request.Method.POST, "android/rate_dialog_result", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response, boolean cached, boolean wasEvicted) {
                    }
                }, false, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, 1);
    }

    /**
     * Posts the feedback body with send set to "1". As with the rating result, replies and errors
     * are dropped.
     */
    public static void sendFeedback(IVolleyProxy volleyProxy, String body, String type) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("body", body);
        params.put("send", "1");
        params.put("type", type);
        volleyProxy.sendVolleyRequestToServer(Request.Method.POST, "msg/feedback", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response, boolean cached, boolean wasEvicted) {
                    }
                }, false, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, 1);
    }

    public static void dialogDismissed() {
        VLEventLogger.onRateDismissed();
    }

    public static void rateGiven(int aState) {
        VLEventLogger.onRateGiven(aState);
    }


    /**
     * Notifies every registered listener, and does nothing if addListener was never called.
     */
    public static void forceRatingEnded(boolean isCanceledDialog) {
        if (listeners != null) {
            for (VLAppRaterListener listener : listeners) {
                listener.forceRatingEnded(isCanceledDialog);
            }
        }
    }


    public static void addListener(VLAppRaterListener listener) {
        if (listeners == null) {
            listeners = new HashSet<VLAppRaterListener>();
        }
        listeners.add(listener);

    }

    public static void removeListener(VLAppRaterListener listener) {
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);
    }

    public interface VLAppRaterListener {
        void forceRatingEnded(boolean isCanceled);
    }
}
