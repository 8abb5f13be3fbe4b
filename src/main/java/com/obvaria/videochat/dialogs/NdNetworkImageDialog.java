/*
 * Shows an image from a URL with one button and a close icon, all set through the arguments so
 * that a re-created dialog can rebuild its view. The constructor stores the image URL, button
 * text, two colour strings and the close icon's shade in the bundle. onCreateView reads them back
 * and applies only the values that are present and parse. The button only calls mListener and
 * leaves the dialog open; the close icon dismisses, and onDismiss then calls
 * mDismissDialogListener for any dismissal.
 */
package com.obvaria.videochat.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * A promotion dialog: one image from the server filling the dialog, one button on it in the
 * server's colours, and a close icon in black or white to suit the image. The button runs the
 * button listener; every way of closing runs the dismiss listener.
 */
public class NdNetworkImageDialog extends NdBaseDialog implements View.OnClickListener {

    private static final String TAG = "NdNetworkImageDialog";
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_BUTTON_TEXT = "buttonText";
    private static final String ARG_BUTTON_TEXT_COLOR = "buttonTextColor";
    private static final String ARG_BUTTON_BACKGROUND_COLOR = "buttonBackgroundColor";
    private static final String ARG_CLOSE_BUTTON_BLACK = "closeButtonBlack";

    /**
     * Neither listener is in the bundle, so both are null after re-creation; hasListeners then
     * lets the base class close the dialog.
     */
    private NdOneButtonDialogListener mListener;
    private NdOneButtonDismissDialogListener mDismissDialogListener;

    public interface NdOneButtonDialogListener {
        void onButtonClicked();
    }

    public interface NdOneButtonDismissDialogListener {
        void onDialogDismissed();
    }

    /**
     * For the fragment manager's re-creation only; a re-created dialog closes itself.
     */
    public NdNetworkImageDialog() {
    }

    /**
     * @param buttonTextColor       "#RRGGBB", or empty for the default
     * @param buttonBackgroundColor "#RRGGBB", or empty for the default
     */
    public NdNetworkImageDialog(String imageUrl, String buttonText, String buttonTextColor,
                                String buttonBackgroundColor, boolean closeButtonBlack) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        args.putString(ARG_BUTTON_TEXT_COLOR, buttonTextColor);
        args.putString(ARG_BUTTON_BACKGROUND_COLOR, buttonBackgroundColor);
        args.putBoolean(ARG_CLOSE_BUTTON_BLACK, closeButtonBlack);
        setArguments(args);
    }

    public void setListener(NdOneButtonDialogListener listener) {
        mListener = listener;
    }

    public void setDismissDialogListener(NdOneButtonDismissDialogListener dismissDialogListener) {
        mDismissDialogListener = dismissDialogListener;
    }

    @Override
    protected boolean hasListeners() {
        // Only the button listener counts, so a dialog that had just a dismiss listener also
        // closes itself after re-creation.
        return mListener != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nd_network_image, container, false);
        // Missing arguments act as an empty bundle: no image URL, the layout's button text and
        // colours, and a white close icon.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        NetworkImageView image = view.findViewById(R.id.niv_dialog_image);
        image.setImageUrl(args.getString(ARG_IMAGE_URL), VLCoreApplication.getInstance().getImageLoader());

        TextView button = view.findViewById(R.id.tv_dialog_button);
        String buttonText = args.getString(ARG_BUTTON_TEXT);
        // Null or empty text keeps the layout's own label.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        Integer textColor = parseColor(args.getString(ARG_BUTTON_TEXT_COLOR));
        if (textColor != null) {
            button.setTextColor(textColor);
        }
        Integer backgroundColor = parseColor(args.getString(ARG_BUTTON_BACKGROUND_COLOR));
        if (backgroundColor != null) {
            // mutate gives this button its own copy of the drawable, so the tint does not reach
            // other views that share the background; SRC_IN recolours the shape and keeps its
            // alpha.
            button.getBackground().mutate().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        }
        button.setOnClickListener(this);

        ImageView close = view.findViewById(R.id.iv_dialog_close);
        // getBoolean defaults to false, so the icon is white unless black was asked for.
        close.setColorFilter(args.getBoolean(ARG_CLOSE_BUTTON_BLACK) ? Color.BLACK : Color.WHITE);
        close.setOnClickListener(this);
        return view;
    }

    /**
     * Null for an empty or malformed colour.
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names; anything else
            // throws IllegalArgumentException, which becomes null and a log line.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad colour " + color);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is the close icon, the only other view given this listener.
        if (v.getId() == R.id.tv_dialog_button) {
            if (mListener != null) {
                mListener.onButtonClicked();
            }
        } else {
            // Dismissing with state loss allowed lets the close tap work even after the host has
            // saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for closes without the close icon too, such as the back key, as long as a listener
        // was set.
        if (mDismissDialogListener != null) {
            mDismissDialogListener.onDialogDismissed();
        }
    }
}
