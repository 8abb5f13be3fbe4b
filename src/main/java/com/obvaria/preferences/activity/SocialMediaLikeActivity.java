/*
 * Shows a social page with a Facebook like button, an optional Google +1 button, the app version
 * and a logo that hides a debug gesture. onCreate picks a layout depending on Google Play Services
 * support and wires the buttons. It also starts a background thread that fetches the page's like
 * count and passes it to setFbLikeCount, which posts the label update back to the main thread
 * through handler. Logo clicks and long clicks are recorded in mLogPattern, and
 * decideEnablingLogger compares the last nine events with PATTERN_SUCCESS; on a match it shows the
 * ad configuration and turns on ad logging.
 */
package com.obvaria.preferences.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusOneButton;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.advertisement.config.GlobalAdConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.util.UrlUtils;

public class SocialMediaLikeActivity extends ObvaRiaActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String FACEBOOK_PAGE_ID = "353366391342950";
    private static final String FACEBOOK_PAGE_USERNAME = "examplepage";
    private static final String ANDROID_URL = "https://play.google.com/store/apps/details?id=com.obvaria.social";
    private static final int PLUS_ONE_REQUEST_CODE = 54;
    private static final char EVENT_CLICK = '0';
    private static final char EVENT_LONG_CLICK = '1';
    /**
     * The gesture is three clicks, three long clicks, then three clicks; mLogPattern is sized from
     * this array, so both always have nine entries.
     */
    private final char[] PATTERN_SUCCESS = { EVENT_CLICK, EVENT_CLICK, EVENT_CLICK, EVENT_LONG_CLICK, EVENT_LONG_CLICK, EVENT_LONG_CLICK, EVENT_CLICK, EVENT_CLICK, EVENT_CLICK };

    private PlusOneButton plusOneButton;
    private TextView facebookLikeButton;
    private boolean googleEnabled = true;
    private Handler handler;
    private ImageView mIvLogo;
    /**
     * Sliding window of the most recent logo events; unused slots hold '\0', which never equals a
     * pattern entry, so no match is possible until nine events are recorded.
     */
    private char[] mLogPattern  = new char[PATTERN_SUCCESS.length];
    /**
     * Index of the next free slot in mLogPattern; decideEnablingLogger leaves it at most 8 after
     * each event, so the post-increment writes in processClick and processLongClick stay inside
     * the array.
     */
    private int mPatternCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        // Decides both the layout and whether plusOneButton is looked up; onResume and
        // onConnectionFailed check this flag because plusOneButton stays null in the layout
        // without Google.
        googleEnabled = PublishedMarketOptions.supportsGooglePlayServices(this);
        if(googleEnabled) {
            setContentView(R.layout.activity_social_media_like);
            plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        } else {
            setContentView(R.layout.activity_social_media_like_without_google);
        }
        facebookLikeButton = (TextView) findViewById(R.id.facebook_like_button);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);

        mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClick();
            }
        });

        mIvLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return processLongClick();
            }
        });

        findViewById(R.id.facebook_like_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + FACEBOOK_PAGE_ID));

                // If a Facebook app is installed, use it. Otherwise, launch
                // a browser
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    String facebookUrl = "https://www.facebook.com/examplepage";
                    intent.setData(Uri.parse(facebookUrl));
                }

                startActivity(intent);
            }
        });
        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        String version;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
           version= "1.3.8";
        }
        txtVersion.setText("Version " + version);
        // Created on the main thread before the worker starts, so it is already set when
        // setFbLikeCount posts to it, and its runnables run on the main thread where the label can
        // be changed.
        handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the main thread; any failure, including a JSON
                    // parse error, falls through to a fixed count, so setFbLikeCount is called on
                    // both paths.
                    String json = UrlUtils.openUrl("https://graph.facebook.com/?id=" + FACEBOOK_PAGE_ID, "GET", new HashMap<String, String>());
                    JSONObject jsonObject = new JSONObject(json);
                    int likes = jsonObject.optInt("likes");
                    setFbLikeCount(likes);
                } catch (Exception e) {
                    e.printStackTrace();
                    setFbLikeCount(128000);
                }
            }
        });
        thread.start();
    }
    private void setFbLikeCount(int count){
        // Adds one after integer division: 128000 gives 128 + 1 = "129k", 999 gives "1k", and a
        // missing likes key (optInt returns 0) also shows "1k".
        int inThousand = (count / 1000) + 1;
        final String setTextCount = inThousand + "k";
        handler.post(new Runnable() {
            @Override
            public void run() {
                facebookLikeButton.setText(setTextCount);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Refresh the state of the +1 button each time the activity receives focus.
        if(googleEnabled) {
            plusOneButton.initialize(ANDROID_URL, PLUS_ONE_REQUEST_CODE);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(googleEnabled) {
            // Sign-in and resolution errors start the Play Services resolution flow with request
            // code 1; other error codes are ignored.
            if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
                    || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                try {
                    connectionResult.startResolutionForResult(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    void processClick() {
        mLogPattern[mPatternCount++] = EVENT_CLICK;
        decideEnablingLogger();
    }

    boolean processLongClick() {
        mLogPattern[mPatternCount++] = EVENT_LONG_CLICK;
        decideEnablingLogger();
        // Returning true consumes the long press, so the click listener does not also fire and
        // record an extra click.
        return true;
    }

    private void decideEnablingLogger() {
        boolean ok = true;
        // Compares every slot without an early exit, so ok stays true only when all nine recorded
        // events equal PATTERN_SUCCESS in order.
        for (int i = 0; i < mLogPattern.length; ++i) {
            if (mLogPattern[i] != PATTERN_SUCCESS[i]) {
                ok = false;
            }
        }
        if (ok) {
            for (int i = 0; i < mLogPattern.length; ++i) {
                mLogPattern[i] = '\0';
            }
            mPatternCount = 0;
            GlobalAdConfig config = VLCoreApplication.getInstance().getAdConfig();
            String vc = config.getVersion();
            if (TextUtils.isEmpty(vc)) {
                vc = "";
            }
            // Keeps at most the last ten characters: a 12-character version starts at index 2,
            // while shorter ones start at 0 and stay whole.
            vc = vc.substring(Math.max(0, vc.length() - 10), vc.length());
            // The dialog text is the trimmed version, a newline, then the interstitial frequency
            // and the interval in milliseconds joined by '@'.
            vc = 
                vc + "\n" +
                config.getInterstitialFrequency() + "@" +
                config.getInterstitialIntervalMs();
            new ObvaRiaDialogBuilder(this).setMessage(vc).show();
            AdLogger.enableLogger();
        } else {
            if (mPatternCount == PATTERN_SUCCESS.length) {
                // A full window that doesn't match is shifted left one place, dropping the oldest
                // event and freeing slot 8; for example, after twelve events the window holds
                // events four to twelve.
                System.arraycopy(mLogPattern, 1, mLogPattern, 0, mLogPattern.length - 1);
                mPatternCount--;
            }
        }
    }

    private class DebugException extends Exception {
        public DebugException(String detailMessage) {
            super(detailMessage);
        }
    }
}
