/*
 * Builds the query for a Smaato native-ad request and sends it through Volley as an XML GET. The
 * constructor fills a parameter map with fixed request options and device details on the calling
 * thread, then starts a worker thread that adds the Google advertising ID and tracking flag and
 * encodes everything into mUrl. requestNativeAd reads mUrl, so a call made before that worker
 * finishes, or after it fails, goes straight to the error listener.
 */
package pelmelin.core.advertisement.nativead;

import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.VolleyWrapper;
import pelmelin.core.volley.XMLRequest;

public class SmaatoClient {

    private static final String SOMA_URL = "https://soma.smaato.net/oapi/reqAd.jsp";

    /**
     * Request parameters, encoded once into mUrl; a put made after that encoding never reaches a
     * request.
     */
    private Map<String, String> sParams = new HashMap<>();

    /**
     * Written only by the constructor's worker thread and read by requestNativeAd on other
     * threads; volatile makes the finished URL visible to them, and null means not ready.
     */
    private volatile String mUrl;

    public SmaatoClient(String pAdSpaceId, String pPublicId) {
        sParams.put("apiver", "500");
        sParams.put("adspace", pAdSpaceId);
        sParams.put("pub", pPublicId);
        // The WebView exists only to read the platform's default user agent string and is
        // destroyed right after.
        WebView webView = new WebView(VLCoreApplication.getInstance());
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        sParams.put("device", userAgent);
        sParams.put("nsupport", "title,txt,icon,image,ctatext");
        sParams.put("nver", "1");
        sParams.put("format", "native");
        sParams.put("formatstrict", "true");
        sParams.put("androidid", Settings.Secure.getString(
                VLCoreApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
        sParams.put("response", "xml");
        sParams.put("coppa", "0");
        sParams.put("portrait", "true");
        sParams.put("javascriptenabled", "false");
        sParams.put("devicemodel", Build.MODEL);
        sParams.put("devicemake", Build.MANUFACTURER);
        sParams.put("osname", "android");
        new Thread() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks on Play Services and must not be called on the
                    // main thread, hence the separate thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient
                            .getAdvertisingIdInfo(VLCoreApplication.getInstance());
                    String googleAdvertisingId = info.getId();
                    sParams.put("googleadid", googleAdvertisingId);
                    sParams.put("googlednt", info.isLimitAdTrackingEnabled() ? "true" : "false");
                    // mUrl is assigned last, after both Google values are in the map, so any
                    // non-null URL was built after both puts.
                    mUrl = SOMA_URL + "?" + VolleyWrapper.encodeUrl(sParams);
                } catch (IOException | GooglePlayServicesNotAvailableException
                        | GooglePlayServicesRepairableException e) {
                    // mUrl stays null, so requests report an error
                }
            }
        }.start();
    }

    /**
     * Request a native ad from Smaato. The response is in XML format.
     */
    public void requestNativeAd(XMLRequest.XMLRequestListener pOnAdReceivedListener,
            Response.ErrorListener pErrorListener, String tag) {
        if (mUrl != null) {
            XMLRequest.sendRequest(Request.Method.GET, mUrl, null, pOnAdReceivedListener,
                    pErrorListener, tag);
        } else {
            // The error is delivered at once, on the calling thread, without going through the
            // request queue.
            pErrorListener.onErrorResponse(new VolleyError("Advertising info is not collected " +
                    "yet"));
        }

    }
}
