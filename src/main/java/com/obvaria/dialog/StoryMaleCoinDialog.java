/*
 * Shows a title-less message dialog with a network icon, a message, a sub-message and two text
 * buttons, all passed in through arguments by one of two newInstance overloads. The dialog is
 * marked non-cancelable and swallows the back key, and outside touches cancel it only when the
 * six-argument factory was given true. Each button click notifies the optional DialogListener and
 * then dismisses, so the listener is the only way to learn which button closed it.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

public class StoryMaleCoinDialog extends ObvaRiaDialogFragment implements View.OnClickListener {

    /**
     * showDialog looks up and replaces any fragment already registered under this tag.
     */
    private static final String DIALOG_TAG = "borderless_button_style_dialog";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SUB_MESSAGE = "sub_message";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_POSITIVE_BUTTON_TEXT = "positive_button_text";
    private static final String ARG_NEGATIVE_BUTTON_TEXT = "negative_button_text";
    private static final String ENABLE_OUTSIDE_CLICK = "enable_outside_click";

    /**
     * This five-argument form writes no outside-click flag, so onCreateDialog reads false for it.
     */
    public static StoryMaleCoinDialog newInstance(@NonNull String iconUrl, @NonNull String message,@NonNull String subMessage,
                                                  @NonNull String positiveButtonText, @Nullable String negativeButtonText) {
        StoryMaleCoinDialog dialog = new StoryMaleCoinDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE, iconUrl);
        bundle.putCharSequence(ARG_MESSAGE, message);
        bundle.putCharSequence(ARG_SUB_MESSAGE, subMessage);
        bundle.putString(ARG_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static StoryMaleCoinDialog newInstance(@NonNull String iconUrl, @NonNull String message,@NonNull String subMessage,
                                                  @NonNull String positiveButtonText, @Nullable String negativeButtonText, @Nullable Boolean enableOutsideClick) {
        StoryMaleCoinDialog dialog = new StoryMaleCoinDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE, iconUrl);
        bundle.putCharSequence(ARG_MESSAGE, message);
        bundle.putCharSequence(ARG_SUB_MESSAGE, subMessage);
        bundle.putString(ARG_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        // A null enableOutsideClick is stored as false.
        bundle.putBoolean(ENABLE_OUTSIDE_CLICK, enableOutsideClick != null && enableOutsideClick);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes any previous instance under DIALOG_TAG in the same transaction, adds the transaction
     * to the back stack, and show commits it.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        show(ft, DIALOG_TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Boolean enableOutsideClick = getArguments().getBoolean(ENABLE_OUTSIDE_CLICK);
        if (enableOutsideClick == null) {
            enableOutsideClick = false;
        }
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        // With the default of false, taps outside the window do nothing.
        dialog.setCanceledOnTouchOutside(enableOutsideClick);
        // Returning true for KEYCODE_BACK consumes the back key on both its down and up events, so
        // back never closes the dialog; other keys pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            Rect displayRectangle = new Rect();
            dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            // The width is 90% of the visible display frame, truncated to an int: a 1080-pixel
            // frame gives 972. The height wraps the content.
            dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_story_male_coin, container, false);
        if (getArguments() != null) {
            NetworkImageView iconImg = (NetworkImageView) view.findViewById(R.id.iv_message);
            // A missing image URL falls back to the bundled avatar drawable; otherwise the shared
            // image loader fetches the URL.
            if(getArguments().getString(ARG_IMAGE) == null){
                iconImg.setImageDrawable(getResources().getDrawable(R.drawable.user_avatar));
            }else {
                iconImg.setImageUrl(getArguments().getString(ARG_IMAGE), VLCoreApplication.getInstance().getImageLoader());
            }

            TextView messageTextView = (TextView) view.findViewById(R.id.tv_message);
            messageTextView.setText(getArguments().getCharSequence(ARG_MESSAGE));
            TextView subMessageTextView = (TextView) view.findViewById(R.id.tv_sub_message);
            subMessageTextView.setText(getArguments().getCharSequence(ARG_SUB_MESSAGE));

            TextView buttonPositive = (TextView) view.findViewById(R.id.btn_positive);
            buttonPositive.setText(getArguments().getString(ARG_POSITIVE_BUTTON_TEXT));
            buttonPositive.setOnClickListener(this);
            TextView buttonNegative = (TextView) view.findViewById(R.id.btn_negative);
            // negativeButtonText may be null, which leaves the negative button with no text but
            // still clickable.
            buttonNegative.setText(getArguments().getString(ARG_NEGATIVE_BUTTON_TEXT));
            buttonNegative.setOnClickListener(this);
        }
        return view;
    }

    public void setListener(DialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, clicks still dismiss but notify nobody.
        mListener = null;
    }

    private DialogListener mListener;

    @Override
    public void onClick(View v) {
        // The listener is optional; the dismiss below runs for either button even without it.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    mListener.onPositiveButtonClicked();
                    break;
                case R.id.btn_negative:
                    mListener.onNegativeButtonClicked();
                    break;
            }
        }
        dismiss();
    }

    public interface DialogListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    @Override
    public boolean dismissOnRecreate() {
        return false;
    }
}
