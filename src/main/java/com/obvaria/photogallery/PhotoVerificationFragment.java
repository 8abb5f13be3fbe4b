/*
 * Shows the sample verification photo and reports the user's tap on the verify button to the host
 * activity. The sample URL comes from a lazily created warehouse when its data refreshes, and it
 * is passed to the host on click.
 */
package com.obvaria.photogallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.gift.verification.GiftVerificationWarehouse;
import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.warehouse.base.Warehouse;

public class PhotoVerificationFragment extends ObvaRiaFragment implements View.OnClickListener {

    private static final String DIALOG_TAG = "verification_photo_dialog";

    private GiftVerificationWarehouse mVerificationWarehouse;

    /**
     * Set from the host activity in onCreate and cleared in onDestroy, so clicks after destruction
     * are ignored.
     */
    private FragmentListener mListener;

    private NetworkImageView mVerificationImgHolder;

    /**
     * Null until onDataRefreshed has run, so an earlier tap hands null to the listener.
     */
    private String mVerificationPhoto;

    public static PhotoVerificationFragment newInstance() {
        return new PhotoVerificationFragment();
    }

    @Override
    public GiftVerificationWarehouse getWarehouse() {
        // Created on first use and then reused for the fragment's lifetime.
        if (mVerificationWarehouse == null) {
            mVerificationWarehouse = new GiftVerificationWarehouse();
        }
        return mVerificationWarehouse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentListener, or this cast throws
        // ClassCastException.
        mListener = (FragmentListener) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }

    @Override
    public void onDataRefreshed(Warehouse wh) {
        super.onDataRefreshed(wh);
        mVerificationPhoto = getWarehouse().getPhotoVerificationSampleImageUrl();
        // Relies on onCreateView having bound mVerificationImgHolder before any refresh.
        mVerificationImgHolder.setImageUrl(mVerificationPhoto,
                VLCoreApplication.getInstance().getImageLoader());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification_photo, container, false);

        // init views
        mVerificationImgHolder = (NetworkImageView) rootView.findViewById(R.id.niv_image);
        View btVerify = rootView.findViewById(R.id.tv_verify);
        btVerify.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onTakePhotoPressed(mVerificationPhoto);
        }
    }

    public interface FragmentListener {
        void onTakePhotoPressed(String samplePhotoUrl);
    }
}
