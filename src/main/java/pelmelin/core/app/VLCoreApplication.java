/*
 * Serves as the process-wide application base: it keeps a static handle to itself and builds
 * lazily, then shares, the networking wrapper, the preference managers and the ad objects. Its
 * subclasses supply the warehouse factories, the rater dialog and the preferences file name.
 * onCreate starts the third-party SDKs, loads a cached advertising id and refreshes it off the
 * main thread, sends the stats of the previous session, and asks the server for the
 * performance-monitor config. The analytics helpers send events to Firebase, Adjust and Flurry.
 * logout and restartApplication destroy the warehouses and ad objects so that the next getter
 * calls build fresh ones.
 */
package pelmelin.core.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.inmobi.sdk.InMobiSdk;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import tr.com.pelmelin.support.location.LocationManagerProxy;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.banner.BannerProvider;
import pelmelin.core.advertisement.banner.InAppBannerLoader;
import pelmelin.core.advertisement.board.InterstitialAdBoard;
import pelmelin.core.advertisement.config.GlobalAdConfig;
import pelmelin.core.advertisement.nativead.NativeAdProvider;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.performance.PerformanceMonitor;
import pelmelin.core.samaritan.Samaritan;
import pelmelin.core.statistics.NativeAdStatisticsProxy;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.volley.VolleyWrapper;
import pelmelin.core.warehouse.factory.BlockedUsersWarehouseFactory;
import pelmelin.core.warehouse.factory.CommentWarehouseFactory;
import pelmelin.core.warehouse.factory.FavoritePeopleWarehouseFactory;
import pelmelin.core.warehouse.factory.FavoritePhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.FriendRequestsWarehouseFactory;
import pelmelin.core.warehouse.factory.FriendsWarehouseFactory;
import pelmelin.core.warehouse.factory.LikesWarehouseFactory;
import pelmelin.core.warehouse.factory.MatchWarehouseFactory;
import pelmelin.core.warehouse.factory.MeetNewFriendsWarehouseFactory;
import pelmelin.core.warehouse.factory.MessageBoxWarehouseFactory;
import pelmelin.core.warehouse.factory.NewsFeedWarehouseFactory;
import pelmelin.core.warehouse.factory.NotificationWarehouseFactory;
import pelmelin.core.warehouse.factory.PhotoStreamWarehouseFactory;
import pelmelin.core.warehouse.factory.PhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.ProfileWarehouseFactory;
import pelmelin.core.warehouse.factory.SearchFriendWarehouseFactory;
import pelmelin.core.warehouse.factory.SuggestionWarehouseFactory;
import pelmelin.core.warehouse.factory.TrendingPhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.VisitorsWarehouseFactory;
import pelmelin.core.warehouse.factory.WallWarehouseFactory;

public abstract class VLCoreApplication extends MultiDexApplication implements PerformanceMonitor.PerformanceMonitorListener {
    /**
     * Set at the start of onCreate, so getInstance returns null until the application object has
     * been created.
     */
    private static VLCoreApplication mInstance;
    private SessionSharedPreferencesManager mSessionSharedPreferencesManager;
    private VLCoreSharedPrefManager mPersistentSharedPrefManager;
    private VolleyWrapper mVolleyWrapper;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Maps an event label to an Adjust token; it is filled at the end of onCreate, so
     * sendAdjustEvent must not run before onCreate has finished.
     */
    private Map<String, String> mAdjustTokenMap;
    private static final String loginToken = "YOUR_ADJUST_LOGIN_TOKEN";
    private static final String registerToken = "YOUR_ADJUST_REGISTER_TOKEN";
    private static final String photoUploadToken = "YOUR_ADJUST_PHOTO_UPLOAD_TOKEN";

    private GlobalAdConfig mAdConfig;
    private InterstitialAdBoard mInterstitialAdBoard;
    private NativeAdProvider mNativeAdProvider;
    private BannerProvider mBannerProvider;
    private NativeAdStatisticsProxy mNativeAdStatisticsProxy;

    /**
     * Starts as the id cached in persistent preferences and is later replaced by the value fetched
     * in the background.
     */
    private String mGoogleAdvertisingId;
    private PerformanceMonitor mPerformanceMonitor;
    private LocationManagerProxy mLocationManagerProxy;

