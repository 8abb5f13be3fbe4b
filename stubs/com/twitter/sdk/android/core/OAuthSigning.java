// Stand-in for the Twitter Kit SDK (core): OAuth Echo headers, signed locally with HMAC-SHA1.
package com.twitter.sdk.android.core;

import android.net.Uri;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the OAuth Echo headers that let a server call Twitter on the user's behalf.
 */
public class OAuthSigning {

    private static final String VERIFY_CREDENTIALS_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    private final TwitterAuthConfig mAuthConfig;
    private final TwitterAuthToken mAuthToken;

    public OAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        mAuthConfig = authConfig;
        mAuthToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        return getOAuthEchoHeaders("GET", VERIFY_CREDENTIALS_URL, null);
    }

    public Map<String, String> getOAuthEchoHeaders(String method, String url, Map<String, String> postParams) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", url);
        headers.put("X-Verify-Credentials-Authorization", authorizationHeader(method, url, postParams));
        return headers;
    }

    private String authorizationHeader(String method, String url, Map<String, String> postParams) {
        Uri uri = Uri.parse(url);
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        if (postParams != null) {
            params.putAll(postParams);
        }
        TreeMap<String, String> oauth = new TreeMap<>();
        oauth.put("oauth_consumer_key", mAuthConfig.getConsumerKey());
        oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        oauth.put("oauth_token", mAuthToken.token);
        oauth.put("oauth_version", "1.0");
        params.putAll(oauth);

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String base = method.toUpperCase() + "&" + encode(url.split("\\?")[0]) + "&" + encode(query.toString());
        oauth.put("oauth_signature", sign(base));

        StringBuilder header = new StringBuilder("OAuth");
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            header.append(header.length() == 5 ? " " : ", ").append(encode(entry.getKey())).append("=\"").append(encode(entry.getValue())).append('"');
        }
        return header.toString();
    }

    private String sign(String base) {
        String key = encode(mAuthConfig.getConsumerSecret()) + "&" + encode(mAuthToken.secret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0a asks for. */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
