/*
 * newInstance puts the sample photo URL into the arguments, and onCreateView loads it over a
 * default avatar. Both buttons go through onClick: take-photo first calls the host's
 * onTakePhotoPressed, and every click then dismisses the dialog.
 */
package com.obvaria.gift.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * Shows the pose to copy for the verification photo. Taking the photo is left to the host
 * activity, which must implement DialogListener.
 */
public class GiftVerificationPhotoDialog extends GiftVerificationDialog<GiftVerificationPhotoDialog.DialogListener> implements View.OnClickListener {

    private static final String TAG = "GiftVerificationPhotoDialog";
    private static final String DIALOG_TAG = "gift_verification_photo_dialog";
    private static final String ARG_SAMPLE_PHOTO_URL = "samplePhotoUrl";

    public GiftVerificationPhotoDialog() {
        // A public no-argument constructor lets the system recreate the dialog; the sample URL is
        // kept in the arguments.
        super(DIALOG_TAG, DialogListener.class);
    }

    public static GiftVerificationPhotoDialog newInstance(String samplePhotoUrl) {
        GiftVerificationPhotoDialog dialog = new GiftVerificationPhotoDialog();
        Bundle args = new Bundle();
        args.putString(ARG_SAMPLE_PHOTO_URL, samplePhotoUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_verification_photo, container, false);
        NetworkImageView nivSample = (NetworkImageView) view.findViewById(R.id.niv_sample_image);
        // Shown when the dialog was built without arguments, since no URL is set then.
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
        // The host is told before dismiss, while mListener still holds it; mListener is null after
        // onDestroy, and the dialog then just closes.
        if (view.getId() == R.id.tv_take_photo && mListener != null) {
            mListener.onTakePhotoPressed();
        }
        // Reached for take-photo and cancel alike, so the dialog never stays open after either.
        dismiss();
    }

    public interface DialogListener {
        void onTakePhotoPressed();
    }
}
