/*
 * Wraps Volley's HttpURLConnection stack so every request is reported to the app's network
 * monitor: the request type before sending, then the type and elapsed milliseconds once the
 * response returns.
 */
package pelmelin.core.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

import pelmelin.core.app.VLCoreApplication;

/**
 * HttpStack Wrapper to count all networks activity
 */
public class MonitoringStack extends HurlStack {
    
    public static final String HEADER_REQUEST_TYPE = "X-Request-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        long timeStarted = System.currentTimeMillis();
        int pageOrImageNetworkType = 0;
        try {
            // Read before removal; for a JsonObjectRequest the map returned is its own field, so
            // removing the entry keeps the internal type header off the wire.
            String headerRequestType = request.getHeaders().get(HEADER_REQUEST_TYPE);
            request.getHeaders().remove(HEADER_REQUEST_TYPE);
            // URLs containing .jpg, .jpeg or .png anywhere count as type 2 whatever the header
            // says.
            if (request.getUrl().contains(".jpg") || request.getUrl().contains(".jpeg") || request.getUrl().contains(".png")) {
                // image requests
                pageOrImageNetworkType = 2;
            } else {
                // A missing or non-numeric header makes parseInt throw; the empty catch then
                // leaves the type at 0.
                pageOrImageNetworkType = Integer.parseInt(headerRequestType);
            }
            
        } catch (Exception e) { }
        
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(pageOrImageNetworkType);
        HttpResponse response = super.performRequest(request, additionalHeaders);
        // Only reached when super returns; an IOException from the stack skips this report.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionResponse(pageOrImageNetworkType, System.currentTimeMillis() - timeStarted);
        return response;
    }

}
