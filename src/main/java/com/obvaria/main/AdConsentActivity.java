/*
 * Shows a full-screen ad-consent prompt and reports the user's choice back. The title, icon, texts
 * and token all come from a server JSON object. startActivity copies the JSON fields into intent
 * extras, onExtractExtras reads them into fields, and onCreate puts them on the views, so onCreate
 * depends on the extras having been read first. Either button saves the choice through
 * ServerConfiguredSwitch, posts it with the token to "home/adnetwork_consent" and closes the
 * screen. Back is ignored, so a button is the only way out.
 */
package com.obvaria.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class AdConsentActivity extends ObvaRiaActivity implements View.OnClickListener {
    /**
     * Extra keys shared by startActivity and onExtractExtras; both sides must use the same
     * constant, or the value arrives as null.
     */
    private static String PARAM_TITLE = "title";
    private static String PARAM_ICON_URL = "icon";
    private static String PARAM_DESCRIPTION = "description";
    private static String PARAM_BOLD_DESCRIPTION = "bold_description";
    private static String PARAM_BUTTON_NEGATIVE_TEXT = "button_negative_text";
    private static String PARAM_BUTTON_POSITIVE_TEXT = "button_positive_text";
    private static String PARAM_TOKEN = "token";

    private TextView mTvTitle, mTvBoldDescription, mTvDescription, mTvNegativeButton, mTvPositiveButton;
    private NetworkImageView mIvTitle;
    /**
     * Texts copied from the launch intent for display; mToken is sent back unchanged with the
     * answer.
     */
    private String mTitleText, mTitleImageUrl, mDescriptionText, mBoldDescriptionText, mNegativeText, mPositiveText, mToken;

    /**
     * optString does not throw on an absent key. Any exception, such as one from a null
     * jsonObject, is swallowed here, so a bad call just leaves the screen unopened.
     */
    public static void startActivity(Context context, JSONObject jsonObject) {
        try {
            Intent intent = new Intent(context, AdConsentActivity.class);
            intent.putExtra(PARAM_TITLE, jsonObject.optString("title"));
            intent.putExtra(PARAM_ICON_URL, jsonObject.optString("icon"));
            intent.putExtra(PARAM_DESCRIPTION, jsonObject.optString("description"));
            intent.putExtra(PARAM_BOLD_DESCRIPTION, jsonObject.optString("bold_description"));
            intent.putExtra(PARAM_BUTTON_NEGATIVE_TEXT, jsonObject.optString("button_negative_text"));
            intent.putExtra(PARAM_BUTTON_POSITIVE_TEXT, jsonObject.optString("button_positive_text"));
            intent.putExtra(PARAM_TOKEN, jsonObject.optString("token"));
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mTitleText = intent.getStringExtra(PARAM_TITLE);
        mTitleImageUrl = intent.getStringExtra(PARAM_ICON_URL);
        mDescriptionText = intent.getStringExtra(PARAM_DESCRIPTION);
        mBoldDescriptionText = intent.getStringExtra(PARAM_BOLD_DESCRIPTION);
        mNegativeText = intent.getStringExtra(PARAM_BUTTON_NEGATIVE_TEXT);
        mPositiveText = intent.getStringExtra(PARAM_BUTTON_POSITIVE_TEXT);
        mToken = intent.getStringExtra(PARAM_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_consent);
        mTvTitle = (TextView) findViewById(pelmelin.core.R.id.tv_title);
        mIvTitle = (NetworkImageView) findViewById(R.id.iv_title);
        mTvBoldDescription = (TextView) findViewById(R.id.tv_bold_description);
        mTvDescription = (TextView) findViewById(pelmelin.core.R.id.tv_description);
        mTvNegativeButton = (TextView) findViewById(R.id.tv_negative_button);
        mTvPositiveButton = (TextView) findViewById(R.id.tv_positive_button);
        mTvNegativeButton.setOnClickListener(this);
        mTvPositiveButton.setOnClickListener(this);
        // The prompt is shown without an action bar; the null check covers themes that have none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mTvTitle.setText(mTitleText);
        mTvDescription.setText(mDescriptionText);
        mTvBoldDescription.setText(mBoldDescriptionText);
        mTvNegativeButton.setText(mNegativeText);
        mTvPositiveButton.setText(mPositiveText);
        // The icon is fetched through the application's shared image loader rather than a loader
        // of its own.
        mIvTitle.setImageUrl(mTitleImageUrl, ObvaRiaApplication.getInstance().getImageLoader());
    }

    /**
     * An empty Back handler keeps the user on the prompt until one of the two buttons is pressed.
     */
    @Override
    public void onBackPressed() {
        // Just do nothing
    }

    /**
     * finish runs as soon as sendVolleyRequestToServer returns; the reply is not awaited, so the
     * screen closes whatever the request's outcome.
     */
    private void onNegativeClicked() {
        postAnswer(false);
        finish();
    }

    private void onPositiveClicked() {
        postAnswer(true);
        finish();
    }

    /**
     * The choice is stored locally before the request is sent, so the saved status does not depend
     * on the server's reply. For example, consented=false saves false and sends the token plus
     * consent_result "false".
     */
    private void postAnswer(boolean consented) {
        ServerConfiguredSwitch.saveRelatedAdsStatus(consented);
        Map<String, String> getParams = new HashMap<>(2);
        getParams.put("token", mToken);
        getParams.put("consent_result", String.valueOf(consented));
        // 1 = POST
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(1, "home/adnetwork_consent", getParams, urlRequestCallback, null);
    }

    /**
     * The server's reply carries nothing this screen uses, so onResponse is left empty.
     */
    @SuppressWarnings("NullableProblems")
    private CustomJsonRequest.JsonRequestListener<JSONObject> urlRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject data, boolean isNew, boolean isInitialResponse) {
            // Just do nothing
        }
    };

    /**
     * Dispatches by view id to the two buttons; any other id falls into the empty default and is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_negative_button:
                onNegativeClicked();
                break;
            case R.id.tv_positive_button:
                onPositiveClicked();
                break;
            default:
        }
    }
}
