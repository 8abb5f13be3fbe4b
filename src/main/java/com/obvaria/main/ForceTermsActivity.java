/*
 * Shows a full-screen terms prompt, built from a server JSON object, that stays up until the user
 * agrees. startActivity packs the JSON into extras, onExtractExtras reads them, and onCreate fills
 * the views. One button opens the terms link in another app. The other posts the token to
 * "home/gdpr_consent", swaps both buttons for a spinner and waits for the reply. The reply closes
 * the screen, first launching the marketing-mail prompt when it carries a "force_mail" object, so
 * the two prompts run in sequence.
 */
package com.obvaria.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class ForceTermsActivity extends ObvaRiaActivity implements View.OnClickListener {
    private static String PARAM_HEADER = "header";
    private static String PARAM_FOOTER = "footer";
    private static String PARAM_DESCRIPTION = "description";
    private static String PARAM_BUTTON_READ_TERMS_TEXT = "button_read_terms_text";
    private static String PARAM_BUTTON_AGREE_TEXT = "button_agree_text";
    private static String PARAM_LINK_TERMS = "link_terms";
    private static String PARAM_TOKEN = "token";

    private TextView mTvHeader, mTvFooter, mTvDescription, mTvReadTermsButton, mTvAgreeButton;
    private ProgressBar mPbLoading;
    private String mHeaderText, mFooterText, mDescriptionText, mReadTermsText, mAgreeText;
    /**
     * mTermsUrl is opened by the read-terms button; mToken is sent with the agreement.
     */
    private String mTermsUrl, mToken;

    /**
     * Any exception while building or starting the intent is swallowed, so a bad call leaves the
     * screen unopened.
     */
    public static void startActivity(Context context, JSONObject jsonObject) {
        try {
            Intent intent = new Intent(context, ForceTermsActivity.class);
            intent.putExtra(PARAM_HEADER, jsonObject.optString("header"));
            intent.putExtra(PARAM_FOOTER, jsonObject.optString("footer"));
            intent.putExtra(PARAM_DESCRIPTION, jsonObject.optString("description"));
            intent.putExtra(PARAM_BUTTON_READ_TERMS_TEXT, jsonObject.optString("button_read_terms_text"));
            intent.putExtra(PARAM_BUTTON_AGREE_TEXT, jsonObject.optString("button_agree_text"));
            intent.putExtra(PARAM_LINK_TERMS, jsonObject.optString("link_terms"));
            intent.putExtra(PARAM_TOKEN, jsonObject.optString("token"));
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mHeaderText = intent.getStringExtra(PARAM_HEADER);
        mFooterText = intent.getStringExtra(PARAM_FOOTER);
        mDescriptionText = intent.getStringExtra(PARAM_DESCRIPTION);
        mReadTermsText = intent.getStringExtra(PARAM_BUTTON_READ_TERMS_TEXT);
        mAgreeText = intent.getStringExtra(PARAM_BUTTON_AGREE_TEXT);
        mTermsUrl = intent.getStringExtra(PARAM_LINK_TERMS);
        mToken = intent.getStringExtra(PARAM_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_terms);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvFooter = (TextView) findViewById(R.id.tv_footer);
        mTvDescription = (TextView) findViewById(pelmelin.core.R.id.tv_description);
        mTvReadTermsButton = (TextView) findViewById(R.id.tv_read_terms_button);
        mTvAgreeButton = (TextView) findViewById(R.id.tv_agree_button);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mTvReadTermsButton.setOnClickListener(this);
        mTvAgreeButton.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mTvHeader.setText(mHeaderText);
        mTvFooter.setText(mFooterText);
        mTvDescription.setText(mDescriptionText);
        mTvReadTermsButton.setText(mReadTermsText);
        mTvAgreeButton.setText(mAgreeText);
    }

    /**
     * Back is ignored, so the screen closes only once the reply to the agreement arrives.
     */
    @Override
    public void onBackPressed() {
        // Just do nothing
    }

    private void onTermsClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTermsUrl));
        // resolveActivity returns null when no app can handle the link; in that case an error
        // toast is shown instead of starting an activity.
        if(intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ContextUtils.showToast(ForceTermsActivity.this, getResources().getString(R.string.error));
        }
    }

    /**
     * The screen does not close here; it waits for urlRequestCallback. Hiding both buttons stops a
     * second post while the request runs.
     */
    private void onAgreeClicked() {
        Map<String, String> getParams = new HashMap<>(1);
        getParams.put("token", mToken);
        // 1 = POST
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(1, "home/gdpr_consent", getParams, urlRequestCallback, null);
        mTvAgreeButton.setVisibility(View.GONE);
        mTvReadTermsButton.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("NullableProblems")
    private CustomJsonRequest.JsonRequestListener<JSONObject> urlRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject data, boolean isNew, boolean isInitialResponse) {
            // The force_mail object is passed as it is to ForceMailActivity.startActivity, which
            // reads its own keys from it.
            if (data.has("force_mail")) {
                ForceMailActivity.startActivity(ForceTermsActivity.this, data.optJSONObject("force_mail"));
            }

            // finish runs whether or not a follow-up screen was started.
            finish();
        }
    };

    /**
     * Other view ids fall into the empty default and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_read_terms_button:
                onTermsClicked();
                break;
            case R.id.tv_agree_button:
                onAgreeClicked();
                break;
            default:
        }
    }
}
