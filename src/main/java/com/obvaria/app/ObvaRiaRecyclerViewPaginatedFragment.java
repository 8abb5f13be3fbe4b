/*
 * Links a paginated list fragment to its host activity. onAttach stores the context cast to three
 * interfaces, and onDetach clears them. Responses containing any of seven registered keys reach
 * onKeyExists, which forwards them to the host's JSONKeyChecker.
 */
package com.obvaria.app;

import android.content.Context;

import com.obvaria.util.IJSONInflaterHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.recyclerview.VLRecyclerViewPaginatedFragment;
import pelmelin.core.util.TestingRuntimeException;
import pelmelin.core.volley.JSONKeyChecker;

/**
 * Paginated counterpart of ObvaRiaRecyclerViewFragment, with the same host requirements:
 * JSONKeyChecker, IJSONInflaterHost and IIabInterceptorHost.
 */
public abstract class ObvaRiaRecyclerViewPaginatedFragment
        extends VLRecyclerViewPaginatedFragment {

    /**
     * Valid only between onAttach and onDetach; subclasses see null outside that window.
     */
    protected IJSONInflaterHost mJSONInflaterHost;

    /**
     * Private, so subclasses forward keys to the host only through onKeyExists.
     */
    private JSONKeyChecker mJSONKeyChecker;
    protected IIabInterceptorHost mIabInterceptorHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Separate try blocks give each missing host interface its own message.
        try {
            mJSONKeyChecker = (JSONKeyChecker) context;
        } catch (Exception e) {
            TestingRuntimeException.throwException("Parent Activity does not implement JSONKeyChecker", e);
        }

        try {
            mJSONInflaterHost = (IJSONInflaterHost) context;
        } catch (Exception e) {
            TestingRuntimeException.throwException("Parent Activity does not implement IJSONInflaterHost", e);
        }

        try {
            mIabInterceptorHost = (IIabInterceptorHost) context;
        } catch (ClassCastException e) {
            TestingRuntimeException.throwException("Parent Activity does not implement IIabInterceptorHost", e);
        }
    }

    @Override
    public void onDetach() {
        // The references are cleared before the base detach, so the fragment keeps no link to a
        // detached activity.
        mJSONInflaterHost = null;
        mJSONKeyChecker = null;

        mIabInterceptorHost = null;

        super.onDetach();
    }

    @Override
    protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
        // A fresh map on every call binds all seven keys to this fragment, so each hit is routed
        // to onKeyExists.
        HashMap<String, JSONKeyChecker> checkerHashMap = new HashMap<>();

        checkerHashMap.put("captcha", this);
        checkerHashMap.put("force_rate", this);
        checkerHashMap.put("force_terms", this);
        checkerHashMap.put("force_mail", this);
        checkerHashMap.put("show_json_dialog", this);
        checkerHashMap.put("soft_rate", this);
        checkerHashMap.put("have_call_waiting", this);

        return checkerHashMap;
    }

    @Override
    public void onKeyExists(String key, JSONObject jsonObject) {
        // While the fragment is detached the checker is null and the key is ignored.
        if (mJSONKeyChecker != null) {
            mJSONKeyChecker.onKeyExists(key, jsonObject);
        }
    }
}
