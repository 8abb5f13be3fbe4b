package com.obvaria.gift.verification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * Shows the pose to copy for the verification photo. Taking the photo is left to the host
 * activity, which must implement DialogListener.
 */
public class GiftVerificationPhotoDialog extends ObvaRiaDialogFragment implements View.OnClickListener {

    private static final String TAG = "GiftVerificationPhotoDialog";
    private static final String DIALOG_TAG = "gift_verification_photo_dialog";
    private static final String ARG_SAMPLE_PHOTO_URL = "samplePhotoUrl";

    private DialogListener mListener;

    public static GiftVerificationPhotoDialog newInstance(String samplePhotoUrl) {
        GiftVerificationPhotoDialog dialog = new GiftVerificationPhotoDialog();
        Bundle args = new Bundle();
        args.putString(ARG_SAMPLE_PHOTO_URL, samplePhotoUrl);
        dialog.setArguments(args);
        return dialog;
    }

    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), DIALOG_TAG);
        } catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().add(this, DIALOG_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement DialogListener, or this cast throws ClassCastException.
        mListener = (DialogListener) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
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
        View view = inflater.inflate(R.layout.dialog_gift_verification_photo, container, false);
        NetworkImageView nivSample = (NetworkImageView) view.findViewById(R.id.niv_sample_image);
        nivSample.setDefaultImageResId(R.drawable.user_avatar);
        if (getArguments() != null) {
            nivSample.setImageUrl(getArguments().getString(ARG_SAMPLE_PHOTO_URL), VLCoreApplication.getInstance().getImageLoader());
        }
        view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_take_photo && mListener != null) {
            mListener.onTakePhotoPressed();
        }
        dismiss();
    }

    public interface DialogListener {
        void onTakePhotoPressed();
    }
}
