/*
 * Shows the pending gifts screen: start opens it from a context, onCreate sets the fragment
 * wrapper layout with a static ad board and the title, and onResume places PendingGiftsFragment in
 * that wrapper.
 */
package com.obvaria.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

/**
 * Hosts the gifts others sent that wait for the user to accept or decline them.
 */
public class PendingGiftsActivity extends ObvaRiaActivity {

    private static final String TAG = "PendingGiftsActivity";

    public static void start(Context context) {
        Intent i = new Intent(context, PendingGiftsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        setTitle(getResources().getString(R.string.pending_gifts));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new fragment instance is built on every resume; the layout that holds it was already
        // set in onCreate.
        addFragmentIfEmpty(PendingGiftsFragment.newInstance());
    }
}
