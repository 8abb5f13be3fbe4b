/*
 * Main settings screen that rebuilds MainPreferencesFragment on every resume and shows or hides a
 * progress bar when the fragment reports that it is loading. The "key" extra from the launching
 * intent reaches the fragment only once, and a saved flag keeps it from being applied again after
 * the activity is recreated.
 */
package com.obvaria.preferences.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.obvaria.preferences.fragment.MainPreferencesFragment;
import com.obvaria.social.R;

public class MainPreferencesActivity extends ActivityBasePreferences implements MainPreferencesFragment.LoadingListener {

    private ProgressBar progressBar;

    private static String EXTRA_KEY_HANDLE = "key_handle";
    /**
     * Set once the intent's key has been read. It is saved and restored so that a recreated
     * activity does not pass the key again.
     */
    private boolean keyHandled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String key = null;
        // On the first resume the key comes from the intent. On later resumes, or after a restore
        // with the flag set, key stays null. A missing extra also gives null.
        if(intent != null && !keyHandled) {
            key = intent.getStringExtra("key");
            keyHandled = true;
        }
        // A new fragment replaces the old one on every resume, not only on the first.
        setFragment(MainPreferencesFragment.newInstance(key));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_KEY_HANDLE, keyHandled);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The platform calls this before onResume, so the restored flag is already set when
        // onResume reads it.
        keyHandled = savedInstanceState.getBoolean(EXTRA_KEY_HANDLE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
