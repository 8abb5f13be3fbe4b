/*
 * Builds a one-button dialog whose texts and image travel in the arguments bundle, while the
 * Builder sets the two listeners directly on the instance. onCreateView hides each part that has
 * no content. A tap on the close icon sets mClosed and calls the close listener before dismissing,
 * while the button dismisses right away. onDismiss then calls the dismiss listener only when
 * mClosed is false, so each dismissal reaches at most one of the two listeners.
 */
package com.obvaria.videochat.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvaria.social.R;

/**
 * Dialog with an optional image, title and description, one button and a close icon. The button
 * (and a tap outside) counts as accepting: the dismiss listener runs. The close icon only runs
 * the close listener.
 */
public class NdOneButtonDialog extends NdBaseDialog implements View.OnClickListener {

    private static final String TAG = "NdOneButtonDialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_BUTTON_TEXT = "buttonText";

    private NdOneButtonDismissDialogListener mDismissDialogListener;
    private NdOneButtonCloseDialogListener mCloseDialogListener;
    /**
     * Set only by the close icon, before dismissing, so onDismiss can tell a close apart from an
     * accept.
     */
    private boolean mClosed;

    public interface NdOneButtonDismissDialogListener {
        void onDialogDismissed();
    }

    public interface NdOneButtonCloseDialogListener {
        void onDialogClosed();
    }

    @Override
    protected boolean hasListeners() {
        // The dismiss listener is the one that must survive; the builder's listeners are not in
        // the bundle, so without it a re-created dialog closes itself.
        return mDismissDialogListener != null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nd_one_button, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        ImageView ivImage = view.findViewById(R.id.iv_nd_dialog_image);
        // getInt gives 0 when no image was set, and 0 is never a valid resource id, so the image
        // view is hidden.
        int image = args.getInt(ARG_IMAGE);
        if (image != 0) {
            ivImage.setImageResource(image);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        bindText((TextView) view.findViewById(R.id.tv_nd_dialog_title), args.getCharSequence(ARG_TITLE));
        TextView tvDescription = view.findViewById(R.id.tv_nd_dialog_description);
        bindText(tvDescription, args.getCharSequence(ARG_DESCRIPTION));
        // Links found in a spannable description stay clickable.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvButton = view.findViewById(R.id.tv_nd_dialog_button);
        bindText(tvButton, args.getCharSequence(ARG_BUTTON_TEXT));
        tvButton.setOnClickListener(this);
        view.findViewById(R.id.iv_nd_dialog_close).setOnClickListener(this);
        return view;
    }

    private static void bindText(TextView textView, CharSequence text) {
        // Null and empty text both hide the view, so a missing title or description leaves no gap.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon sets mClosed; every click, the button's included, then dismisses.
        if (v.getId() == R.id.iv_nd_dialog_close) {
            mClosed = true;
            if (mCloseDialogListener != null) {
                mCloseDialogListener.onDialogClosed();
            }
        }
        // Dismissing with state loss allowed keeps a tap from throwing after the host has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The button, the back key and taps outside reach here with mClosed false.
        if (!mClosed && mDismissDialogListener != null) {
            mDismissDialogListener.onDialogDismissed();
        }
    }

    /**
     * Texts and the image go into the bundle and survive re-creation; the listeners are only
     * handed to the built instance.
     */
    public static class Builder {
        private final Bundle mArgs = new Bundle();
        private NdOneButtonDismissDialogListener mDismissDialogListener;
        private NdOneButtonCloseDialogListener mCloseDialogListener;

        public Builder withTitle(String title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return this;
        }

        /**
         * Plain and spannable descriptions share one key, so whichever is set last wins.
         */
        public Builder withDescription(String description) {
            mArgs.putCharSequence(ARG_DESCRIPTION, description);
            return this;
        }

        public Builder withSpannableStringDescription(CharSequence description) {
            mArgs.putCharSequence(ARG_DESCRIPTION, description);
            return this;
        }

        public Builder withImage(int image) {
            mArgs.putInt(ARG_IMAGE, image);
            return this;
        }

        public Builder withButtonText(String buttonText) {
            mArgs.putCharSequence(ARG_BUTTON_TEXT, buttonText);
            return this;
        }

        public Builder withDismissDialogListener(NdOneButtonDismissDialogListener listener) {
            mDismissDialogListener = listener;
            return this;
        }

        public Builder withCloseDialogListener(NdOneButtonCloseDialogListener listener) {
            mCloseDialogListener = listener;
            return this;
        }

        public NdOneButtonDialog build() {
            NdOneButtonDialog dialog = new NdOneButtonDialog();
            dialog.setArguments(mArgs);
            // Being nested, the Builder can set the dialog's private listener fields directly.
            dialog.mDismissDialogListener = mDismissDialogListener;
            dialog.mCloseDialogListener = mCloseDialogListener;
            return dialog;
        }
    }
}
