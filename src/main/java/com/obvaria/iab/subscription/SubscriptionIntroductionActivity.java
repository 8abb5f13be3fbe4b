/*
 * Shows an introduction screen whose single button opens the subscription purchase screen. The
 * static `start` opens it only on the Google Play market, and the button goes through
 * `InAppBillingPurchaseActivity.startActivity`, which checks the market again.
 */
package com.obvaria.iab.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.View;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.iab.InAppBillingPurchaseActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.util.PublishedMarketOptions;

public class SubscriptionIntroductionActivity extends ObvaRiaActivity implements View.OnClickListener {

    /**
     * Silently does nothing on markets other than Google Play.
     */
    public static void start(Context context) {
        if (PublishedMarketOptions.getPublishedMarket() == PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            Intent starter = new Intent(context, SubscriptionIntroductionActivity.class);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like the purchase screen, it applies the theme before `super.onCreate` so the inflated
        // layout picks it up.
        if (ABManager.getLayout(this).equals("j-match")) {
            setTheme(R.style.AppTheme_JMatch_Subscription);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_introduction);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.tv_become_vip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click opens the purchase screen in subscription mode, whichever view was clicked.
        InAppBillingPurchaseActivity.startActivity(this, InAppBillingPurchaseActivity.IAB_TYPE_SUBSCRIPTION);
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }
}
