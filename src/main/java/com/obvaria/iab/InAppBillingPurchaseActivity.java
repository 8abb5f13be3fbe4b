/*
 * Shows a purchase screen for either a subscription or credits, chosen by an int extra that
 * `startActivity` sets and `onExtractExtras` reads. `onCreate` uses that type to set the title,
 * header image and button text, and `onResume` attaches the matching billing fragment. The
 * fragment reports back through the listener callbacks. `beforeRefresh` and `afterRefresh` open
 * and close a window in which the call-to-action button may trigger a purchase, and
 * `onPurchaseSuccess` stops the offer-wall prompt that `onBackPressed` otherwise shows. Purchase
 * results with request code 1001 are passed to the fragment's warehouse.
 */
package com.obvaria.iab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.iab.credit.CreditPurchaseFragment;
import com.obvaria.iab.subscription.SubscriptionPurchaseFragment;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.FyberUtils;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.PublishedMarketOptions;

public class InAppBillingPurchaseActivity extends ObvaRiaActivity implements View.OnClickListener, ObvaRiaInAppBillingFragment.Listener {

    /**
     * Values for the `iabType` extra. Any value other than 1 falls into the subscription branches
     * below.
     */
    public static final int IAB_TYPE_SUBSCRIPTION = 0;
    public static final int IAB_TYPE_CREDITS = 1;

    @IntDef({IAB_TYPE_SUBSCRIPTION, IAB_TYPE_CREDITS})
    public @interface IabType {}

    private static final String EXTRA_IAB_TYPE = "iabType";

    /**
     * Does nothing unless the published market is Google Play, so callers on other markets get no
     * screen and no error.
     */
    public static void startActivity(@NonNull Context context, @IabType int iabType) {
        if (PublishedMarketOptions.getPublishedMarket() == PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            Intent intent = new Intent(context, InAppBillingPurchaseActivity.class);
            intent.putExtra(EXTRA_IAB_TYPE, iabType);
            context.startActivity(intent);
        }
    }

    /**
     * Set in `onResume`, either to a new fragment or to the one already in the container.
     * `onActivityResult`, `onClick` and `onBackPressed` all dereference it.
     */
    private ObvaRiaInAppBillingFragment mFragment;

    @IabType
    private int mIabType;

    /**
     * Starts false, so taps on the call-to-action button are ignored until the fragment's first
     * `afterRefresh` call.
     */
    private boolean mPurchaseEnabled;
    /**
     * Once true it stays true for the life of the activity, which suppresses the offer-wall prompt
     * on back press.
     */
    private boolean mPurchaseSuccess;

    @Override
    public void onExtractExtras(@NonNull Intent intent) {
        super.onExtractExtras(intent);

        // A missing extra yields 0, the subscription type, and so does reading the field before
        // this runs.
        mIabType = intent.getIntExtra(EXTRA_IAB_TYPE, IAB_TYPE_SUBSCRIPTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before `super.onCreate` and `setContentView`, because views
        // inflated earlier keep the old theme.
        if (ABManager.getLayout(this).equals("j-match")) {
            setTheme(R.style.AppTheme_JMatch_Subscription);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_billing_purchase);

        TextView tvCallToAction = (TextView) findViewById(R.id.tv_call_to_action);
        tvCallToAction.setOnClickListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.iv_header);

        // Only the subscription branch initialises the offer wall that `onBackPressed` may later
        // show.
        switch (mIabType) {
            case IAB_TYPE_CREDITS:
                setTitle(R.string.get_credits);
                imageView.setImageResource(R.drawable.ic_credits_vip_yellow_200dp);
                tvCallToAction.setText(R.string.get_credits);
                break;
            case IAB_TYPE_SUBSCRIPTION:
            default:
                setTitle(R.string.become_vip);
                imageView.setImageResource(R.drawable.ic_price_vip_yellow_200dp);
                tvCallToAction.setText(R.string.become_vip);
                FyberUtils.initOfferWall(this);
                break;
        }

        // Every type other than subscription is logged as "inapp".
        VLEventLogger.onContentView(mIabType == IAB_TYPE_SUBSCRIPTION ? "subs" : "inapp");
    }

    @Override
    public void onResume() {
        super.onResume();

        // After recreation the fragment manager may already hold the fragment in `vg_fragment`.
        // Reusing it avoids stacking a second instance and keeps `mFragment` pointing at the one
        // on screen.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);

        if (fragment == null) {
            switch (mIabType) {
                case IAB_TYPE_CREDITS:
                    mFragment = CreditPurchaseFragment.newInstance();
                    break;
                case IAB_TYPE_SUBSCRIPTION:
                default:
                    mFragment = SubscriptionPurchaseFragment.newInstance();
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, mFragment).commit();
        } else {
            mFragment = (ObvaRiaInAppBillingFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests with code 1001 go to the fragment's warehouse to finish the purchase, and every
        // other code goes to the base class.
        if(requestCode == 1001){
            mFragment.getWarehouse().performPurchase(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // `mPurchaseEnabled` is false between `beforeRefresh` and `afterRefresh`, so a tap during
        // a refresh does nothing.
        if (mPurchaseEnabled) {
            mFragment.purchaseSelected();
        }
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only if the offer wall is globally enabled, no purchase has succeeded
        // and the fragment's warehouse allows it. In every other case the screen closes at once.
        if (FyberUtils.isOfferWallEnabled() && !mPurchaseSuccess && mFragment.getWarehouse().isFyberOfferWallEnabled()) {
            ObvaRiaDialogBuilder builder = new ObvaRiaDialogBuilder(this);
            builder.setTitle(R.string.free_vip)
                    .setMessage(R.string.fyber_wall_offer_description)
                    .setPositiveButton(R.string.show_offers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FyberUtils.showOfferWall(InAppBillingPurchaseActivity.this);
                            // Both buttons call the base `onBackPressed`, so the screen closes
                            // either way. The positive button first opens the offer wall.
                            InAppBillingPurchaseActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            InAppBillingPurchaseActivity.super.onBackPressed();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }

    @Override
    public void beforeRefresh() {
        // Called by the fragment, and purchases stay blocked until `afterRefresh` is called.
        mPurchaseEnabled = false;
    }

    @Override
    public void afterRefresh() {
        mPurchaseEnabled = true;
    }

    @Override
    public void onPurchaseSuccess() {
        mPurchaseSuccess = true;
    }
}
