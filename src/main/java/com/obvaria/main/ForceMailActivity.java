/*
 * Shows a full-screen marketing-mail prompt built from a server JSON object and sends the chosen
 * answer back. startActivity packs the JSON fields into extras, onExtractExtras reads them, and
 * onCreate fills the views from those fields. Each button carries an integer result code taken
 * from the JSON rather than a plain yes/no. The code of the pressed button is posted with the
 * token to "home/marketing_mail_consent" before the screen closes. Back is ignored.
 */
package com.obvaria.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class ForceMailActivity extends ObvaRiaActivity implements View.OnClickListener {
    private static String PARAM_HEADER = "header";
    private static String PARAM_DESCRIPTION = "description";
    private static String PARAM_BUTTON_NEGATIVE_TEXT = "button_negative_text";
    private static String PARAM_BUTTON_POSITIVE_TEXT = "button_positive_text";
    /**
     * These two extras are integers, unlike the string extras around them; they hold the code each
     * button sends.
     */
    private static String PARAM_NEGATIVE_RESULT = "negative_result";
    private static String PARAM_POSITIVE_RESULT = "positive_result";
    private static String PARAM_TOKEN = "token";

    private TextView mTvHeader, mTvDescription, mTvNegativeButton, mTvPositiveButton;
    private String mHeaderText, mDescriptionText, mNegativeText, mPositiveText;
    private String mToken;
    /**
     * Codes posted for the negative or positive button, as given by the server rather than fixed
     * in this class.
     */
    private int mNegativeResult, mPositiveResult;

    public static void startActivity(Context context, JSONObject jsonObject) {
        try {
            Intent intent = new Intent(context, ForceMailActivity.class);
            intent.putExtra(PARAM_HEADER, jsonObject.optString("header"));
            intent.putExtra(PARAM_DESCRIPTION, jsonObject.optString("description"));
            intent.putExtra(PARAM_BUTTON_NEGATIVE_TEXT, jsonObject.optString("button_negative_text"));
            intent.putExtra(PARAM_BUTTON_POSITIVE_TEXT, jsonObject.optString("button_positive_text"));
            // optInt yields 0 when the key is absent or not a number, so a missing result code
            // arrives as 0.
            intent.putExtra(PARAM_POSITIVE_RESULT, jsonObject.optInt("button_positive_result"));
            intent.putExtra(PARAM_NEGATIVE_RESULT, jsonObject.optInt("button_negative_result"));
            intent.putExtra(PARAM_TOKEN, jsonObject.optString("token"));
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mHeaderText = intent.getStringExtra(PARAM_HEADER);
        mDescriptionText = intent.getStringExtra(PARAM_DESCRIPTION);
        mNegativeText = intent.getStringExtra(PARAM_BUTTON_NEGATIVE_TEXT);
        mPositiveText = intent.getStringExtra(PARAM_BUTTON_POSITIVE_TEXT);
        // startActivity always puts both result extras, so these defaults of 0 and 1 take effect
        // only for an intent that lacks them.
        mNegativeResult = intent.getIntExtra(PARAM_NEGATIVE_RESULT, 0);
        mPositiveResult = intent.getIntExtra(PARAM_POSITIVE_RESULT, 1);
        mToken = intent.getStringExtra(PARAM_TOKEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_mail);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvDescription = (TextView) findViewById(pelmelin.core.R.id.tv_description);
        mTvNegativeButton = (TextView) findViewById(R.id.tv_negative_button);
        mTvPositiveButton = (TextView) findViewById(R.id.tv_positive_button);
        mTvNegativeButton.setOnClickListener(this);
        mTvPositiveButton.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mTvHeader.setText(mHeaderText);
        mTvDescription.setText(mDescriptionText);
        mTvNegativeButton.setText(mNegativeText);
        mTvPositiveButton.setText(mPositiveText);
    }

    /**
     * Back does nothing, so the screen stays until a button is pressed.
     */
    @Override
    public void onBackPressed() {
        // Just do nothing
    }

    /**
     * finish follows the post at once; the answer's delivery is not awaited.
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
     * Sends the code bound to the pressed button, not the boolean itself. For example, with
     * button_positive_result 2 and button_negative_result 0, pressing the positive button posts
     * marketing_mail_result "2". No local state is saved here.
     */
    private void postAnswer(boolean isPositive) {
        Map<String, String> getParams = new HashMap<>(2);
        getParams.put("token", mToken);
        getParams.put("marketing_mail_result", Integer.toString(isPositive ? mPositiveResult : mNegativeResult));
        // 1 = POST
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(1, "home/marketing_mail_consent", getParams, urlRequestCallback, null);
    }

    /**
     * The reply carries nothing this screen uses, so onResponse is empty.
     */
    @SuppressWarnings("NullableProblems")
    private CustomJsonRequest.JsonRequestListener<JSONObject> urlRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject data, boolean isNew, boolean isInitialResponse) {
            // Just do nothing
        }
    };

    /**
     * Views other than the two buttons hit the empty default and are ignored.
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
