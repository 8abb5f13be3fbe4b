/*
 * Shows a web page in a WebView and closes itself once the page flow reaches one of two given end
 * URLs or a load error occurs. Callers launch it through start, which packs the page, the end
 * URLs, the title and a cancel flag as intent extras. onExtractExtras copies these into fields,
 * and onCreate then uses those fields to set up the action bar and the WebView. When the screen is
 * not cancellable, the up button and back press are both suppressed, so only an end URL or an
 * error closes it.
 */
package com.obvaria.captcha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

public class CaptchaActivity extends ObvaRiaActivity {
    private static final String PARAM_URL = "url";
    private static final String PARAM_SUCCESS_URL = "successUrl";
    private static final String PARAM_FAIL_URL = "failUrl";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_CANCELLABLE = "cancellable";

    private String mUrl;
    private String mSuccessUrl;
    private String mFailUrl;

    private String mTitle;
    private boolean mCancellable;

    /**
     * successUrl and failUrl are compared by exact string equality against each finished page URL,
     * so they must match the final address character for character.
     */
    public static void start(Context context, String url, String successUrl, String failUrl, String title,
                             boolean cancellable) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_SUCCESS_URL, successUrl);
        intent.putExtra(PARAM_FAIL_URL, failUrl);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CANCELLABLE, cancellable);

        context.startActivity(intent);
    }


    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUrl = intent.getStringExtra(PARAM_URL);
        mSuccessUrl = intent.getStringExtra(PARAM_SUCCESS_URL);
        mFailUrl = intent.getStringExtra(PARAM_FAIL_URL);
        mTitle = intent.getStringExtra(PARAM_TITLE);
        // A missing cancellable extra defaults to false, which leaves the screen closable only by
        // the page flow.
        mCancellable = intent.getBooleanExtra(PARAM_CANCELLABLE, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);

        // The title, up button and back handling all read fields filled in onExtractExtras, so
        // they depend on that method having run by this point.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(mCancellable);
            getSupportActionBar().setDisplayShowHomeEnabled(mCancellable);
        }

        WebView webView = findViewById(R.id.wv_captcha);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d("WebView", "onPageFinished " + url);

                // Both outcomes just finish; nothing here tells the caller which end URL was
                // reached.
                if (url.equals(mSuccessUrl) || url.equals(mFailUrl)) {
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Log.d("WebView", "onReceivedError " + errorCode + " " + description + " " + failingUrl);
                // Any reported load error ends the screen rather than leaving a broken page on
                // view.
                finish();
            }
        });
        webView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely when the screen is not cancellable.
        if(mCancellable) {
            super.onBackPressed();
        }
    }
}
