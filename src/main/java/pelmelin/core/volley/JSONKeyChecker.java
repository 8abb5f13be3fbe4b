package pelmelin.core.volley;

import org.json.JSONObject;

/**
 * Receives the top-level keys of a server response that a request was told to watch. A key is
 * reported only when its value is a JSON object, except "have_call_waiting", which is a flag and
 * is reported with an empty object (see JsonObjectRequest).
 */
public interface JSONKeyChecker {
    void onKeyExists(String key, JSONObject jsonObject);
}
