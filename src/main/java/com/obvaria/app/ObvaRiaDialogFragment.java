/*
 * Base dialog fragment that dismisses itself when it is recreated from saved state, unless a
 * subclass overrides dismissOnRecreate to return false; any exception from dismiss is swallowed.
 */
package com.obvaria.app;

import android.os.Bundle;

import pelmelin.core.app.VLCoreDialogFragment;

public class ObvaRiaDialogFragment extends VLCoreDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && dismissOnRecreate()) {
            try {
                dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public boolean dismissOnRecreate() {
        return true;
    }
}
