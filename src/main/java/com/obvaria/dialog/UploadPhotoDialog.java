/*
 * Offers gallery or camera as photo sources in a transparent, title-less dialog sized to 85% of
 * the screen width. onAttach requires the host activity to implement
 * UploadPhotoInteractionListener and records the display width, which onCreateView applies once
 * the view is attached. Each choice calls the matching listener method and dismisses, and a cancel
 * such as a back press reports onCancel.
 */
package com.obvaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obvaria.social.R;

public class UploadPhotoDialog extends DialogFragment implements View.OnClickListener {

	private static final String ARG_TITLE = "message";

	public enum DialogResult {SOCIAL, GALLERY, CAMERA, CANCEL}

	private RelativeLayout mRlGallery;
	private RelativeLayout mRlCamera;
	private int mWidth;
	private UploadPhotoInteractionListener mListener;


	public static UploadPhotoDialog newInstance(int message) {
		UploadPhotoDialog dialog = new UploadPhotoDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_TITLE, message);
		dialog.setArguments(bundle);
		return dialog;
	}
	public static UploadPhotoDialog newInstance() {
		UploadPhotoDialog dialog = new UploadPhotoDialog();
		return dialog;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// A host that does not implement the interface fails here with a ClassCastException
			// naming the activity.
			mListener = (UploadPhotoInteractionListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement ProfileListener!");
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		// Point-based getSize exists from API 13; older releases use the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			mWidth = size.x;
		} else {
			@SuppressWarnings("deprecation")
			int width = display.getWidth();  // deprecated
			mWidth = width;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_upload_photo_new, container, false);
		// Posted so it runs after the view has been attached and given layout params. Multiplying
		// before dividing keeps integer precision: 1080 * 85 / 100 gives 918.
		view.post(new Runnable() {
			@Override
			public void run() {
				final ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = mWidth*85/100;
				view.setLayoutParams(params);
				view.invalidate();
			}
		});

		mRlGallery = (RelativeLayout) view.findViewById(R.id.item_phone);
		mRlCamera = (RelativeLayout) view.findViewById(R.id.item_photo);

		mRlCamera.setOnClickListener(this);
		mRlGallery.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.item_phone:
				mListener.onGalleryClicked();
				break;
			case R.id.item_photo:
				mListener.onCameraClicked(false, null);
				break;
		}
		// dismiss may throw IllegalStateException once the host has saved its state; the choice
		// has already been delivered, so the exception is ignored.
		try {
			dismiss();
		}catch (IllegalStateException ignore){}

	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling, such as a back press, reaches here but the source buttons do not, since they
		// dismiss; outside touches are disabled in onCreateDialog.
		super.onCancel(dialog);
		mListener.onCancel();
	}
}
