/*
 * Shows the user's chosen verification photo beside a sample photo and lets them either send it or
 * retake it. showDialog packs both photo locations and a rotation angle into the arguments.
 * onCreate unpacks them and takes the host activity as the listener. onCreateView loads the sample
 * by URL and shows the chosen image from its URI, or rotates and mirrors the decoded bitmap when
 * the angle is positive. Either button reports to the listener, if one is set, and closes the
 * dialog.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

import java.io.IOException;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

public class VerificationPhotoApprovalDialog extends ObvaRiaDialogFragment implements View.OnClickListener {

    private static final String ARG_PHOTO_URL = "sample_photo_url";
    private static final String ARG_SELECTED_URI = "selected_photo_uri";
    private static final String ARG_ROTATION_ANGLE = "rotationAngle";
    private static final String DIALOG_TAG = "verification_photo_info_dialog";

    private DialogListener mListener;
    private String mSamplePhotoUrl;
    private String mSelectedPhotoUri;
    private int rotationAngle;

    /**
     * If show throws, for example after the host has saved its state, the dialog is added through
     * a transaction that permits state loss. Nothing happens when fm is null.
     */
    public static void showDialog(final FragmentManager fm, final String selectedPhotoUri, final String samplePhotoUrl, final int rotationAngle) {
        Bundle bundle = new Bundle();
        VerificationPhotoApprovalDialog dialog = new VerificationPhotoApprovalDialog();

        bundle.putString(ARG_PHOTO_URL, samplePhotoUrl);
        bundle.putString(ARG_SELECTED_URI, selectedPhotoUri);
        bundle.putInt(ARG_ROTATION_ANGLE, rotationAngle);
        dialog.setArguments(bundle);
        try {
            dialog.show(fm, DIALOG_TAG);
        } catch (Exception exception){
            if (fm != null){
                fm.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // With no arguments the fields keep their defaults: null strings, angle 0, and no
        // listener.
        if (args == null) {
            return;
        }

        this.mSamplePhotoUrl = args.getString(ARG_PHOTO_URL);
        this.mSelectedPhotoUri = args.getString(ARG_SELECTED_URI);
        this.rotationAngle = args.getInt(ARG_ROTATION_ANGLE);

        // The host activity must implement DialogListener, otherwise this cast throws. The
        // reference is released in onDestroy.
        this.mListener = ((DialogListener) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_verification_photo_approval_dialog, container, false);
        TextView send = (TextView) view.findViewById(R.id.tv_verify);
        TextView retake = (TextView) view.findViewById(R.id.tv_retake);

        send.setOnClickListener(this);
        retake.setOnClickListener(this);

        NetworkImageView samplePhoto = (NetworkImageView) view.findViewById(R.id.rniv_sample_image);
        NetworkImageView selectedPhoto = (NetworkImageView) view.findViewById(R.id.rniv_user_image);

        samplePhoto.setImageUrl(mSamplePhotoUrl, VLCoreApplication.getInstance().getImageLoader());
        final Uri selectedImageUri = Uri.parse(mSelectedPhotoUri);
        // Only positive angles trigger decoding and transforming. An angle of 0 or less shows the
        // URI unchanged and does not mirror it.
        if (rotationAngle > 0) {

            try {
                Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                // This 3x3 matrix negates x, which flips the image left to right. postConcat
                // applies the flip after the rotation, so an angle of 90 first rotates by 90
                // degrees and then mirrors the result.
                float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                Matrix matrixMirrorY = new Matrix();
                matrixMirrorY.setValues(mirrorY);

                matrix.postConcat(matrixMirrorY);
                // Uses the full source rectangle with filtering. createBitmap moves the
                // transformed content into the new bitmap's bounds.
                Bitmap rotatedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);

                selectedPhoto.setImageBitmap(rotatedBitmap);

            } catch (IOException e) {
                // If decoding fails, the selected-photo view stays empty.
                e.printStackTrace();
            }

        } else {
            selectedPhoto.setImageURI(selectedImageUri);
        }


        return view;
    }

    @Override
    public boolean dismissOnRecreate() {
        return super.dismissOnRecreate();
    }

    @Override
    public void onClick(final View view) {
        // Without a listener, either button only dismisses the dialog.
        if (this.mListener != null) {
            switch (view.getId()) {
                case R.id.tv_retake:
                    this.mListener.onRetakeButtonPressed();
                    break;
                case R.id.tv_verify:
                    this.mListener.onSendButtonPressed();
                    break;
            }
        }

        dismiss();
    }

    public interface DialogListener {
        void onRetakeButtonPressed();

        void onSendButtonPressed();
    }
}
