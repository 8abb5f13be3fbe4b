/*
 * Hosts CreditPurchaseFragment under a header image and a call-to-action button. The fragment
 * reports its loading through beforeRefresh and afterRefresh, and these gate the button. A tap
 * purchases the selected item only after a refresh has finished. The fragment is looked up or
 * created in onResume, so a fragment restored by the FragmentManager is reused rather than
 * stacked.
 */
package com.obvaria.iab.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.iab.ObvaRiaInAppBillingFragment;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.PublishedMarketOptions;

public class InAppBillingCreditActivity extends ObvaRiaActivity implements View.OnClickListener, ObvaRiaInAppBillingFragment.Listener {

    private ObvaRiaInAppBillingFragment mFragment;
    /**
     * Starts false, so taps before the fragment's first afterRefresh are ignored.
     */
    private boolean mPurchaseEnabled;
    private boolean mPurchaseSuccess;


    /**
     * Only Google Play builds open this screen; on other markets the call returns silently.
     */
    public static void startActivity(Context context) {
        if (PublishedMarketOptions.getPublishedMarket() != PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            return;
        }
        Intent intent = new Intent(context, InAppBillingCreditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the layout inflated next.
        if(ABManager.getLayout(this).equals("j-match")){
            setTheme(R.style.AppTheme_JMatch_Subscription);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing_purchase);
        TextView tvCallToAction = findViewById(R.id.tv_call_to_action);
        tvCallToAction.setOnClickListener(this);
        ImageView ivHeader = findViewById(R.id.iv_header);
        setTitle(R.string.get_credits);
        ivHeader.setImageResource(R.drawable.ic_credits_vip_yellow_200dp);
        tvCallToAction.setText(R.string.get_credits);
        // Logs a content view under "inapp" each time the activity is created.
        VLEventLogger.onContentView("inapp");
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);

        // A fragment is created only when the container is empty. Otherwise the existing one, for
        // example one restored after rotation, is adopted so purchases go to the visible fragment.
        if (fragment == null) {
            mFragment = CreditPurchaseFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, mFragment).commit();
        } else {
            mFragment = (ObvaRiaInAppBillingFragment) fragment;
        }

    }

    @Override
    public void onClick(View v) {
        // mPurchaseEnabled can only be true after the fragment has called afterRefresh, and by
        // then onResume has already assigned mFragment.
        if (mPurchaseEnabled) {
            mFragment.purchaseSelected();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }

    @Override
    public void beforeRefresh() {
        // Disables the button while the fragment reloads its product list, so a purchase can't
        // target stale items.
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
