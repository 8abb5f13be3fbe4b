/*
 * Links a generic ViewPager fragment to its host activity. The host is cast to three interfaces on
 * attach, and the results are cleared on detach. Seven response keys are registered to this
 * fragment, and onKeyExists forwards each hit to the host's JSONKeyChecker.
 */
package com.obvaria.app;

import android.content.Context;

import com.obvaria.util.IJSONInflaterHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreViewPagerFragment;
import pelmelin.core.util.TestingRuntimeException;
import pelmelin.core.volley.JSONKeyChecker;

/**
 * ViewPager base fragment with the same host contract as the ObvaRia list fragments:
 * JSONKeyChecker, IJSONInflaterHost and IIabInterceptorHost.
 */
public abstract class ObvaRiaViewPagerFragment<T>
        extends VLCoreViewPagerFragment<T> {
    /**
     * Non-null only from onAttach until onDetach, so subclasses must not use these references
     * outside that window.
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

        // Each interface cast sits in its own try block, so each one reports its own missing
        // interface.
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
        // Clearing the references before super.onDetach leaves the fragment holding nothing of the
        // old host.
        mJSONInflaterHost = null;
        mJSONKeyChecker = null;

        mIabInterceptorHost = null;

        super.onDetach();
    }

    @Override
    protected Map<String, JSONKeyChecker> getJSONKeyCheckers() {
        // A new map per call points all seven keys at this fragment, so every match lands in
        // onKeyExists.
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
        // If the fragment is detached, the checker is null and the key is not forwarded.
        if (mJSONKeyChecker != null) {
            mJSONKeyChecker.onKeyExists(key, jsonObject);
        }
    }
}
