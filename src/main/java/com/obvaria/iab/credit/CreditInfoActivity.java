/*
 * Shows the user's credit balance and offers a paid "go up" promotion, plus a way into the credit
 * purchase screen. On every resume it fetches payment/index, and the callback fills the views,
 * stores the confirmation dialog texts and swaps the progress bar for the content. Tapping the
 * go-up text opens a confirmation dialog built from those stored texts. Accepting sends
 * payment/buy_promote, and on success the screen logs the spend, returns RESULT_OK and finishes.
 * Tapping the credits row opens InAppBillingCreditActivity.
 */
package com.obvaria.iab.credit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.PublishedMarketOptions;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

public class CreditInfoActivity extends ObvaRiaActivity {

    private View mRlContent;
    private TextView mTvCredits;
    private TextView mTvDailyCreditInfo;
    private boolean mEnoughCredits;
    private View mRlCredits;
    private View mPbCredits;
    private String mDailyCreditInfo;
    private NetworkImageView mIvProfilePhoto;
    private TextView mTvDescription;
    private TextView mTvGoUp;
    private String mConfirmationText;
    private String mAcceptText;
    private String mRejectText;

    /**
     * -1 means no balance has been seen yet, so the first response after launch never shows a gain
     * toast. Later responses, such as the one after returning from the purchase screen, are
     * compared against the stored value.
     */
    private int prevTapPoints = -1;

    /**
     * Opens the screen only on Google Play builds with the showcase-users switch off; in any other
     * case it returns without doing anything, so the caller gets no feedback.
     */
    public static void startActivity(Context context) {
        if (PublishedMarketOptions.getPublishedMarket() != PublishedMarketOptions.PublishMarket.GOOGLEPLAY) {
            return;
        }

        if(ServerConfiguredSwitch.isShowcaseusersEnabled()){
            return;
        }

        context.startActivity(new Intent(context, CreditInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        mIvProfilePhoto = findViewById(R.id.iv_profile_photo);
        mTvDescription = findViewById(pelmelin.core.R.id.tv_description);
        mTvGoUp = findViewById(R.id.tv_go_up);
        mRlContent = findViewById(R.id.rl_content);
        mPbCredits = findViewById(R.id.pb_credits);
        mTvCredits = findViewById(R.id.tv_credits);
        mTvDailyCreditInfo = findViewById(R.id.tv_daily_credit_info);
        mRlCredits = findViewById(R.id.rl_credits);
        mRlCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffers();
            }
        });
        mTvGoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, not just once, so the balance and texts refresh after
        // the user comes back from buying credits.
        sendVolleyRequestToServer(Request.Method.GET, "payment/index", null, paymentIndexRequestCallback);
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.EXCLUDE;
    }

    public void buyPromotion() {
        sendVolleyRequestToServer(Request.Method.GET, "payment/buy_promote", null, buyPromoteRequestCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> buyPromoteRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean willUpdate) {
            // The server's flash message is shown whether or not the purchase succeeded; only a
            // success closes the screen.
            Toast.makeText(CreditInfoActivity.this, response.optString("flash"), Toast.LENGTH_SHORT).show();
            if (response.optBoolean("success")) {
                // The spend is logged as a fixed 100 credits under "goup"; the amount is not read
                // from the response.
                VLEventLogger.onSpentCredit(100, "goup");
                setResult(RESULT_OK);
                finish();
            }
        }

    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> paymentIndexRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean willUpdate) {
            mConfirmationText = response.optString("confirmation_text");
            mAcceptText = response.optString("confirmation_yes");
            mRejectText = response.optString("confirmation_no");

            int tapPoints = response.optInt("credits");

            // Example: a previous balance of 40 and a new one of 140 shows "+100". A previous
            // value of -1, an equal balance or a drop shows nothing.
            if (prevTapPoints >= 0 && tapPoints > prevTapPoints) {
                Toast.makeText(CreditInfoActivity.this, "+" + (tapPoints - prevTapPoints), Toast.LENGTH_SHORT).show();
            }
            prevTapPoints = tapPoints;

            mIvProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            mIvProfilePhoto.setImageUrl(response.optString("user_photo"), ObvaRiaApplication.getInstance().getImageLoader());
            mTvDescription.setText(response.optString("premium_info_big"));
            mEnoughCredits = response.optBoolean("show_go_up");
            String goUpDescription = response.optString("go_up") + " "
                    + response.optString("premium_info_small");
            // The ":credits" placeholder in the server text is swapped for an [img ...] tag that
            // names a coin drawable.
            goUpDescription = goUpDescription.replace(":credits",
                    "[img src=ic_coin_credit_yellow_16dp/]");
            mTvGoUp.setText(goUpDescription);
            // The balance is shown as the raw response string, not as the parsed tapPoints int.
            mTvCredits.setText(response.optString("credits"));

            // The fallback text is used only when the key is missing. A key that is present but
            // empty hides the line as INVISIBLE, which still keeps its space in the layout.
            mDailyCreditInfo = response.optString("dailyCreditInfo",
                    ":confetti We'll give you free credits everyday!");

            if (TextUtils.isEmpty(mDailyCreditInfo)) {
                mTvDailyCreditInfo.setVisibility(View.INVISIBLE);
            } else {
                mTvDailyCreditInfo.setVisibility(View.VISIBLE);
                mDailyCreditInfo = mDailyCreditInfo.replace(":confetti",
                        "[img src=ic_confetti_credit_yellow_24dp/]");
                mTvDailyCreditInfo.setText(mDailyCreditInfo);
            }

            // The content stays hidden behind the progress bar until the first response arrives.
            mPbCredits.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);
        }

    };

    void showOffers() {
        InAppBillingCreditActivity.startActivity(this);
    }


    /**
     * The dialog texts come from the last payment/index response and are null before it arrives.
     * Only the positive button has a listener, so only it triggers buyPromotion.
     */
    void showConfirmationDialog() {
        new ObvaRiaDialogBuilder(this)
                .setMessage(mConfirmationText)
                .setPositiveButton(mAcceptText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyPromotion();
                    }

                }).setNegativeButton(mRejectText, null).show();
    }
}
