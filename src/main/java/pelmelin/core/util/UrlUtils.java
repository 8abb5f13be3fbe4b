package pelmelin.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import pelmelin.core.volley.VolleyWrapper;

/**
 * Blocking HTTP helpers for the few calls made outside the request queue. They must not run on
 * the main thread.
 */
public class UrlUtils {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Sends one request and returns the answer body. For "GET" the parameters go into the query,
     * otherwise into a form-encoded body. A status of 400 or more throws an IOException.
     */
    public static String openUrl(String url, String method, HashMap<String, String> params) throws IOException {
        String query = VolleyWrapper.encodeUrl(params);
        boolean isGet = "GET".equalsIgnoreCase(method);
        String target = VolleyWrapper.resolveServerUrl(url);
        if (isGet && query.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + target);
            }
            return streamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String streamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return out.toString("UTF-8");
    }
}
