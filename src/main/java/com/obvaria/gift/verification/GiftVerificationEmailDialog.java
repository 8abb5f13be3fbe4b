/*
 * newInstance stores the address in the arguments, and onCreateView copies it into the field. The
 * send button checks the trimmed text, hands it to mListener and dismisses, while cancel only
 * dismisses. mListener comes from the base dialog, which casts the host activity in onCreate and
 * clears it in onDestroy.
 */
package com.obvaria.gift.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvaria.social.R;

/**
 * Asks for the e-mail address the confirmation link goes to, filled with the address on record.
 * A valid address goes to the host activity, which must implement DialogListener.
 */
public class GiftVerificationEmailDialog extends GiftVerificationDialog<GiftVerificationEmailDialog.DialogListener> implements View.OnClickListener {

    private static final String TAG = "GiftVerificationEmailDialog";
    private static final String DIALOG_TAG = "gift_verification_email_dialog";
    private static final String ARG_EMAIL = "email";

    private EditText mEtEmail;

    /**
     * A public no-argument constructor lets the system recreate the dialog; the address survives
     * in the arguments, not in a field.
     */
    public GiftVerificationEmailDialog() {
        super(DIALOG_TAG, DialogListener.class);
    }

    public static GiftVerificationEmailDialog newInstance(String email) {
        GiftVerificationEmailDialog dialog = new GiftVerificationEmailDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_verification_email, container, false);
        mEtEmail = (EditText) view.findViewById(R.id.et_email);
        // Arguments are absent when the dialog was built with the constructor alone, and the field
        // then stays empty.
        if (getArguments() != null) {
            mEtEmail.setText(getArguments().getString(ARG_EMAIL));
        }
        view.findViewById(R.id.tv_send).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // Surrounding spaces are removed before the check and before sending.
                String email = mEtEmail.getText().toString().trim();
                // An address that is no address stays in the field with an error.
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    mEtEmail.setError(getString(R.string.gift_verification_invalid_email));
                    return;
                }
                // mListener is null once onDestroy has run, and the dialog then closes without
                // passing the address on.
                if (mListener != null) {
                    mListener.onEmailSet(email);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface DialogListener {
        void onEmailSet(String email);
    }
}