    /**
     * The language of the default locale when the process started, for example "tr" or "en"; later
     * locale changes do not update it.
     */
    private String mSystemDefaultLanguage;
    /**
     * Set to true in onCreate and to false by logout, and nothing else in this class sets it back,
     * so after a logout it stays false until the process restarts.
     */
    private boolean mSmartLockAutoSignIn;
    private String mAdwordsConversionReporterId = "YOUR_ADWORDS_CONVERSION_ID";

    public static synchronized VLCoreApplication getInstance() {
        return mInstance;
    }

    /**
     * Each subclass supplies the banner loader and the warehouse factories below; clearWarehouses
     * calls every factory getter, and only some of those calls are guarded against null.
     */
    public abstract InAppBannerLoader getInApBannerLoader();

    /**
     * clearWarehouses checks this getter for null, so a subclass may return null here; the same
     * goes for the photo stream, news feed, favorite photos, both comment variants, trending,
     * blocked users and match getters.
     */
    public abstract WallWarehouseFactory getWallWarehouseFactory();

    public abstract PhotosWarehouseFactory getPhotosWarehouseFactory();

    public abstract NewsFeedWarehouseFactory getNewsFeedWarehouseFactory();

    public abstract MessageBoxWarehouseFactory getMessageBoxWarehouseFactory();

    public abstract FriendsWarehouseFactory getFriendWarehouseFactory();

    public abstract FriendRequestsWarehouseFactory getFriendRequestsWarehouseFactory();

    public abstract FavoritePeopleWarehouseFactory getFavoritePeopleWarehouseFactory();

    public abstract ProfileWarehouseFactory getProfileWarehouseFactory();

    public abstract VisitorsWarehouseFactory getVisitorsWarehouseFactory();

    public abstract NotificationWarehouseFactory getNotificationWarehouseFactory();

    public abstract MeetNewFriendsWarehouseFactory getMeetNewFriendsWarehouseFactory();

    public abstract SuggestionWarehouseFactory getSuggestionWarehouseFactory();

    public abstract SearchFriendWarehouseFactory getSearchFriendWarehouseFactory();

    public abstract CommentWarehouseFactory getCommentWarehouseFactory();

    public abstract LikesWarehouseFactory getLikesWarehouseFactory();

    public abstract FavoritePhotosWarehouseFactory getFavoritePhotosWarehouseFactory();

    public abstract PhotoStreamWarehouseFactory getPhotoStreamWarehouseFactory();

    public abstract CommentWarehouseFactory getPhotoStreamCommentWarehouseFactory();

    public abstract CommentWarehouseFactory getVideoCommentWarehouseFactory();

    public abstract TrendingPhotosWarehouseFactory getTrendingPhotosWarehouseFactory();

    public abstract BlockedUsersWarehouseFactory getBlockedUserWarehouseFactory();

    public abstract DialogFragment getAppRaterDialog(String appNameTitle, VLAppRater.SoftRateOnScreenListener softRateOnScreenListener);

    public abstract void onRemoveAdsClicked();

    public abstract MatchWarehouseFactory getMatchWarehouseFactory();

    /**
     * Base name for both preference files: the session manager uses it as given, and the
     * persistent manager adds "Persistent" to it.
     */
    protected abstract String getSharedPreferencesName();

    @CallSuper
    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that any code reached from the framework or from the
        // steps below already sees this instance through getInstance.
        mInstance = this;
        super.onCreate();

        mSmartLockAutoSignIn = true;
        mLocationManagerProxy = new LocationManagerProxy(this);

