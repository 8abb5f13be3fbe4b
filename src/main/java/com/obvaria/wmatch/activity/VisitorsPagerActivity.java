/*
 * Opens the visitors pager at a position given by the caller, inside the wrapper layout with the
 * static ad board. onExtractExtras reads the position from the intent, defaulting to 0, and
 * onResume uses it only when the fragment container is empty, so an existing pager is left as it
 * is.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.VisitorsPagerFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class VisitorsPagerActivity extends ObvaRiaActivity {

    private static final String PARAM_RAW_POSITION = "rawPosition";

    /**
     * rawPosition is passed unchanged to VisitorsPagerFragment.newInstance.
     */
    public static void startActivity(Activity a, int rawPosition) {
        Intent i = new Intent(a, VisitorsPagerActivity.class);
        i.putExtra(PARAM_RAW_POSITION, rawPosition);
        a.startActivity(i);
    }

    private int mPosition;

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mPosition = intent.getIntExtra(PARAM_RAW_POSITION, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        if (f == null) {
            VisitorsPagerFragment pager = VisitorsPagerFragment.newInstance(mPosition);
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, pager).commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_VISITORS_MINI_PROFILE;
    }
}
