package pelmelin.core.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.vlsense.VLSense;
import tr.com.pelmelin.vlsense.sensor.SensorReport;

import pelmelin.core.R;
import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.board.BannerAdBoard;
import pelmelin.core.advertisement.board.StaticAdBoard;
import pelmelin.core.util.ReferrerUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.JSONKeyChecker;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.watchman.SensorFactory;
import pelmelin.core.watchman.WatchmanController;
import pelmelin.core.watchman.config.WatchmanSensorConfiguration;

/**
 * Base activity that connects each screen to shared services: a static ad board found in the
 * content layout, a volley proxy for JSON requests, and a sensor session that starts on resume and
 * reports on pause. Subclasses shape it through the hooks getJSONKeyCheckers, onExtractExtras,
 * getAdBoardAddress and getScreenName.
 */
public abstract class VLCoreActivity extends AppCompatActivity implements ToolbarShadowListener,
        IVolleyProxy, VLCoreFragment.SensorStateCommunicator {

    private static final String TAG = "VLCoreActivity";

    /**
     * Handed to every VolleyProxy this class builds; it only shows the connection toast, and
     * defaultNetworkError skips even that once the activity is finishing or destroyed.
     */
    protected Response.ErrorListener mVolleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            defaultNetworkError();
        }
    };

    /**
     * Looked up by id in prepareStaticAdBoard; null when the current layout has no such view.
     */
    protected ViewGroup mVgStaticAdBoard;
    /**
     * Created only after the container is found, and set back to null in onDestroy once the
     * container's views are removed.
     */
    protected StaticAdBoard mStaticAdBoard;
    private VolleyProxy mVolleyProxy;
    private AppCompatDelegate mDelegate;
    /**
     * Running sensor session, non-null from checkSensors starting one until createSensorReports
     * ends it; while it is set, further start calls return at once.
     */
    private VLSense vlSense = null;
    private WatchmanController watchmanController;
    /**
     * Screen the running session reports under; reread in checkSensors and cleared to null
     * whenever no session is running.
     */
    private ScreenName vlSenseScreenName = getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so the overridable getJSONKeyCheckers is asked once here for
        // this instance.
        mVolleyProxy = new VolleyProxy(mVolleyErrorListener, getJSONKeyCheckers());

        // Subclasses read their launch extras before any content or sensors are set up.
        if (getIntent() != null)
            onExtractExtras(getIntent());

        // Must exist before onResume, because checkSensors asks it for the screen's configuration.
        watchmanController = new WatchmanController();
    }

    /**
     * Each setContentView overload repeats the board lookup, so the board follows whichever layout
     * was set last.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        prepareStaticAdBoard();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        prepareStaticAdBoard();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        prepareStaticAdBoard();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start retries sending referrer information stored earlier.
        ReferrerUtils.tryToSendStoredInformationsToServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStaticAdBoard != null)
            mStaticAdBoard.resume();

        // The interstitial board is told about each resume together with this screen's ad address.
        VLCoreApplication.getInstance().getInterstitialAdBoard().processNavigation(this, getAdBoardAddress());
        VLCoreApplication.getInstance().getPerformanceMonitor().onActivityResume();

        // Sensors start after ads and monitoring have resumed; if a session is already running,
        // for example one started through sensorStart, checkSensors does nothing.
        checkSensors();
    }

    @Override
    protected void onPause() {
        // The monitor hears about the pause before super.onPause, the reverse of onResume where it
        // is told after super.onResume.
        VLCoreApplication.getInstance().getPerformanceMonitor().onActivityPause();
        super.onPause();

        // Ends the running session, if any, and sends its reports, so each resume and pause pair
        // yields at most one session from here.
        createSensorReports();

        if (mStaticAdBoard != null)
            mStaticAdBoard.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not reach a destroyed activity;
        // isUnavailable guards callbacks that still arrive.
        cancelVolleyRequests();

        // A board is only created after its container was found, so the container is non-null
        // inside this branch.
        if (mStaticAdBoard != null) {
            mVgStaticAdBoard.removeAllViews();
            mStaticAdBoard.destroy();
            mStaticAdBoard = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the shared PermissionManager so requests made through it receive their
        // results here.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void prepareStaticAdBoard() {
        // Null when the layout lacks this id, and then no board is created.
        mVgStaticAdBoard = (ViewGroup) findViewById(VLCoreSDK.id.vg_static_ad_board);

        if (mVgStaticAdBoard != null) {
            mStaticAdBoard = StaticAdBoard.getInstance(this, mVgStaticAdBoard, getAdBoardAddress());

            // Only banner boards get the shadow view, which is null when the layout has no shadow
            // image.
            if (mStaticAdBoard instanceof BannerAdBoard) {
                BannerAdBoard bannerAdBoard = (BannerAdBoard) mStaticAdBoard;
                bannerAdBoard.setShadowView(findViewById(VLCoreSDK.id.iv_banner_shadow));
            }
        }
    }

    /**
     * Every IVolleyProxy method delegates unchanged to the proxy returned by getVolleyProxy.
     */
    @Override
    public void cancelVolleyRequests() {
        getVolleyProxy().cancelVolleyRequests();
    }

    @Override
    public void removeCacheFromVolley(String url) {
        getVolleyProxy().removeCacheFromVolley(url);
    }

    @Override
    public void sendVolleyRequestToServer(int type,
                                          String url,
                                          Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener) {
        getVolleyProxy().sendVolleyRequestToServer(type, url, params, jsonRequestListener);
    }

    @Override
    public void sendVolleyRequestToServer(int type,
                                          String url,
                                          Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener,
                                          Response.ErrorListener errorListener) {
        getVolleyProxy().sendVolleyRequestToServer(type, url, params, jsonRequestListener, errorListener);
    }

    @Override
    public void sendVolleyRequestToServer(int type,
                                          String url,
                                          Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener,
                                          boolean cacheEnabled) {
        getVolleyProxy().sendVolleyRequestToServer(type, url, params, jsonRequestListener, cacheEnabled);
    }

    @Override
    public void sendVolleyRequestToServer(int type,
                                          String url,
                                          Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener,
                                          boolean cacheEnabled,
                                          Response.ErrorListener errorListener) {
        getVolleyProxy().sendVolleyRequestToServer(type, url, params, jsonRequestListener, cacheEnabled, errorListener);
    }

    @Override
    public void sendVolleyRequestToServer(int type,
                                          String url,
                                          Map<String, String> params,
                                          CustomJsonRequest.JsonRequestListener<JSONObject> jsonRequestListener,
                                          boolean cacheEnabled,
                                          Response.ErrorListener errorListener,
                                          int timeout) {
        getVolleyProxy().sendVolleyRequestToServer(type, url, params, jsonRequestListener, cacheEnabled, errorListener, timeout);
    }

    /**
     * Rebuilds the proxy when it is null, for example if a request is made before onCreate set it,
     * and records a non-fatal Crashlytics report carrying the current stack so that path can be
     * traced.
     */
    protected VolleyProxy getVolleyProxy() {
        if (mVolleyProxy == null) {
            mVolleyProxy = new VolleyProxy(mVolleyErrorListener, getJSONKeyCheckers());
            NullPointerException proxyException = new NullPointerException("Volley Proxy is null");
            proxyException.setStackTrace(Thread.currentThread().getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(proxyException);
        }

        return mVolleyProxy;
    }

    protected void defaultNetworkError() {
        if (!isUnavailable()) {
            Toast.makeText(this, getResources().getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the activity is finishing, or on API 17 and newer also when it is destroyed;
     * isDestroyed is only called on those versions because it does not exist before them. On API
     * 16 a finishing activity gives true and a paused one gives false.
     */
    public boolean isUnavailable() {
        final boolean isFinish = isFinishing();
        final boolean isDestroyed;

        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = isDestroyed();
            result = isDestroyed || isFinish;
        } else {
            isDestroyed = false;
            result = isFinish;
        }

        // When unavailable, both flags go to the Crashlytics log; the exception is caught at once,
        // so the method never throws.
        if (result) {
            try {
                FirebaseCrashlytics.getInstance().log("isFinishing()=" + isFinish);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    FirebaseCrashlytics.getInstance().log("isDestroyed()=" + isDestroyed);
                }

                throw new Exception("Fragment is unavailable on async callback");
            } catch (Exception ignore) { }
        }

        return result;
    }

    /**
     * Default is null, and it is passed into the proxy as is; subclasses override it to supply key
     * checkers.
     */
    protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
        return null;
    }

    /**
     * Hook called from onCreate with the launch intent, only when there is one.
     */
    public void onExtractExtras(Intent intent) { }

    /**
     * Used both for the static board and for the interstitial navigation; ANY by default.
     */
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.ANY;
    }

    /**
     * No-op default for ToolbarShadowListener.
     */
    @Override
    public void setShadowVisibility(boolean visible) {

    }

    /**
     * Key used to fetch sensor configuration; ANY by default.
     */
    public ScreenName getScreenName() {
        return ScreenName.ANY;
    }

    /**
     * Synchronized together with createSensorReports so that starting and ending a session cannot
     * interleave on vlSense.
     */
    private synchronized void checkSensors() {
        if(vlSense != null) {
            return;
        }

        vlSenseScreenName = getScreenName();

        // A null or empty list means this screen has no sensors; the name is then cleared and no
        // session is created.
        List<WatchmanSensorConfiguration> sensorsConfiguration = watchmanController.getConfigList(vlSenseScreenName);

        if(sensorsConfiguration != null && !sensorsConfiguration.isEmpty()) {
            vlSense = new VLSense(this);
            Log.d(TAG, "checkSensors " + vlSenseScreenName);

            for(WatchmanSensorConfiguration config : sensorsConfiguration) {
                // One sensor per configuration entry, all added before start is called.
                vlSense.addSensor(SensorFactory.INSTANCE.create(config));
            }

            vlSense.start();
        }
        else {
            vlSenseScreenName = null;
        }
    }

    private synchronized void createSensorReports() {
        if(vlSense == null) {
            return;
        }

        Log.d(TAG, "createSensorReports " + vlSenseScreenName);
        // Screen size in pixels is measured at report time and sent with each report.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // The session is ended before its reports are read.
        vlSense.end();
        List<SensorReport> sensorReports = vlSense.getSensorReports();

        for(SensorReport report : sensorReports) {
            // Each report is filed under the screen name captured when the session started.
            watchmanController.reportSessionEnd(vlSenseScreenName, report, screenHeight, screenWidth);
            Log.d("Reports Size",  "" + report.getData().size());
        }

        // Clearing both lets the next checkSensors start a fresh session.
        vlSense = null;
        vlSenseScreenName = null;
    }

    /**
     * Final, so subclasses cannot replace it; asks the controller to dump the reports it holds.
     */
    public final void dumpSensorData() {
        watchmanController.dumpReports();
    }

    /**
     * Fragments can start and end sessions through these callbacks; they use the same synchronized
     * methods, so a start while a session is running is ignored.
     */
    @Override
    public void sensorStart() {
        checkSensors();
    }

    @Override
    public void sensorFinish() {
        createSensorReports();
    }
}
