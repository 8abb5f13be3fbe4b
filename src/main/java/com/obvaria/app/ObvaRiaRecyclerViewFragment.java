/*
 * Links a list fragment to its host activity. onAttach casts the context to three host interfaces
 * and stores them, and onDetach clears them. getJSONKeyCheckers registers this fragment for seven
 * response keys, and onKeyExists passes any hit on to the host's checker.
 */
package com.obvaria.app;

import android.content.Context;

import com.obvaria.util.IJSONInflaterHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.recyclerview.VLRecyclerViewFragment;
import pelmelin.core.util.TestingRuntimeException;
import pelmelin.core.volley.JSONKeyChecker;

/**
 * Base list fragment whose host activity must implement JSONKeyChecker, IJSONInflaterHost and
 * IIabInterceptorHost. The same host wiring is repeated in the other two ObvaRia base
 * fragments, so keep them in step.
 */
public abstract class ObvaRiaRecyclerViewFragment
        extends VLRecyclerViewFragment {

    /**
     * Set in onAttach and nulled in onDetach, so subclasses may rely on these references only
     * between those two calls.
     */
    protected IJSONInflaterHost mJSONInflaterHost;

    /**
     * Private, so subclasses reach the host checker only through onKeyExists.
     */
    private JSONKeyChecker mJSONKeyChecker;
    protected IIabInterceptorHost mIabInterceptorHost;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast has its own try block and its own message naming the interface the host lacks.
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
        // The host references are dropped before the base detach runs, so the fragment does not
        // hold the old activity afterwards.
        mJSONInflaterHost = null;
        mJSONKeyChecker = null;

        mIabInterceptorHost = null;

        super.onDetach();
    }

    @Override
    protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
        // A new map is built on each call. All seven keys map to this fragment, so every match
        // comes back to onKeyExists below.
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
        // A key reported while the fragment is detached is dropped, because the checker is null
        // outside the attach-to-detach window.
        if (mJSONKeyChecker != null) {
            mJSONKeyChecker.onKeyExists(key, jsonObject);
        }
    }
}
