/*
 * Plays a URL passed in the "url" extra inside a WebView that has scripts, DOM storage and
 * gesture-free media playback enabled, and shows a progress bar from each page start to its
 * finish. The chrome client, hideCustomView and onBackPressed share mCustomView and
 * mCustomViewCallback. While a player's full-screen view is set, it fills mFlFullScreen and the
 * WebView is gone, and clearing both fields returns to the page. onCreate prefers saved WebView
 * state, then the extra, and finishes when it has neither. Pause, resume, state saving and
 * destruction are all passed on to the WebView.
 */
package com.obvaria.chat.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

/**
 * Plays a video link from a chat message inside the app. The page runs in a WebView; a player
 * that asks for full screen gets the whole window until it leaves it or Back is pressed.
 */
public class VideoWebViewActivity extends ObvaRiaActivity {

    private static final String TAG = "VideoWebViewActivity";

    /**
     * Key that start writes and onExtractExtras reads back, so callers never handle it directly.
     */
    private static final String EXTRA_URL = "url";

    private String mUrl;
    private WebView mWebView;
    private ProgressBar mPbLoading;
    private FrameLayout mFlFullScreen;
    /**
     * Non-null exactly while a player's full-screen view is attached; onShowCustomView,
     * hideCustomView and onBackPressed all branch on it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        // Null when the intent carries no such extra; onCreate then finishes the screen unless it
        // is restoring saved state.
        mUrl = intent.getStringExtra(EXTRA_URL);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view);
        setTitle(R.string.video);

        mWebView = (WebView) findViewById(R.id.wv_video);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mFlFullScreen = (FrameLayout) findViewById(R.id.fl_full_screen);

        // Video pages need scripts and DOM storage, and should start without a second tap.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Saved state wins over the extra, so a recreated screen keeps the page and its back
        // history instead of reloading the original link.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        } else {
            finish();
        }
    }

    /**
     * Field initializers run at construction, so both clients exist by the time onCreate installs
     * them.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPbLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Moves the player's own full-screen view over the page and back again.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while one view is shown is refused at once by telling the player
            // its view was hidden, so at most one custom view is ever attached.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mFlFullScreen.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mFlFullScreen.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    };

    /**
     * Reached from both onHideCustomView and Back; the null check makes a repeated call, such as
     * the player's own exit after Back, do nothing.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mFlFullScreen.removeView(mCustomView);
        mFlFullScreen.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mCustomView = null;
        if (mCustomViewCallback != null) {
            // Telling the player its view is gone lets it leave its full-screen state; dropping
            // the callback ensures it is told only once.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's history is saved into the same bundle that onCreate hands to restoreState.
        mWebView.saveState(outState);
    }

    @Override
    public void onPause() {
        // Pausing stops the sound of a playing video while the screen is hidden.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes away; the view must not be used after this
        // call.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Back leaves full screen first, then steps back through the pages, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            hideCustomView();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
