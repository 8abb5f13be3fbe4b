/*
 * Shows a banner by loading a page in a WebView, using the placement id as the page url. The
 * constructor appends advertising id, user id and screen width to that url as query parameters. It
 * leaves the url empty when the advertised app's package is already installed. load() either
 * schedules an error for that empty case or creates the WebView and starts the page.
 * WebBannerClient then reports the page's outcome once and sends any link the user follows to an
 * outside activity.
 */
package pelmelin.core.advertisement.banner.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;

public class CustomWebBanner extends VLBanner
{
    /**
     * Kept to build the WebView in load() and to start the link activity when the user taps.
     */
    private Context context;
    private String url;
    private WebView mWebView;

    public CustomWebBanner(Context context, BannerMetadata bannerMetadata, VLBannerListener bannerListener)
    {
        super(bannerMetadata.placementId, bannerListener);
        this.context = context;

        // Leave the url unset when the advertised app is already installed
        if (TextUtils.isEmpty(bannerMetadata.applicationPackage) ||
            !ContextUtils.isPackageInstalled(bannerMetadata.applicationPackage))
            url = addUserParamsToUrl(bannerMetadata.placementId, context);
    }

    /**
     * Returns the url with query parameters appended: an input of "p" with advertising id G and
     * user id U on a 360 dp wide screen gives "p?google_ads_id=G&user_id=U&width=360". A missing
     * id is simply left out.
     */
    private String addUserParamsToUrl(String url, Context context)
    {
        String result = url;

        String user_ui = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        String googleAdvertisingId = VLCoreApplication.getInstance().getGoogleAdvertisingId();

        // result still equals url here, so when the advertising id is null the user id is appended
        // straight to the original url.
        if (googleAdvertisingId != null)
            result = addParameterToken(url) + "google_ads_id=" + googleAdvertisingId;

        if (user_ui != null)
            result = addParameterToken(result) + "user_id=" + user_ui;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in density-independent pixels, truncated: 1080 px at density 3.0 gives width=360.
        result = addParameterToken(result) + "width=" + (int) (dm.widthPixels / dm.density);

        return result;
    }

    private String addParameterToken(String url)
    {
        // A url that already has a query gets '&', otherwise '?' starts one.
        return url.contains("?") ? url + "&" : url + "?";
    }

    @Override
    protected BannerAdProviderType getProvider()
    {
        return BannerAdProviderType.WEB;
    }

    @Override
    public void load()
    {
        // Bound to the calling thread's Looper, so the delayed error runs on that thread after
        // load() has returned.
        Handler handler = new Handler();

        if (TextUtils.isEmpty(url))
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onError();
                }
            }, 500);
            return;
        }

        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        settings.setJavaScriptEnabled(true);
        // A new client for each WebView, so its reported flag starts clear for this load.
        mWebView.setWebViewClient(new WebBannerClient());

        Log.d("VLBanner", "Loading Ad " + getClass().getSimpleName() + "@" + hashCode());
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(4);
        // Reported as loaded or failed by WebBannerClient once the page finishes or errors.
        mWebView.loadUrl(url);
    }

    @Override
    protected void render(ViewGroup container)
    {
        container.addView(mWebView);
    }

    @Override
    public void destroy()
    {
        // Null if load() never ran, if it took the empty-url path, or after an earlier destroy, so
        // repeated calls do nothing.
        if (mWebView != null)
        {
            // Detached before being destroyed so the container is not left holding a destroyed
            // WebView.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null)
                parent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    private class WebBannerClient extends WebViewClient
    {
        /**
         * Set by the first report and never cleared, so the listener gets one loaded or failed
         * call per page. For example, an error followed by onPageFinished still counts only as a
         * failure.
         */
        private boolean reported;

        private void report(boolean loaded)
        {
            if (reported)
                return;
            reported = true;
            if (loaded)
                onAdLoaded();
            else
                onError();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            report(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            report(false);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            // Only an HTTP error on the page itself fails the banner; failing images or scripts
            // inside it do not.
            if (request.isForMainFrame())
                report(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Repeated taps are counted once, because logClick records only the first.
            logClick();

            // Open the link outside the banner
            context.startActivity(new Intent(
                    android.content.Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. Returning true
            // stops the WebView from following the link itself, so the banner keeps its page.
            return true;
        }
    }
}
