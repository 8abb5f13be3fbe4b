/*
 * "Like us" screen with a Twitter button, a blog button and the app version. The Twitter button
 * opens the Twitter app when an activity can handle its intent, and otherwise opens the profile in
 * a browser. Clicks and long clicks on the logo are recorded in a sliding window of the last nine
 * events. When that window matches the fixed pattern, the window is cleared, a dialog shows the ad
 * configuration, and ad logging is turned on.
 */
package com.obvaria.preferences.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;

import pelmelin.core.advertisement.config.GlobalAdConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;

/**
 * SocialMediaActivity
 */
public class SocialMediaActivity extends ActivityBasePreferences implements View.OnClickListener, View.OnLongClickListener{

    private ImageView mIvWaplogLogo;
    private TextView mTvTwitterButton;
    private TextView mTvBlogButton;
    private TextView mTvVersionNo;

    private static final String TWITTER_USERNAME = "sampleapp";

    private static final char EVENT_CLICK = '0';
    private static final char EVENT_LONG_CLICK = '1';
    /**
     * Three clicks, then three long clicks, then three clicks, stored as '0' and '1' characters.
     */
    private final char[] PATTERN_SUCCESS = {
            EVENT_CLICK, EVENT_CLICK, EVENT_CLICK,
            EVENT_LONG_CLICK, EVENT_LONG_CLICK, EVENT_LONG_CLICK,
            EVENT_CLICK, EVENT_CLICK, EVENT_CLICK,
    };

    /**
     * Holds the most recent events. Slots that have not been filled keep char 0, which never
     * equals '0' or '1', so a match needs all nine slots filled.
     */
    private char[] mLogPattern = new char[PATTERN_SUCCESS.length];
    /**
     * The next free slot in mLogPattern. After each decideEnablingLogger call it is at most 8, so
     * the next write never goes past the end of the array.
     */
    private int mPatternCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_media);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.LikeUs);
        }

        mIvWaplogLogo = (ImageView) findViewById(R.id.iv_waplog_logo);
        mIvWaplogLogo.setOnClickListener(this);
        mIvWaplogLogo.setOnLongClickListener(this);

        mTvTwitterButton = (TextView) findViewById(R.id.tv_twitter);
        mTvBlogButton = (TextView) findViewById(R.id.tv_blog);
        mTvTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri twitterUri = Uri.parse("twitter://user?screen_name="+TWITTER_USERNAME);
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, twitterUri);
                twitterIntent.setPackage("com.twitter.android");
                if (isIntentAvailable(twitterIntent)) {
                    startActivity(twitterIntent);
                } else {
                    String twitterWebsite = "https://twitter.com/"+TWITTER_USERNAME;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterWebsite));
                    startActivity(browserIntent);
                }
            }
        });

        mTvBlogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://blog.sampleapp.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        mTvVersionNo = (TextView) findViewById(R.id.tv_version);
        // Shown only if the package lookup below throws.
        String versionName = "1.3.8";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvVersionNo.setText(getResources().getString(R.string.version_format, versionName));
    }

    void processClick() {
        // The write happens before the check, so the newest event is already part of the window
        // when it is compared.
        mLogPattern[mPatternCount++] = EVENT_CLICK;
        decideEnablingLogger();
    }

    boolean processLongClick() {
        mLogPattern[mPatternCount++] = EVENT_LONG_CLICK;
        decideEnablingLogger();
        return true;
    }

    private void decideEnablingLogger() {
        boolean isSuccess = true;
        // Compares every slot, not only the filled ones, so that char 0 in an empty slot blocks a
        // match.
        for (int i = 0; i < mLogPattern.length; ++i) {
            isSuccess &= (mLogPattern[i] == PATTERN_SUCCESS[i]);
        }
        // On a match the window is cleared, so the next match needs nine new events.
        if (isSuccess) {
            for (int i = 0; i < mLogPattern.length; ++i) {
                mLogPattern[i] = (char) 0;
            }
            mPatternCount = 0;

            final GlobalAdConfig config = VLCoreApplication.getInstance().getAdConfig();

            String message = config.getVersion();
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            // Keeps the last ten characters of the version. For example, a 14-character version
            // gives substring(4, 14), and a null or empty one gives "".
            message = message.substring(Math.max(0, message.length() - 10), message.length());
            // The second line reads "frequency@intervalMs", for example "3@60000".
            message += "\n" + config.getInterstitialFrequency() + "@" + config.getInterstitialIntervalMs();

            new ObvaRiaDialogBuilder(this)
                    .setMessage(message)
                    .show();

            // The secret click pattern turns on ad logging
            AdLogger.enableLogger();
        } else if (mPatternCount == PATTERN_SUCCESS.length) {
            // The window is full and does not match, so the oldest event is dropped and count
            // falls to 8. For example, 0000 111 00 shifts to 000 111 00, and one more click then
            // makes a match.
            System.arraycopy(mLogPattern, 1, mLogPattern, 0, mLogPattern.length-1);
            --mPatternCount;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_waplog_logo:
                processClick();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.iv_waplog_logo:
                return processLongClick();
        }
        return false;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which is
     * what startActivity uses to resolve the intent.
     */
    private boolean isIntentAvailable(Intent intent){
        return getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private class DebugException extends Exception {
        public DebugException(String detailMessage) {
            super(detailMessage);
        }
    }
}
