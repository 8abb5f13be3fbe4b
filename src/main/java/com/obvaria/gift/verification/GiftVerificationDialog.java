package com.obvaria.gift.verification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.app.ObvaRiaDialogFragment;

/**
 * A title-less dialog of the gift verification screen, shown under its own fragment tag (added
 * with state loss allowed when the activity has already saved its state). A dialog given a
 * listener type holds the host activity as its listener while it exists; the host must implement
 * that type, or onCreate throws ClassCastException.
 */
public abstract class GiftVerificationDialog<L> extends ObvaRiaDialogFragment {

    private final String mDialogTag;
    private final Class<L> mListenerClass;
    protected L mListener;

    protected GiftVerificationDialog(String dialogTag, Class<L> listenerClass) {
        mDialogTag = dialogTag;
        mListenerClass = listenerClass;
    }

    public void showDialog(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), mDialogTag);
        } catch (IllegalStateException e) {
            activity.getSupportFragmentManager().beginTransaction().add(this, mDialogTag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListenerClass != null) {
            mListener = mListenerClass.cast(getActivity());
        }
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
}
