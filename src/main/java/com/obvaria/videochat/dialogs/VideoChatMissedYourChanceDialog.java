/*
 * Fills a dialog from four strings kept in its argument Bundle, so the same values rebuild it if
 * the fragment is re-created. showDialog adds it under TAG, and onCreateView binds the strings to
 * the layout. A click on the button looks up a listener, asks for the dismiss, and then calls the
 * listener. No reference to the listener is held between clicks; it is found each time from the
 * current activity.
 */
package com.obvaria.videochat.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.social.R;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * Shown to a callee who hangs up a direct call: the server's image, header and explanation of
 * what they missed, and one button. Only the button closes it; it tells the screen that shows the
 * call (a DialogListener among the activity's fragments, or the activity).
 */
public class VideoChatMissedYourChanceDialog extends NdBaseDialog implements View.OnClickListener {

    /**
     * Fragment tag used by showDialog, followed by the Bundle keys that newInstance writes and
     * onCreateView reads back.
     */
    private static final String TAG = "VCMissedYourChanceDialog";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_HEADER = "header";
    private static final String ARG_EXPLANATION = "explanation";
    private static final String ARG_BUTTON_TEXT = "buttonText";

    /**
     * Told when the user pressed the button.
     */
    public interface DialogListener {
        void onUnderstandButtonPressed();
    }

    /**
     * Any argument may be null. A null or empty image hides the image view, and a null or empty
     * button text keeps the layout's own label. Header and explanation go to setText as they are.
     */
    public static VideoChatMissedYourChanceDialog newInstance(String image, String header, String explanation, String buttonText) {
        VideoChatMissedYourChanceDialog dialog = new VideoChatMissedYourChanceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, image);
        args.putString(ARG_HEADER, header);
        args.putString(ARG_EXPLANATION, explanation);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The activity must be a FragmentActivity; nothing is shown once its state is saved.
     */
    public void showDialog(Activity activity) {
        // The instanceof test also makes both casts safe. The saved-state test returns early
        // because show commits a fragment transaction, which throws once state is saved; in either
        // case the dialog is silently dropped.
        if (!(activity instanceof FragmentActivity)
                || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            return;
        }
        show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches no longer close it, so the button click is the only
        // path that reaches the listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_chat_missed_your_chance, container, false);
        // With no arguments an empty Bundle is used instead, so every string reads as null and the
        // image is hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        NetworkImageView image = view.findViewById(R.id.niv_missed_chance_image);
        if (TextUtils.isEmpty(args.getString(ARG_IMAGE))) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageUrl(args.getString(ARG_IMAGE), VLCoreApplication.getInstance().getImageLoader());
        }
        ((TextView) view.findViewById(R.id.tv_missed_chance_header)).setText(args.getString(ARG_HEADER));
        ((TextView) view.findViewById(R.id.tv_missed_chance_explanation)).setText(args.getString(ARG_EXPLANATION));
        TextView button = view.findViewById(R.id.tv_missed_chance_button);
        if (!TextUtils.isEmpty(args.getString(ARG_BUTTON_TEXT))) {
            button.setText(args.getString(ARG_BUTTON_TEXT));
        }
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up before the dismiss is requested, while the dialog is still
        // attached and getActivity is non-null; it is told only afterwards.
        DialogListener listener = findListener();
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onUnderstandButtonPressed();
        }
    }

    private DialogListener findListener() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // The first fragment in the manager's list that implements DialogListener wins. This
        // dialog is itself in that list but does not implement the interface, so it is skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogListener) {
                return (DialogListener) fragment;
            }
        }
        // With no matching fragment the activity is tried; if neither matches, the click only
        // dismisses.
        return activity instanceof DialogListener ? (DialogListener) activity : null;
    }
}
