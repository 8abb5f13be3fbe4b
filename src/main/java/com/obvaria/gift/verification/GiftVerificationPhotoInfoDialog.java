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
 * Tells the user that the verification photo arrived and waits to be checked.
 */
public class GiftVerificationPhotoInfoDialog extends ObvaRiaDialogFragment {

    private static final String TAG = "GiftVerificationPhotoInfoDialog";
    private static final String DIALOG_TAG = "gift_verification_photo_info_dialog";

    public static GiftVerificationPhotoInfoDialog newInstance() {
        return new GiftVerificationPhotoInfoDialog();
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
        ((ImageView) view.findViewById(R.id.iv_info_icon)).setImageResource(R.drawable.icons_dialog_talkbubble_warning);
        ((TextView) view.findViewById(R.id.tv_info_title)).setText(R.string.gift_verification_photo_received_title);
        ((TextView) view.findViewById(R.id.tv_info_description)).setText(R.string.photo_verification_info_description);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
