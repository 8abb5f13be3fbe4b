/*
 * Shows an alert dialog with one e-mail field and passes the trimmed address, as an "email" entry
 * in a parameter map, to the listener taken from the host context. onAttach casts the host to
 * ForgottenPasswordListener and onDetach clears it, so sending only reaches a host that is still
 * attached. onCreateDialog builds the view and sets the Send handler once the dialog is shown.
 * onSendClicked keeps the dialog open on blank input and otherwise sends the address and
 * dismisses.
 */
package com.obvaria.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the account's e-mail address and hands it to the host's ForgottenPasswordListener,
 * which posts it to "home/forgot" and shows the server's answer.
 */
public class ForgottenPasswordDialog extends DialogFragment {

    private static final String TAG = "ForgottenPasswordDialog";

    private ForgottenPasswordListener mListener;
    private EditText mEmailET;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at attach time, with its name
            // in the message, rather than later when Send is pressed.
            mListener = (ForgottenPasswordListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ForgottenPasswordListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to a detached host; onSendClicked then skips
        // the request but still dismisses.
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forgotten_password, null);
        mEmailET = view.findViewById(R.id.et_forgotten_password_email);

        final AlertDialog dialog = new ObvaRiaDialogBuilder(getActivity())
                .setTitle(R.string.forgotten_password_title)
                .setView(view)
                .setPositiveButton(R.string.forgotten_password_send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // The positive button is wired after showing, so an empty address keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Replacing the button's own click listener overrides AlertDialog's default
                // dismiss on click, and getButton returns the button only once the dialog is
                // shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSendClicked();
                    }
                });
            }
        });
        return dialog;
    }

    private void onSendClicked() {
        // Trimming makes an address of only spaces count as empty, so "   " is rejected like "".
        String email = mEmailET.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            // The error stays on the field and the dialog stays open so the user can correct the
            // address.
            mEmailET.setError(getString(R.string.FormFieldsEmpty));
            return;
        }

        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            mListener.sendForgottenPaswordRequest(params);
        }
        // Dismisses even when no listener was attached, so Send always closes the dialog once the
        // address is non-empty.
        dismiss();
    }
}
