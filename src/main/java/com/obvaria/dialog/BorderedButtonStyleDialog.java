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

/**
 * Single-action dialog with an icon, a message and a call-to-action button. Its contents live in
 * the argument Bundle, so they survive re-creation.
 */
public class BorderedButtonStyleDialog extends ObvaRiaDialogFragment implements View.OnClickListener {

    public static final String DIALOG_TAG = "bordered_button_style_dialog";

    private static final String ARG_ICON = "icon";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CALL_TO_ACTION_TEXT = "call_to_action_text";

    private static final String ENABLE_OUTSIDE_CLICK = "enable_outside_click";

    private DialogListener mListener;

    /**
     * Return a bordered button style dialog which can not be canceled when clicked outside
     * @param icon Icon of dialog
     * @param message Message which will be displayed about the icon
     * @param callToActionText Text of Call to action button
     * @return New instance of bordered button style dialog
     */
    public static BorderedButtonStyleDialog newInstance(int icon, CharSequence message,
                                                       String callToActionText) {
        // This overload leaves ENABLE_OUTSIDE_CLICK unset, and a missing key reads as false.
        BorderedButtonStyleDialog dialog = new BorderedButtonStyleDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, icon);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putString(ARG_CALL_TO_ACTION_TEXT, callToActionText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Return a bordered button style dialog which may or may not be canceled when clicked outside
     * @param icon Icon of dialog
     * @param message Message which will be displayed about the icon
     * @param callToActionText Text of Call to action button
     * @param enableOutsideClick Whether the dialog is canceled when touched outside
     * @return New instance of bordered button style dialog
     */
    public static BorderedButtonStyleDialog newInstance(int icon, CharSequence message,
                                                        String callToActionText, Boolean enableOutsideClick) {
        BorderedButtonStyleDialog dialog = new BorderedButtonStyleDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, icon);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putString(ARG_CALL_TO_ACTION_TEXT, callToActionText);
        // putBoolean takes a primitive, so a null enableOutsideClick throws NullPointerException
        // during unboxing.
        args.putBoolean(ENABLE_OUTSIDE_CLICK, enableOutsideClick);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Removes any dialog already shown under DIALOG_TAG, so only one is shown at a time. The back
     * stack entry lets Back pop it.
     */
    public void showDialog(FragmentActivity act) {
        FragmentManager fm = act.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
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
        Boolean enableOutsideClick = getArguments().getBoolean(ENABLE_OUTSIDE_CLICK);
        if(enableOutsideClick == null)
            enableOutsideClick = false;
        Dialog builder = super.onCreateDialog(savedInstanceState);

        // Not cancelable by default. Outside touches follow the argument.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(enableOutsideClick);

        // requestFeature must come before content is added. The width is 90% of the visible frame;
        // for example, 1080 px gives 972 px.
        if (builder.getWindow() != null) {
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
        View view = inflater.inflate(R.layout.dialog_bordered_button_style, container, false);

        // Without arguments, the layout defaults show and the button has no click handler.
        if (getArguments() != null) {
            ImageView icon = view.findViewById(pelmelin.core.R.id.iv_icon);
            icon.setImageResource(getArguments().getInt(ARG_ICON));

            TextView message = view.findViewById(R.id.tv_message);
            message.setText(getArguments().getCharSequence(ARG_MESSAGE));

            TextView callToAction = view.findViewById(R.id.tv_call_to_action);
            callToAction.setText(getArguments().getString(ARG_CALL_TO_ACTION_TEXT));
            callToAction.setOnClickListener(this);
        }

        return view;
    }

    /**
     * The listener is not kept in the arguments and is cleared on detach. After re-creation it
     * must be set again, or clicks only dismiss.
     */
    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean dismissOnRecreate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so the callback can show another dialog under the same
        // tag.
        dismiss();
        if (mListener != null) {
            mListener.onCallToActionClicked();
        }
    }

    public interface DialogListener {
        void onCallToActionClicked();
    }

}
