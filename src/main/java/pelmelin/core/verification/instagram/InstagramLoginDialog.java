/*
 * Shows a WebView dialog that walks through the Instagram login and authorization pages and pulls
 * the authorization code from the redirect to the callback URL. Every navigation passes through
 * OAuthWebViewClient. Callback URLs end the dialog with a code or an error, listed retry URLs
 * reload the start URL, listed allowed prefixes load normally, and anything else dismisses the
 * dialog as a cancel. A spinner covers each page load, and the window is resized after each page
 * finishes. The static alive flag is true from onCreate until dismissal, which lets other code
 * avoid opening a second dialog.
 */
package pelmelin.core.verification.instagram;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import pelmelin.core.R;
import pelmelin.core.verification.AuthenticationResultListener;

public class InstagramLoginDialog extends Dialog {

    /**
     * URL prefixes the WebView may load; matching treats http and https alike.
     */
    private static String[] allowedList = {"https://www.instagram.com/accounts/login/",
            "https://www.instagram.com/oauth/authorize/",
            "https://www.instagram.com/accounts/password/reset/",
            "https://www.instagram.com/integrity/checkpoint",
            "https://www.instagram.com/accounts/onetap/",
            "https://www.instagram.com/terms/accept/"};
    /**
     * A prefix match here reloads the start URL. This list is checked before allowedList because
     * its entry also starts with the allowed password reset prefix.
     */
    private static String[] retryList = {"https://www.instagram.com/accounts/password/reset/done/"};
    /**
     * Compared for exact equality, so only the bare root triggers a reload; a prefix test here
     * would match every page on the host.
     */
    private static String[] absoluteRetryList = {"https://www.instagram.com/"};

    private String mUrl;
    private Context mContext;
    private ProgressDialog mSpinner;
    private WebView mWebView;
    private AuthenticationResultListener mListener;
    /**
     * Width and height base values, multiplied by the screen density in onPageFinished.
     */
    private static final float[] DIMENSIONS = {340, 243};
    /**
     * Shared by all instances; set in onCreate and cleared by the dismiss listener.
     */
    public static boolean alive = false;
    private String mCallbackUrl;

    public InstagramLoginDialog(Context context, String url, String callbackUrl, AuthenticationResultListener listener) {
        super(context);
        this.mContext = context;
        this.mUrl = url;
        this.mListener = listener;
        this.mCallbackUrl = callbackUrl;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

        setCanceledOnTouchOutside(false);

        RelativeLayout mContent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(getContext().getString(R.string.connecting_to_instagram));

        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new OAuthWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The WebView stays hidden until a page finishes loading.
        mWebView.setVisibility(View.GONE);
        AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.addView(mWebView, alp);

        mWebView.loadUrl(mUrl);
        setContentView(mContent, layoutParams);

        // Cookies are cleared through the process-wide CookieManager, so every WebView in the app
        // loses its cookies, not only this one.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext());
            CookieManager.getInstance().removeAllCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        // Reports cancel on back key down only, so one press gives one call. Returning false
        // leaves the default back handling free to cancel the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mListener.onCancel();
                }
                return false;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                alive = false;
            }
        });
        alive = true;

    }

    /**
     * True only while the context exists and, if it is an activity, is not finishing. This guards
     * the spinner and window changes that follow page events.
     */
    private boolean isAvailable() {
        return mContext != null && (!((mContext instanceof Activity) &&
                ((Activity) mContext).isFinishing()));
    }

    private boolean startsWithIgnoringHttp(String url, String comparedUrl) {
        String formattedUrl = url.replaceFirst("http://", "https://");
        String formattedComparedUrl = comparedUrl.replaceFirst("http://", "https://");

        return formattedUrl.startsWith(formattedComparedUrl);
    }

    private boolean equalsIgnoringHttp(String url, String comparedUrl) {
        String formattedUrl = url.replaceFirst("http://", "https://");
        String formattedComparedUrl = comparedUrl.replaceFirst("http://", "https://");

        return formattedUrl.equals(formattedComparedUrl);
    }

    private class OAuthWebViewClient extends WebViewClient {

        private boolean mIsResultHandled = false;

        /**
         * The order of checks matters: callback first, then the two retry lists, then the allowed
         * list, and finally cancel. Returning false lets the WebView load the page, while
         * returning true blocks it. Once a result is handled, every further navigation is blocked,
         * so this path gives the listener only one result.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mIsResultHandled) {
                return true;
            }

            if (startsWithIgnoringHttp(url, mCallbackUrl)) {
                // The result is the value of the "code" query parameter: "cb?code=abc" gives
                // "abc". Without it, the "error" parameter is reported as an error.
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");

                if (code != null) {
                    mListener.onComplete(code);
                } else {
                    String error = uri.getQueryParameter("error");
                    mListener.onError(error != null ? error : url);
                }
                view.stopLoading();
                dismiss();
                mIsResultHandled = true;
                return true;
            }

            for (String item : retryList) {
                if (startsWithIgnoringHttp(url, item)) {
                    view.loadUrl(mUrl);
                    return true;
                }
            }

            for (String item : absoluteRetryList) {
                if (equalsIgnoringHttp(url, item)) {
                    view.loadUrl(mUrl);
                    return true;
                }
            }

            for (String item : allowedList) {
                if (startsWithIgnoringHttp(url, item)) {
                    return false;
                }
            }

            // Any URL outside all the lists ends the flow as a cancel.
            dismiss();
            mListener.onCancel();

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mListener.onError(description);
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (isAvailable()) {
                mSpinner.show();
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (isAvailable()) {
                try {
                    mSpinner.dismiss();

                    // Unlike the list checks, this test is exact about the scheme, so an http
                    // reset URL takes the other branch.
                    if (url.startsWith("https://www.instagram.com/accounts/password/reset/")) {

                        // We take the screen's height and width in pixels
                        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;

                        // Adding 0.5 before the int cast rounds to the nearest pixel. At density
                        // 2.0 the width is 340 * 2.0 + 0.5 = 680.5, truncated to 680, and the
                        // height below is 243 * 2.5 * 2.0 + 0.5 = 1215.5, truncated to 1215. Each
                        // is then capped at the screen size.
                        int customWidth = (int) (DIMENSIONS[0] * metrics.density + 0.5f);
                        int customHeight = (int) (DIMENSIONS[1] * 2.5d * metrics.density + 0.5);

                        int finalWidth = Math.min(customWidth, width);
                        int finalHeight = Math.min(customHeight, height);

                        getWindow().setLayout(finalWidth, finalHeight);
                    } else {
                        // Other pages get the same capped width and a height that wraps the
                        // content.
                        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                        int customWidth = (int) (DIMENSIONS[0] * metrics.density + 0.5f);
                        int minWidth = Math.min(customWidth, metrics.widthPixels);
                        getWindow().setLayout(minWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // The dialog may already be gone; layout failures are ignored
                }
            }
        }
    }
}
