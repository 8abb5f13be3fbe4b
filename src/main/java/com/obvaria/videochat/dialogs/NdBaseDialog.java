package com.obvaria.videochat.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the small dialogs drawn as a card by their own layout: the window has no title and a
 * transparent background. Listeners given in code are not kept when the fragment manager
 * re-creates a dialog; a dialog that needs them closes itself then.
 */
public abstract class NdBaseDialog extends DialogFragment {

    /**
     * Whether the dialog still has what it acts on; false makes a re-created dialog close itself.
     */
    protected boolean hasListeners() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !hasListeners()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