        // The Twitter and Audience Network setup runs on a separate plain thread so it stays off
        // the main thread; nothing waits for it to finish.
        Runnable initThread = new Runnable() {
            @Override
            public void run() {
                String consumerKey = ContextUtils.getStringFromMetadata("com.twitter.ConsumerKey");
                String consumerSecret = ContextUtils.getStringFromMetadata("com.twitter.ConsumerSecret");

                // Twitter is set up only when both manifest values are present and non-empty; if
                // either one is missing the step is skipped without an error.
                if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
                    TwitterConfig config = new TwitterConfig.Builder(VLCoreApplication.this)
                            .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                            .logger(new DefaultLogger(Log.ERROR))
                            .build();
                    Twitter.initialize(config);
                }

                // Passes false for testMode, so the Audience Network debugger is not turned on.
                initializeAudienceNetwork(VLCoreApplication.this, false);
            }
        };

        Thread thread = new Thread(initThread);
        thread.start();

        // Must come before the blocked-events check, because setFirebaseAnalyticsCollectionEnabled
        // uses this field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (ServerConfiguredSwitch.isFirebaseAutoCollectedEventsBlocked()) {
            setFirebaseAnalyticsCollectionEnabled(false);
        }

        VLCoreSDK.initialize(this);

        // Runs before onSessionStart, so the stats for the previous session carry the cached id
        // and not the freshly fetched one.
        initializeGoogleAdvertisingId();

        mPerformanceMonitor = new PerformanceMonitor(this, this);

        // Must follow the creation of the monitor, because onSessionStart reads its stats.
        onSessionStart();

        VerificationHandler.getInstance(VolleyProxy.getDefaultVolleyProxy()).initialize();

        String url = "android/monitor_performance_config";

        Map<String, String> params = null;

        CustomJsonRequest.JsonRequestListener<JSONObject> listener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean cancelled, boolean fromCache) {

                getPerformanceMonitor().setConfig(response);
            }
        };

        // A GET request with no parameters; the response JSON becomes the monitor's config, and
        // any failure is left to the proxy.
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, url, params, listener);

        String adwordsRegisterId = ContextUtils.getStringFromMetadata("adwords.conversion.reporter.label");
        // Reports an AdWords conversion with the label from the manifest and a value of "0.00",
        // marked repeatable, on every process start.
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), mAdwordsConversionReporterId, adwordsRegisterId, "0.00", true);

        Locale locale = Locale.getDefault();
        mSystemDefaultLanguage = locale.getLanguage();

        // setup token maps for common events
        mAdjustTokenMap = new HashMap<>();
        // Only these three labels resolve to a token; sendAdjustEvent ignores any other label.
        mAdjustTokenMap.put("Login", loginToken);
        mAdjustTokenMap.put("Register", registerToken);
        mAdjustTokenMap.put("PhotoUpload", photoUploadToken);
    }

    /**
     * Does nothing if the SDK is already initialized; testMode only turns on the SDK debugger
     * before the init call.
     */
    private void initializeAudienceNetwork(Context context, boolean testMode) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            if (testMode) {
                AdSettings.turnOnSDKDebugger(context);
            }

            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            // The init result is only logged; success or failure does not change
                            // any state here.
                            Log.d("FBAudienceNetwork", result.getMessage());
                        }
                    })
                    .initialize();
        }
    }

    public RequestQueue getRequestQueue() {
        return getVolleyWrapper().getRequestQueue();
    }

    public ImageLoader getImageLoader() {
        return getVolleyWrapper().getImageLoader();
    }

    /**
     * The caller's tag replaces any tag already on the request, and the request goes straight to
     * the queue without passing through the wrapper's own add method.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Tags the request with the wrapper's tag for this context and lets the wrapper enqueue it,
     * unlike the tagged overload.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(VolleyWrapper.getVolleyTag(this));
        getVolleyWrapper().addToRequestQueue(req);
    }

    /**
     * Cancels every queued request whose tag equals the given tag, such as one passed to the
     * two-argument addToRequestQueue.
     */
    public void cancelRequests(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    public String getSecureUrl(String targetUrl, Map<String, String> params, int method) {
        return getVolleyWrapper().getSecureUrl(targetUrl, params, method);
    }

    public void clearVolley() {
        getVolleyWrapper().clear();
    }

    public Cache.Entry getRequestCache(String cacheKey) {
        return getVolleyWrapper().getCache(cacheKey);
    }

    public void removeRequestCache(String cacheKey) {
        getVolleyWrapper().removeCache(cacheKey);
    }

    /**
     * Built on first use under the subclass's preferences name; logout clears its contents.
     */
    public SessionSharedPreferencesManager getSessionSharedPreferencesManager() {
        if (mSessionSharedPreferencesManager == null) {
            mSessionSharedPreferencesManager = new SessionSharedPreferencesManager(this, getSharedPreferencesName());
        }
        return mSessionSharedPreferencesManager;
    }

    /**
     * Uses a separate file, for example "MyApp" becomes "MyAppPersistent", so values such as the
     * advertising id outlive the session clear in logout.
     */
    public VLCoreSharedPrefManager getPersistentSharedPreferencesManager() {
        if (mPersistentSharedPrefManager == null) {
            mPersistentSharedPrefManager = new VLCoreSharedPrefManager(this, getSharedPreferencesName() + "Persistent");
        }
        return mPersistentSharedPrefManager;
    }

    public void sendAdjustEvent(String eventLabel) {
        String eventToken;

        // A null token means the label is not in the map, and in that case no event is sent.
        eventToken = mAdjustTokenMap.get(eventLabel);
        if (eventToken != null) {
            // initialize adjust event
            AdjustEvent adjEvent = new AdjustEvent(eventToken);

            // track adjust event
            Adjust.trackEvent(adjEvent);
        }
    }

    public void sendFirebaseEvent(String event, Bundle params) {
        // When the server switch blocks automatic events, collection is turned on just for this
        // explicit event and then turned off again, so the blocked state holds before and after
        // the call.
        if (ServerConfiguredSwitch.isFirebaseAutoCollectedEventsBlocked())
            setFirebaseAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent(event, params);
        if (ServerConfiguredSwitch.isFirebaseAutoCollectedEventsBlocked())
            setFirebaseAnalyticsCollectionEnabled(false);
    }

    /**
     * An analytics event in the category/action/label/value form, sent as a Firebase event named
     * by the category.
     */
    public void sendGAEvent(String category, String action, String label, long value) {
        // The category is both the event name and a parameter; action and label are stored as
        // strings and value as a long.
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);
        sendFirebaseEvent(category, params);
    }

    /**
     * An analytics event with one parameter, sent to Flurry.
     */
    public void sendFlurryEvent(String event, String paramName, String paramValue) {
        // The map holds one entry; a null name or value is passed on as given.
        Map<String, String> params = new HashMap<>();
        params.put(paramName, paramValue);
        FlurryAgent.logEvent(event, params);
    }

    /**
     * Starts the InMobi SDK with the account id from the manifest metadata; the InMobi ad models
     * call it before they build an ad.
     */
    public void initializeInMobi() {
        InMobiSdk.init(this, ContextUtils.getStringFromMetadata("com.inmobi.AccountId"));
    }

    public void setFirebaseUserProperties(String propertyLabel, String property) {
        // Uses the same on-then-off toggle as sendFirebaseEvent, so the property is set even while
        // automatic collection is blocked.
        if (ServerConfiguredSwitch.isFirebaseAutoCollectedEventsBlocked())
            setFirebaseAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setUserProperty(propertyLabel, property);
        if (ServerConfiguredSwitch.isFirebaseAutoCollectedEventsBlocked())
            setFirebaseAnalyticsCollectionEnabled(false);
    }

    public void setFirebaseScreenEvent(Activity activity, String screenName) {
        // The screen name is passed both as the screen name and as the screen class override.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenName);
    }

    public void setFirebaseAnalyticsCollectionEnabled(boolean enabled) {
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    public NativeAdProvider getNativeAdProvider() {
        if (mNativeAdProvider == null) {
            mNativeAdProvider = new NativeAdProvider();
            // The result is not used; the call only makes sure the ad config has been built once
            // the provider exists.
            getAdConfig().isNativeAdEnabled();
        }
        return mNativeAdProvider;
    }

    public BannerProvider getBannerProvider() {
        if (mBannerProvider == null) {
            mBannerProvider = new BannerProvider();
        }
        return mBannerProvider;
    }

    /**
     * Created on first use and named after the runtime subclass, for example "MyApp" for a
     * subclass called MyApp; every request helper above goes through this wrapper.
     */
    private VolleyWrapper getVolleyWrapper() {
        if (mVolleyWrapper == null) {
            mVolleyWrapper = new VolleyWrapper(this, this.getClass().getSimpleName());
        }
        return mVolleyWrapper;
    }

    /**
     * Built lazily through the overridable initializeAdConfig; clearAdvertisement resets it to
     * null, so the next call builds it again.
     */
    public GlobalAdConfig getAdConfig() {
        if (mAdConfig == null) {
            mAdConfig = initializeAdConfig();
        }
        return mAdConfig;
    }

    /**
     * Subclasses can override this to load a different config; the default reads the path shown.
     */
    protected GlobalAdConfig initializeAdConfig() {
        return new GlobalAdConfig("configuration/defaultAdConfig.json");
    }

    public InterstitialAdBoard getInterstitialAdBoard() {
        if (mInterstitialAdBoard == null) {
            mInterstitialAdBoard = new InterstitialAdBoard();
        }
        return mInterstitialAdBoard;
    }

    public NativeAdStatisticsProxy getNativeAdStatisticsProxy() {
        if (mNativeAdStatisticsProxy == null) {
            mNativeAdStatisticsProxy = initializeNativeAdStatisticsProxy();
        }
        return mNativeAdStatisticsProxy;
    }

    /**
     * Subclasses can override this; the default proxy is built with "default".
     */
    protected NativeAdStatisticsProxy initializeNativeAdStatisticsProxy() {
        return new NativeAdStatisticsProxy("default");
    }

    public String getGoogleAdvertisingId() {
        return mGoogleAdvertisingId;
    }

    private void initializeGoogleAdvertisingId() {
        // Loads the id saved by an earlier run so that callers have a value right away, or null on
        // the first run.
        mGoogleAdvertisingId = getPersistentSharedPreferencesManager().getString("advertising_id", null);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                System.currentTimeMillis();

                // obtain advertising id if possible
                String advertisingId = null;
                // Any Throwable from the lookup is caught, so the task returns null when the id
                // cannot be fetched.
                try {
                    advertisingId = ContextUtils.getGoogleAdvertisingId(VLCoreApplication.this);
                } catch (Throwable e) {
                    // advertising id stays null when unavailable
                }

                return advertisingId;
            }

            @Override
            protected void onPostExecute(String o) {
                // Runs on the main thread; a failed lookup stores null here and in preferences,
                // replacing the cached id, and that null also reaches the wrapper and the logger.
                mGoogleAdvertisingId = o;
                getPersistentSharedPreferencesManager().putString("advertising_id", mGoogleAdvertisingId);
                getVolleyWrapper().refreshAdvertisingId(mGoogleAdvertisingId);
                Samaritan.getDefaultLogger().meta("advertiser_id", mGoogleAdvertisingId);
            }
        }.execute();
    }

    public void logout() {
        // Stops automatic sign-in for the rest of this process, as reported by
        // isSmartLockAutoSignIn.
        mSmartLockAutoSignIn = false;

        // Clears only the session preferences; the persistent file, with the cached advertising
        // id, is kept.
        getSessionSharedPreferencesManager().clear();
        clearVolley();
        AdStatTracker.clearScreenView();

        // clear notification bar
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only those tied to the account.
        notificationManager.cancelAll();
        clearWarehouses();
        clearAdvertisement();
        getInstance().googleSignOut();
    }

    /**
     * Thirteen factories are destroyed unconditionally, so their getters must never return null;
     * the remaining nine are checked for null first.
     */
    public void clearWarehouses() {
        // destroy all warehouses
        getMessageBoxWarehouseFactory().destroy();
        getFriendWarehouseFactory().destroy();
        getFriendRequestsWarehouseFactory().destroy();
        getFavoritePeopleWarehouseFactory().destroy();
        getVisitorsWarehouseFactory().destroy();
        getNotificationWarehouseFactory().destroy();
        getMeetNewFriendsWarehouseFactory().destroy();
        getSuggestionWarehouseFactory().destroy();
        getPhotosWarehouseFactory().destroy();
        getProfileWarehouseFactory().destroy();
        getCommentWarehouseFactory().destroy();
        getSearchFriendWarehouseFactory().destroy();
        getLikesWarehouseFactory().destroy();

        if (getPhotoStreamWarehouseFactory() != null)
            getPhotoStreamWarehouseFactory().destroy();

        if (getNewsFeedWarehouseFactory() != null)
            getNewsFeedWarehouseFactory().destroy();

        if (getWallWarehouseFactory() != null)
            getWallWarehouseFactory().destroy();

        if (getFavoritePhotosWarehouseFactory() != null)
            getFavoritePhotosWarehouseFactory().destroy();

        if (getPhotoStreamCommentWarehouseFactory() != null)
            getPhotoStreamCommentWarehouseFactory().destroy();

        if (getVideoCommentWarehouseFactory() != null)
            getVideoCommentWarehouseFactory().destroy();

        if (getTrendingPhotosWarehouseFactory() != null)
            getTrendingPhotosWarehouseFactory().destroy();

        if (getBlockedUserWarehouseFactory() != null)
            getBlockedUserWarehouseFactory().destroy();

        if (getMatchWarehouseFactory() != null)
            getMatchWarehouseFactory().destroy();
    }

    /**
     * Each ad object is destroyed and set to null so that its lazy getter creates a new one; the
     * ad config and the statistics proxy are only set to null, without a destroy call.
     */
    public void clearAdvertisement() {
        // release ad provider
        if (mInterstitialAdBoard != null) {
            mInterstitialAdBoard.destroy();
            mInterstitialAdBoard = null;
        }

        if (mNativeAdProvider != null) {
            mNativeAdProvider.destroy();
            mNativeAdProvider = null;
        }

        if (mBannerProvider != null) {
            mBannerProvider.destroy();
            mBannerProvider = null;
        }

        mAdConfig = null;
        mNativeAdStatisticsProxy = null;
    }

    @CallSuper
    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, or the
        // framework throws an exception, so every start call here adds the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    @CallSuper
    @TargetApi(16)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent, options);
    }

    @CallSuper
    @TargetApi(16)
    @Override
    public void startActivities(Intent[] intents) {
        // Adds the flag to every intent in the array, since each one is started from a
        // non-activity context.
        for (Intent intent : intents) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivities(intents);
    }

    @CallSuper
    @TargetApi(16)
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (Intent intent : intents) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivities(intents, options);
    }

    /**
     * Releases the same data as the end of logout, but keeps the session preferences, the request
     * queue, the notifications and the Google sign-in.
     */
    public void restartApplication() {
        // destroy all warehouses
        clearWarehouses();

        // destroy advertisement
        clearAdvertisement();
    }

    public String getSystemDefaultLanguage() {
        return mSystemDefaultLanguage;
    }

    public boolean isSmartLockAutoSignIn() {
        return mSmartLockAutoSignIn;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return mPerformanceMonitor;
    }

    @Override
    public void onSessionStart() {
        // notify performance monitor statistics for the previous session
        SharedPreferences prefs = getSharedPreferences("PrevSession", 0);
        try {
            if (prefs.contains("appVersion")) {
                JSONObject json = mPerformanceMonitor.getAndResetStats();
                // Returning here also skips the version write at the end, so the stored version
                // from the earlier session stays in place.
                if (json == null) {
                    return;
                }

                // A new random id marks each report.
                json.put("uuid", UUID.randomUUID().toString());

                VLCoreApplication coreApp = VLCoreApplication.getInstance();
                json.put("userId", coreApp.getSessionSharedPreferencesManager().getUserId());

                json.put("googleAdsId", mGoogleAdvertisingId);
                json.put("brand", Build.BRAND);
                json.put("model", Build.MODEL);
                json.put("appName", coreApp.getResources().getString(VLCoreSDK.string.native_ad_stats_app_name));
                // The stored version belongs to the previous session; for example, after an update
                // from version code 41 to 42 this reports 41, and the last step then stores 42.
                json.put("appVersion", prefs.getInt("appVersion", 0));
                json.put("os", "android");
                json.put("sdkVersion", Build.VERSION.SDK_INT);
                json.put("sdkName", Build.VERSION.RELEASE);
                json.put("adConfig", getAdConfig().getVersion());

                // send monitoring details to the server
                Map<String, String> targetParams = new HashMap<>();
                targetParams.put("stats", json.toString());

                CustomJsonRequest.JsonRequestListener<JSONObject> listener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean cancelled, boolean fromCache) {
                        // do nothing
                    }
                };

                VolleyProxy volleyProxy = VolleyProxy.getDefaultVolleyProxy();
                // The reply is ignored; the request only delivers the stats.
                volleyProxy.sendVolleyRequestToServer(Request.Method.POST, "android/monitor_performance", targetParams, listener);
            }
        } catch (Exception e) {
            // monitoring failures are ignored
        }

        // store the current version for the next session
        prefs.edit().putInt("appVersion", ContextUtils.getVersionCode()).apply();
    }

    public LocationManagerProxy getLocationManagerProxy() {
        return mLocationManagerProxy;
    }

    public void googleSignOut() {
        try {
            // Default options with no requested scopes are enough to get a client and sign it out.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder().build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(VLCoreApplication.getInstance(), gso);
            // The returned task is not observed, so sign-out completes asynchronously; any
            // exception thrown while building the client is ignored.
            googleSignInClient.signOut();
        } catch (Exception e) {
            // do nothing
        }
    }
}
