/*
 * Shows a non-cancelable message dialog with an optional icon and two text buttons, configured
 * entirely through fragment arguments. newInstance packs the icon, message and button labels into
 * the arguments, onCreateView reads them back, and onClick forwards the tapped button to the
 * listener before dismissing. The listener is held only in a field set through setListener and
 * cleared on detach, so it is not carried across recreation.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvaria.app.ObvaRiaDialogFragment;
import com.obvaria.social.R;

public class BorderlessButtonStyleDialog extends ObvaRiaDialogFragment implements View.OnClickListener {

    private static final String ARG_ICON = "icon";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON_TEXT = "positive_button_text";
    private static final String ARG_NEGATIVE_BUTTON_TEXT = "negative_button_text";

    /**
     * Tag used by showDialog to find and replace a dialog of this kind already shown.
     */
    private static final String DIALOG_TAG = "borderless_button_style_dialog";

    private DialogListener mListener;


    /**
     * An icon of 0 hides the icon view; the message may be styled text because it is stored as a
     * CharSequence.
     */
    public static BorderlessButtonStyleDialog newInstance(int icon, CharSequence message,
                                                          String positiveButtonText,
                                                          String negativeButtonText) {
        BorderlessButtonStyleDialog dialog = new BorderlessButtonStyleDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, icon);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        dialog.setArguments(args);
        return dialog;
    }

    public void showDialog(FragmentActivity act) {
        FragmentManager fm = act.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The earlier instance is removed in the same transaction that shows the new one, so two
        // dialogs never stack under this tag; the back-stack entry lets the back key undo the
        // transaction.
        Fragment prev = fm.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        show(ft, DIALOG_TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = super.onCreateDialog(savedInstanceState);
        // setCancelable on the fragment blocks cancelling by the back key, and touch-outside
        // cancelling is also off, so in normal use the two buttons are the way to close it.
        setCancelable(false);
        builder.setCanceledOnTouchOutside(false);

        if (builder.getWindow() != null) {
            // Title removal has to precede content setup. The width is 90 percent of the visible
            // display frame, so 1080 px gives 972, and the height wraps the content.
            builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            Rect displayRectangle = new Rect();
            View view = builder.getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(displayRectangle);
            builder.getWindow().setLayout((int) (displayRectangle.width() * 0.90),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        return builder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_borderless_button_style, container, false);

        if (getArguments() != null) {
            ImageView icon = view.findViewById(pelmelin.core.R.id.iv_icon);
            // Bundle.getInt returns 0 for an absent key, so a missing icon and an explicit 0 both
            // hide the view.
            if (getArguments().getInt(ARG_ICON) == 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageResource(getArguments().getInt(ARG_ICON));
            }

            TextView message = view.findViewById(R.id.tv_message);
            message.setText(getArguments().getCharSequence(ARG_MESSAGE));

            TextView positiveButton = view.findViewById(R.id.btn_positive);
            positiveButton.setText(getArguments().getString(ARG_POSITIVE_BUTTON_TEXT));
            positiveButton.setOnClickListener(this);

            TextView negativeButton = view.findViewById(R.id.btn_negative);
            negativeButton.setText(getArguments().getString(ARG_NEGATIVE_BUTTON_TEXT));
            negativeButton.setOnClickListener(this);
        }

        return view;
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the fragment holds no reference to the listener; a recreated instance needs
        // setListener again.
        mListener = null;
    }

    @Override
    public boolean dismissOnRecreate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The callback is picked by the clicked view's id and runs before dismiss; with no
        // listener set, the dialog still closes.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    mListener.onPositiveButtonClicked();
                    break;
                case R.id.btn_negative:
                    mListener.onNegativeButtonClicked();
                    break;
                default:
                    break;
            }
        }

        dismiss();
    }

    public interface DialogListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

}
