// Stand-in for the app's backend server: one parsed request (path, parameters, files, session).
package com.obvaria.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * A request as the handlers see it: the path segments after the route, the query and body
 * parameters merged (body wins), the uploaded files, and the session's user if any.
 */
final class BackendRequest {

    boolean mPost;
    String[] mSegments;
    int mArgStart;
    Map<String, String> mParams;
    final Map<String, Multipart.Part> mFiles = new HashMap<>();
    BackendState.Session mSession;
    BackendState.User mUser;

    void resolveSession(BackendState state) {
        mSession = state.mSessions.get(param("session_id"));
        if (mSession != null && mSession.mUserId != null) {
            BackendState.User user = state.mUsers.get(mSession.mUserId);
            if (user != null && !user.mDeleted) {
                mUser = user;
                user.mLastSeen = System.currentTimeMillis();
            }
        }
    }

    String path() {
        return String.join("/", mSegments);
    }

    /** The path segment at the index after the route's own segments, or "". */
    String arg(int index) {
        int i = mArgStart + index;
        return i < mSegments.length ? mSegments[i] : "";
    }

    int argCount() {
        return Math.max(0, mSegments.length - mArgStart);
    }

    int intArg(int index, int fallback) {
        return BackendState.toInt(arg(index), fallback);
    }

    String param(String key) {
        String value = mParams.get(key);
        return value == null ? "" : value.trim();
    }

    boolean has(String key) {
        return !param(key).isEmpty();
    }

    int intParam(String key, int fallback) {
        return BackendState.toInt(param(key), fallback);
    }

    /** True for "1", "true", "on" and "yes". */
    boolean flag(String key) {
        String v = param(key).toLowerCase();
        return v.equals("1") || v.equals("true") || v.equals("on") || v.equals("yes");
    }
}
