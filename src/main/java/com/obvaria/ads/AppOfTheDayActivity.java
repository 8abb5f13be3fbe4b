package com.obvaria.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.nativead.NativeAdProvider;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

/**
 * Shows the app of the day, a native ad that the provider loads at most once a day, full size
 * under the toolbar. Showing it marks today's ad as displayed, so the drawer drops its row. The
 * screen closes when the ad is closed, or at once when no ad is loaded.
 */
public class AppOfTheDayActivity extends ObvaRiaActivity {

    private static final String TAG = "AppOfTheDayActivity";

    private ScheduledNativeAd mAppOfTheDay;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppOfTheDayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NativeAdProvider nativeAdProvider = VLCoreApplication.getInstance().getNativeAdProvider();
        mAppOfTheDay = nativeAdProvider.getAppOfTheDay();
        if (mAppOfTheDay == null) {
            finish();
            return;
        }

        setFragmentWrapperContentView(R.string.app_of_the_day);

        ViewGroup container = (ViewGroup) findViewById(R.id.vg_fragment);
        View adView = LayoutInflater.from(this).inflate(R.layout.view_native_ad_full_screen, container, false);
        mAppOfTheDay.renderViewHolder(new NativeAdViewHolder(adView, new NativeAdViewHolder.NativeAdCloseListener() {
            @Override
            public void onCloseClicked() {
                finish();
            }
        }));
        container.addView(adView);

        // Counted once per opening, not again when the screen is recreated.
        if (savedInstanceState == null) {
            mAppOfTheDay.onDisplayed();
            nativeAdProvider.onAppOfTheDayDisplayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppOfTheDay != null) {
            mAppOfTheDay.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAppOfTheDay != null) {
            mAppOfTheDay.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The provider keeps the ad; only this screen's views are released from it.
        if (mAppOfTheDay != null) {
            mAppOfTheDay.unregisterView();
            mAppOfTheDay = null;
        }
        super.onDestroy();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_APP_OF_THE_DAY;
    }
}
