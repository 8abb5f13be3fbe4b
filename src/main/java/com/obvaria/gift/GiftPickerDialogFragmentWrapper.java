package com.obvaria.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.model.GiftItem;
import com.obvaria.social.R;

/**
 * Shows the gift picker as a dialog over a profile, a story or a video call. The picked gift is
 * handed on to the fragment that opened the dialog (or its activity), and the dialog closes.
 */
public class GiftPickerDialogFragmentWrapper extends ObvaRiaDialogFragment implements GiftPickerFragment.GiftPickerListener {

    private static final String TAG = "GiftPickerDialogFragmentWrapper";
    private static final String DIALOG_TAG = "GiftPickerDialog";

    private static final String ARG_VIDEO_CHAT = "videoChat";
    private static final String ARG_COINS = "coins";

    public static void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, new GiftPickerDialogFragmentWrapper());
    }

    /**
     * The call's gift catalog, with the coin balance the call keeps.
     */
    public static void showDialogInsideVideoChat(FragmentManager fragmentManager, int userCoins) {
        GiftPickerDialogFragmentWrapper dialog = new GiftPickerDialogFragmentWrapper();
        Bundle args = new Bundle();
        args.putBoolean(ARG_VIDEO_CHAT, true);
        args.putInt(ARG_COINS, userCoins);
        dialog.setArguments(args);
        show(fragmentManager, dialog);
    }

    private static void show(FragmentManager fragmentManager, GiftPickerDialogFragmentWrapper dialog) {
        // A picker already open is replaced, so two never stack.
        Fragment previous = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (previous instanceof GiftPickerDialogFragmentWrapper) {
            ((GiftPickerDialogFragmentWrapper) previous).dismissAllowingStateLoss();
        }
        try {
            dialog.show(fragmentManager, DIALOG_TAG);
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The picker draws its own title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_picker_wrapper, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.fl_gift_picker) == null) {
            Bundle args = getArguments();
            GiftPickerFragment picker = args != null && args.getBoolean(ARG_VIDEO_CHAT)
                    ? GiftPickerFragment.newInstance(false, true, args.getInt(ARG_COINS))
                    : GiftPickerFragment.newInstance(false, false);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_gift_picker, picker).commit();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Wide enough for the grid; a dialog window wraps its content by default.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onGiftPicked(int position, GiftItem gift) {
        GiftPickerFragment.GiftPickerListener listener = findHostListener();
        if (listener != null) {
            listener.onGiftPicked(position, gift);
        }
        dismissAllowingStateLoss();
    }

    /**
     * The fragment that opened the dialog, or one of its parents, else the activity.
     */
    private GiftPickerFragment.GiftPickerListener findHostListener() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof GiftPickerFragment.GiftPickerListener) {
                return (GiftPickerFragment.GiftPickerListener) parent;
            }
            parent = parent.getParentFragment();
        }
        Context context = getActivity();
        return context instanceof GiftPickerFragment.GiftPickerListener ? (GiftPickerFragment.GiftPickerListener) context : null;
    }
}
