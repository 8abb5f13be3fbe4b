/*
 * Shows a dialog for editing a status text and hands the edited text to a listener. A factory
 * method stores the starting status and title in the fragment arguments. onCreate reads the status
 * back into mStatus, onCreateDialog removes the title bar and background, and onCreateView fills
 * the layout, sizes it and wires the buttons. The listener comes from the host activity in
 * onAttach when that activity implements the nested interface, or from setListener. Done passes
 * the text to the listener and closes the dialog, while Cancel only closes it.
 */
package com.obvaria.profile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

public class ChangeStatusDialog extends DialogFragment {

    private static final String ARG_STATUS = "status";
    private static final String ARG_TITLE = "title";
    private String mStatus;

    /**
     * Takes the default title from the set_status string of the application resources, then builds
     * the dialog the same way as the two-argument version.
     */
    public static ChangeStatusDialog newInstance(String status) {
        Resources r = ObvaRiaApplication.getInstance().getResources();
        String title = r.getString(R.string.set_status);
        return newInstance(status, title);
    }

    /**
     * Status and title go into the arguments bundle rather than into fields, so they are restored
     * when the system recreates the fragment.
     */
    public static ChangeStatusDialog newInstance(String status, String title) {
        ChangeStatusDialog fragment = new ChangeStatusDialog();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private ChangeStatusDialogInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStatus = getArguments().getString(ARG_STATUS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the failed cast is ignored, and
            // any listener already set through setListener stays in place.
            mListener = (ChangeStatusDialogInteractionListener) activity;
        } catch (ClassCastException ignore) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_change_status, container, false);
        // The resize is posted so that it runs after the view is attached and has layout
        // parameters from its parent.
        view.post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Integer math multiplies first, so a 1080-pixel display gives 1080 * 85 / 100 =
                // 918 pixels, which is 85 percent of the width.
                params.width = width * 85 / 100;
                view.setLayoutParams(params);
                view.invalidate();
            }
        });
        EditText statusView = (EditText) view.findViewById(R.id.status);
        statusView.setText(mStatus);

        TextView titleView = (TextView) view.findViewById(coil.base.R.id.title);
        titleView.setText(getArguments().getString(ARG_TITLE));

        view.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mStatus = ((TextView) view.findViewById(R.id.status)).getText().toString();
                // When there is no listener, the NullPointerException is swallowed and the dialog
                // still closes, dropping the typed text.
                try {
                    mListener.updateStatus(mStatus);
                } catch (NullPointerException ignore) {
                }
                dismiss();
            }
        });
        view.findViewById(pelmelin.core.R.id.cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        statusView.requestFocus();
        // Clearing these flags and forcing the soft input visible opens the keyboard on the status
        // field. Any failure, such as having no dialog window, is ignored so the view is still
        // returned.
        try {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
        }
        return view;
    }

    public void setListener(ChangeStatusDialogInteractionListener listener) {
        this.mListener = listener;
    }

    public interface ChangeStatusDialogInteractionListener {
        void updateStatus(String status);
    }
}
