// Stand-in for the Facebook SDK (core): routes activity results to the login callbacks.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one handler per request code; the host forwards its activity results here.
 */
public class CallbackManager {

    /** Handles the activity result of one request code. */
    public interface ResultHandler {

        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> mHandlers = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        mHandlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** Makes callback managers. */
    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
