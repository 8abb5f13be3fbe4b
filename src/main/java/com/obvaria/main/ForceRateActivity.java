/*
 * Shows a timed rating prompt, launched only on Google Play builds, that closes itself when its
 * countdown ends. startActivity packs the JSON into extras, onExtractExtras reads them and caps
 * the duration, and onCreate fills the views, starts a one-second CountDownTimer and registers
 * with VLAppRater. The button either opens the store page directly or shows VLAppRater's dialog,
 * whose outcome comes back through forceRatingEnded. close_after_rate decides whether a finished
 * rating closes the screen. onDestroy undoes the registration and stops the timer.
 */
package com.obvaria.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.volley.VolleyProxy;

public class ForceRateActivity extends ObvaRiaActivity implements VLAppRater.VLAppRaterListener {
    /**
     * Upper bound on the countdown in seconds; onCreate multiplies the duration by 1000 to get
     * milliseconds.
     */
    private static long MAX_DURATION = 600;

    private static String PARAM_HEADER = "header";
    private static String PARAM_DESCRIPTION = "description";
    private static String PARAM_BUTTON_TEXT = "button_text";
    private static String PARAM_DURATION = "duration";
    private static String PARAM_IMAGE_URL = "image_url";
    private static String PARAM_BECOME_VIP_LINK_TEXT = "become_vip_link_text";
    private static String PARAM_LINK_GOOGLEPLAY_DIRECTLY = "link_googleplay_directly";
    private static String PARAM_CLOSE_AFTER_RATE = "close_after_rate";
    private static String PARAM_RATE_DIALOG_CONFIG = "rate_dialog_config";

    private NetworkImageView mImageView;
    private TextView mHeader, mButton, mDescription, mCountdown;
    private String mHeaderText, mDescriptionText, mButtonText, mImageUrl;
    /**
     * Countdown length in seconds, already capped at MAX_DURATION.
     */
    private long mDuration;
    private boolean mLinkGoogleplayDirectly, mCloseAfterRate;
    private CountDownTimer mCountDownTimer;

    public static void startActivity(Context context, JSONObject jsonObject) {
        // On any other market the call returns and no screen is shown.
        if (PublishedMarketOptions.getPublishedMarket() != PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            return;
        }

        Intent intent = new Intent(context, ForceRateActivity.class);
        intent.putExtra(PARAM_HEADER, jsonObject.optString("header"));
        intent.putExtra(PARAM_DESCRIPTION, jsonObject.optString("description"));
        intent.putExtra(PARAM_BUTTON_TEXT, jsonObject.optString("button_text"));
        // optLong gives 0 for an absent duration, which becomes a zero-length countdown.
        intent.putExtra(PARAM_DURATION, jsonObject.optLong("duration"));
        intent.putExtra(PARAM_IMAGE_URL, jsonObject.optString("image_url"));
        intent.putExtra(PARAM_BECOME_VIP_LINK_TEXT, jsonObject.optString(PARAM_BECOME_VIP_LINK_TEXT, ""));
        intent.putExtra(PARAM_LINK_GOOGLEPLAY_DIRECTLY, jsonObject.optBoolean(PARAM_LINK_GOOGLEPLAY_DIRECTLY, false));
        // Closing after a rating defaults to true when the JSON leaves the key out.
        intent.putExtra(PARAM_CLOSE_AFTER_RATE, jsonObject.optBoolean(PARAM_CLOSE_AFTER_RATE, true));
        intent.putExtra(PARAM_RATE_DIALOG_CONFIG, jsonObject.optString(PARAM_RATE_DIALOG_CONFIG));
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mHeaderText = intent.getStringExtra(PARAM_HEADER);
        mDescriptionText = intent.getStringExtra(PARAM_DESCRIPTION);
        mButtonText = intent.getStringExtra(PARAM_BUTTON_TEXT);
        // The cap keeps the countdown to at most ten minutes. For example, a duration of 900
        // becomes 600, which gives a 600000 ms timer.
        mDuration = Math.min(intent.getLongExtra(PARAM_DURATION, 0), MAX_DURATION);
        mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
        mLinkGoogleplayDirectly = intent.getBooleanExtra(PARAM_LINK_GOOGLEPLAY_DIRECTLY, false);
        mCloseAfterRate = intent.getBooleanExtra(PARAM_CLOSE_AFTER_RATE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_rate);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mImageView = (NetworkImageView) findViewById(R.id.iv_photo);
        mButton = (TextView) findViewById(R.id.tv_button);
        mHeader = (TextView) findViewById(R.id.tv_header);
        mDescription = (TextView) findViewById(pelmelin.core.R.id.tv_description);
        mCountdown = (TextView) findViewById(R.id.tv_countdown);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionButtonClicked();
            }
        });
        mHeader.setText(mHeaderText);
        mDescription.setText(mDescriptionText);
        // An empty or null button text hides the button instead of showing a blank one.
        if (!TextUtils.isEmpty(mButtonText)) {
            mButton.setText(mButtonText);
        } else {
            mButton.setVisibility(View.GONE);
        }


        // Likewise, with no image URL the view is removed from the layout rather than left empty.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mImageView.setImageUrl(mImageUrl, VLCoreApplication.getInstance().getImageLoader());
        } else {
            mImageView.setVisibility(View.GONE);
        }


        // Counts down mDuration seconds, ticking once a second; onFinish closes the screen when
        // the time runs out.
        mCountDownTimer = new CountDownTimer(mDuration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText = "";
                // Each unit is the total in that unit minus what the next larger unit already
                // covers. For example, 125000 ms gives 0 days, 0 hours, 2 - 0 = 2 minutes and 125
                // - 2*60 = 5 seconds.
                int days = (int) TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - (days * 24);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - ((TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) * 60);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - ((TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) * 60);

                // Day and hour parts appear only when non-zero. With the 600-second cap the text
                // is always minutes and seconds, for example "02:05".
                if (days > 0) {
                    timeText += String.format("%02d", days) + ":";
                }
                if (hours > 0) {
                    timeText += String.format("%02d", hours) + ":";
                }
                timeText += String.format("%02d", minutes) + ":";
                timeText += String.format("%02d", seconds);
                mCountdown.setText(timeText);
            }

            @Override
            public void onFinish() {
                finish();
            }
        };

        mCountDownTimer.start();

        // Registers for VLAppRater callbacks such as forceRatingEnded; onDestroy removes the
        // registration.
        VLAppRater.addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Without removing the listener and cancelling the timer, a destroyed screen could still
        // get rating callbacks, or onFinish could call finish later.
        VLAppRater.removeListener(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * In direct mode the store opens, "forcerate_closed" is reported, and the screen closes only
     * when close_after_rate is set. Otherwise the choice goes through VLAppRater's dialog, and
     * forceRatingEnded decides about closing.
     */
    public void actionButtonClicked() {
        if (mLinkGoogleplayDirectly) {
            forwardGooglePlay();
            VLAppRater.sendSelectionToServer(VolleyProxy.getDefaultVolleyProxy(), "forcerate_closed", 0, "force");
            if (mCloseAfterRate) {
                finish();
            }
        } else {
            VLAppRater.showRateDialog(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing this screen, so the
        // prompt is still there when the app returns.
        moveTaskToBack(true);
    }

    /**
     * Closes only when the rating flow reports it finished and close_after_rate allows it.
     */
    @Override
    public void forceRatingEnded(boolean isFinished) {
        if (isFinished && mCloseAfterRate) {
            finish();
        }
    }

    private void forwardGooglePlay() {
        String packageName = Utils.getPackageName(this);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
