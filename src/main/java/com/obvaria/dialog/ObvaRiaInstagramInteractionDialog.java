/*
 * Builds the body of an Instagram interaction dialog from a JSON object: a photo, a title, body
 * text, and an optional checkbox with an info line that shows only while the box is checked.
 * getDialogView inflates and fills the view and keeps the checkbox and info-line references in
 * fields. onDialogShown then colours the buttons and sizes the window. getRequestParams reads the
 * kept checkbox to report its state as a "checked" parameter, so it depends on getDialogView
 * having run first.
 */
package com.obvaria.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.social.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.instagram.InstagramInteractionDialog;

public class ObvaRiaInstagramInteractionDialog extends InstagramInteractionDialog {

    private CheckBox checkBox;
    private TextView checkBoxInfo;

    public ObvaRiaInstagramInteractionDialog(FragmentActivity activity, JSONObject jsonObject) {
        super(activity, jsonObject);
    }

    @Override
    public View getDialogView() {
        JSONObject json = getJsonObject();

        // The view is inflated without a parent, and the photo loads from the "image" URL through
        // the application's shared image loader. optString turns a missing key into an empty
        // string rather than failing.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_instagram, null, false);
        ((NetworkImageView) dialogView.findViewById(R.id.iv_instagram_photo)).setImageUrl(json.optString("image"), VLCoreApplication.getInstance().getImageLoader());
        ((TextView) dialogView.findViewById(pelmelin.core.R.id.tv_title)).setText(json.optString("title"));
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText(json.optString("content"));
        checkBox = (CheckBox) dialogView.findViewById(R.id.cb_instagram);
        checkBoxInfo = (TextView) dialogView.findViewById(R.id.tv_checkbox_info);
        
        // A checkbox appears only when the JSON has checkbox_text. Without checkbox_info_text the
        // info line is hidden and its field is set to null, and both the listener and the check
        // below skip it when it is null.
        if (json.has("checkbox_text")) {
            if (!json.has("checkbox_info_text")) {
                checkBoxInfo.setVisibility(View.GONE);
                checkBoxInfo = null;
            } else {
                checkBoxInfo.setText(json.optString("checkbox_info_text"));
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkBoxInfo != null) {
                        checkBoxInfo.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
            // The listener is attached before setChecked, so a state change here already updates
            // the info line. The explicit update below covers the case where the state stays the
            // same and the listener never fires.
            checkBox.setChecked(json.optBoolean("checkbox_checked"));
            checkBox.setText(json.optString("checkbox_text"));
            checkBox.setVisibility(View.VISIBLE);
            if (checkBoxInfo != null) {
                checkBoxInfo.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
            }

        } else {
            checkBox.setVisibility(View.GONE);
            if (checkBoxInfo != null) {
                checkBoxInfo.setVisibility(View.GONE);
                checkBoxInfo = null;
            }
        }

        // setButtonTintList exists only from API 21. The same colour is given to the checked and
        // unchecked states, so the box stays the primary colour either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getActivity().getResources().getColor(R.color.primary);
            ColorStateList checkboxColorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}},
                    new int[]{color, color}
            );
            checkBox.setButtonTintList(checkboxColorStateList);
        }

        return dialogView;
    }

    @Override
    public void onDialogShown(AlertDialog dialog) {
        super.onDialogShown(dialog);

        // getButton is called only after the dialog is shown, because an AlertDialog creates its
        // buttons during show().
        int color = getActivity().getResources().getColor(R.color.primary);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);

        Rect displayRectangle = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        // The width is 90% of the activity's visible display frame, so a 1080 px frame gives 972
        // px. The height wraps the content.
        window.setLayout((int)(displayRectangle.width() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected Map<String, String> getRequestParams() {
        // checkBox is null until getDialogView assigns it, and in that case this returns null
        // instead of a map. A checkbox hidden for lack of checkbox_text is still assigned, so its
        // current state is reported as "checked" anyway.
        if (checkBox != null) {
            Map<String, String> params = new HashMap<>();
            params.put("checked", String.valueOf(checkBox.isChecked()));
            return params;
        }
        return null;
    }
}
