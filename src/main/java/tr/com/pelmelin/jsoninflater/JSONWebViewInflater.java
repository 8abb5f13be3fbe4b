/*
 * Builds WebView containers from JSON nodes, loads the URL given by app:url and can report
 * matching navigations as an event. WebView creation, URL loading and client setup are each
 * wrapped in a Runnable handed to JSONInflaterExecutors.syncRunOnMainThread. The app:onPageLoad
 * and app:eventUrlRegex keys are skipped in applyAttribute and read in applyEvents instead. There,
 * a WebViewClient checks each navigation URL against the regex and calls the event handler when it
 * matches.
 */
package tr.com.pelmelin.jsoninflater;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterExecutors;

public class JSONWebViewInflater extends JSONAbsoluteLayoutInflater {

	private static final String ATTR_URL = "app:url";

	public static final String EVENT_ON_PAGE_LOADED = "onPageLoad";
	private static final String ATTR_ON_PAGE_LOADED = "app:onPageLoad";
	private static final String ATTR_EVENT_URL_REGEX = "app:eventUrlRegex";


	@Override
	protected WebView newInstance(final Context context, final AttributeSet attrs, final int defStyleAttr, final JSONObject attributes) {
		// A one-element array lets the Runnable store the new view, because an anonymous class can
		// only capture effectively final locals. The element is read after syncRunOnMainThread
		// returns.
		WebView[] webView = new WebView[]{ null };

		JSONInflaterExecutors.syncRunOnMainThread(new Runnable() {
			@Override public void run() {
				if (defStyleAttr == 0) {
					webView[0] = new WebView(context, attrs);
				} else {
					webView[0] = new WebView(context, attrs, defStyleAttr);
				}
			}
		});

		return webView[0];
	}

	@Override
	protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
		final WebView webView = (WebView) view;

		switch (key) {

			case ATTR_URL:
				JSONInflaterExecutors.syncRunOnMainThread(new Runnable() {
					@Override public void run() {
						webView.loadUrl(value);
					}
				});
				break;

			case ATTR_ON_PAGE_LOADED:
			case ATTR_EVENT_URL_REGEX:
				break;

			default:
				super.applyAttribute(context, view, key, value);
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void applyEvents(final View view, final JSONObject attributes, final EventHandlerInternal handler) {
		// Inherited events are attached first. The WebViewClient is installed, and JavaScript
		// switched on, only when app:onPageLoad is present.
		super.applyEvents(view, attributes, handler);

		if (attributes.has(ATTR_ON_PAGE_LOADED)) {
			JSONInflaterExecutors.syncRunOnMainThread(new Runnable() {
				@Override
				public void run() {
					final WebView webView = (WebView) view;

					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient() {

						private final String mUrlRegex;

						{
							mUrlRegex = attributes.optString(ATTR_EVENT_URL_REGEX);
						}

						@TargetApi(Build.VERSION_CODES.N)
						@Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
							// On API 24 and later WebView calls this overload. It forwards the
							// request URL to the String version so both paths follow one rule.
							return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
						}

						@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// String.matches requires the whole URL to match the pattern. On a
							// match, the event fires with the onPageLoad value and returning true
							// stops WebView from loading that URL. Otherwise, false lets the URL
							// load normally.
							if (url.matches(mUrlRegex)) {
								handler.onEvent(view, EVENT_ON_PAGE_LOADED, attributes.optString(ATTR_ON_PAGE_LOADED));
								return true;
							} else {
								return false;
							}
						}
					});
				}
			});
		}
	}
}
