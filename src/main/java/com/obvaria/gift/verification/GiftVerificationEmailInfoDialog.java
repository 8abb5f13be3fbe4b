package com.obvaria.gift.verification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

/**
 * Tells the user that the confirmation link is on its way and has to be opened from the mailbox.
 */
public class GiftVerificationEmailInfoDialog extends ObvaRiaDialogFragment {

    private static final String TAG = "GiftVerificationEmailInfoDialog";
    private static final String DIALOG_TAG = "gift_verification_email_info_dialog";

    public static GiftVerificationEmailInfoDialog newInstance() {
        return new GiftVerificationEmailInfoDialog();
    }

    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), DIALOG_TAG);
        } catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().add(this, DIALOG_TAG).commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_verification_info, container, false);
        ((ImageView) view.findViewById(R.id.iv_info_icon)).setImageResource(R.drawable.verification_email);
        ((TextView) view.findViewById(R.id.tv_info_title)).setText(R.string.gift_verification_email_sent_title);
        ((TextView) view.findViewById(R.id.tv_info_description)).setText(R.string.gift_verification_email_sent_description);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
