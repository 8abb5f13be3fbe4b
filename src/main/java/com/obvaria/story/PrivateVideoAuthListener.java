/*
 * Receives the outcome of PrivateStoryManager.initialize: success, or the response JSON otherwise.
 */
package com.obvaria.story;

import org.json.JSONObject;

public interface PrivateVideoAuthListener {
    void onSuccess();
    void onUnSuccess(JSONObject response);
}
