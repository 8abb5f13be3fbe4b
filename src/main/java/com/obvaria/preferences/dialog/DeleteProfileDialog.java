/*
 * Shows a two-button dialog built from a layout. Confirming dismisses it and opens a feedback
 * dialog on the same context, and cancelling only dismisses it.
 */
package com.obvaria.preferences.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.dialog.DeleteProfileFeedBackDialog;
import com.obvaria.social.R;

/**
 * Confirmation dialog for deleting the profile; the feedback dialog is opened only after this one is dismissed.
 */
public class DeleteProfileDialog extends Dialog {
    /**
     * The construction context is kept so the follow-up feedback dialog opens on the same context
     * as this one.
     */
    private Context mContext;
    private Button positiveButton, negativeButton;

    public DeleteProfileDialog(Context context) {
        super(context);
        mContext = context;

        setContentView(R.layout.dialog_for_delete_profile);
        setTitle(R.string.delete_profile);

        positiveButton = (Button) findViewById(R.id.btn_positive);
        negativeButton = (Button) findViewById(R.id.btn_negative);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                DeleteProfileFeedBackDialog deleteProfileFeedBackDialog = new DeleteProfileFeedBackDialog(mContext);
                deleteProfileFeedBackDialog.show();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without opening any other dialog.
                dismiss();
            }
        });
    }

    /**
     * Shows the message in a simple OK dialog only while the context's activity is not finishing.
     * The cast requires `mContext` to be an `Activity`, and any other context type throws
     * `ClassCastException`.
     */
    private void displayFlashDialog(String flash) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            ObvaRiaDialogBuilder builder = new ObvaRiaDialogBuilder(getContext());
            builder.setMessage(flash)
                    .setPositiveButton("OK", null)
                    .setTitle(R.string.delete_profile)
                    .show();
        }
    }
 }
