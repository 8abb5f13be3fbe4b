/*
 * Collects reasons for deleting the profile in a plain dialog with twelve checkboxes and a
 * free-text field, and posts them to the server. The Send button joins the tags of the checked
 * boxes into a space-separated string. It requires either those tags or some typed text, queues
 * the request and closes at once. The response callback then shows a success dialog whose OK logs
 * the user out, or a connection-error toast. A second request path without parameters shows the
 * server's flash message instead.
 */
package com.obvaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class DeleteProfileFeedBackDialog extends Dialog {
    /**
     * Must match the number of checkbox ids wired in the constructor, because the Send loop walks
     * exactly this many entries.
     */
    private static final int CHECK_BOX_NUMBER = 12;
    private Context mContext;
    /**
     * Order follows the assignments below; each box's view tag is the token sent to the server for
     * that reason, so every box needs a tag in the layout.
     */
    private CheckBox [] checkBoxViews;
    private Button positiveButton;
    private EditText et_ownReason;
    private TextView tv_ownReason;
    private Button negativeButton;
    private String mOwnReason;
    public DeleteProfileFeedBackDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_for_delete_profile_feedback);
        setTitle(R.string.delete_profile);
        checkBoxViews = new CheckBox[CHECK_BOX_NUMBER];
        positiveButton = (Button)findViewById(R.id.btn_positive);
        negativeButton = (Button)findViewById(R.id.btn_negative);
        checkBoxViews[0] = (CheckBox)findViewById(R.id.technical_problems);
        checkBoxViews[1] = (CheckBox)findViewById(R.id.bad_usability);
        checkBoxViews[2] = (CheckBox)findViewById(R.id.many_messages);
        checkBoxViews[3] = (CheckBox)findViewById(R.id.many_notifications);
        checkBoxViews[4] = (CheckBox)findViewById(R.id.few_response);
        checkBoxViews[5] = (CheckBox)findViewById(R.id.fake_profiles);
        checkBoxViews[6] = (CheckBox)findViewById(R.id.expensive_credits);
        checkBoxViews[7] = (CheckBox)findViewById(R.id.pay_premium_account);
        checkBoxViews[8] = (CheckBox)findViewById(R.id.having_relationship);
        checkBoxViews[9] = (CheckBox)findViewById(R.id.not_interesting);
        checkBoxViews[10] = (CheckBox)findViewById(R.id.not_helpful);
        checkBoxViews[11] = (CheckBox)findViewById(R.id.prefer_other_apps);
        et_ownReason = (EditText)findViewById(R.id.txt_own_reason);
        tv_ownReason = (TextView)findViewById(R.id.tv_own_reason);
        // Adds a colon to the label text from the layout when the dialog is built.
        tv_ownReason.setText(tv_ownReason.getText()+":");
        // Makes the window resize to the space left by the soft keyboard instead of panning, since
        // the layout holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = "";
                // If only the boxes tagged A and B are checked, the loop builds "A B " and the
                // trailing space is cut to give "A B"; with none checked the reason stays empty.
                for(int index = 0; index < CHECK_BOX_NUMBER; ++index){
                    if(checkBoxViews[index].isChecked()){
                        reason += checkBoxViews[index].getTag().toString();
                        reason += " ";
                    }
                }
                if(reason.length() != 0){
                    reason = reason.substring(0, reason.length() - 1);
                }

                // Typed text is not trimmed, so a single space counts as a reason; with neither
                // tags nor text, only a toast asks the user to choose one.
                if(reason.length() > 0 || et_ownReason.getText().toString().length() > 0) {
                    Map<String, String> params = new HashMap<>();
                    // "reason" carries the free text and "selected" carries the checkbox tags.
                    params.put("reason", et_ownReason.getText().toString());
                    params.put("selected", reason);
                    VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(
                            Request.Method.POST, "deleteprofile/waplog_request", params,
                            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject, boolean containsPremiumUser,
                                                       boolean isPremiumUser) {
                                    // The session flag is removed on any parsed response, before
                                    // success is checked.
                                    VLCoreApplication.getInstance().getSessionSharedPreferencesManager().remove("show_ugc_dialog");
                                    // A missing success key counts as failure and shows the same
                                    // connection-error toast as a transport error.
                                    if(jsonObject.optBoolean("success", false)){
                                        showDeletionSuccessDialog();
                                    }
                                    else{
                                        Utils.showToast(getContext(), getContext().getResources().getString(
                                                R.string.Error_check_internet_connection));
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Utils.showToast(getContext(), getContext().getResources().getString(
                                            R.string.Error_check_internet_connection));
                                }
                            });
                    // Dismissed right after queueing, so the callbacks run after the dialog is
                    // gone and use its context only for toasts and the follow-up dialog.
                    dismiss();
                }else {
                    Utils.showToast(mContext, R.string.delete_profile_choose_one);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The message resource is parsed as HTML, and pressing OK logs the user out through the
     * application instance.
     */
    private void showDeletionSuccessDialog() {
        new ObvaRiaDialogBuilder(getContext())
                .setTitle(R.string.delete_profile)
                .setMessage(Html.fromHtml(getContext().getResources()
                        .getString(R.string.delete_account_feedback)))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VLCoreApplication.getInstance().logout();
                    }
                })
                .show();
    }

    /**
     * Uses the same endpoint as the Send handler but without parameters; the reply's flash text
     * decides what the user sees.
     */
    private void deleteProfileRequest() {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(
                Request.Method.POST, "deleteprofile/waplog_request", null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject, boolean containsPremiumUser,
                                           boolean isPremiumUser) {

                        // A non-null flash with success opens a dialog that ends in logout, a
                        // non-null flash without success becomes a toast, and a reply with no
                        // flash shows nothing.
                        if(!jsonObject.isNull("flash") && jsonObject.optBoolean("success", false)){
                            displayFlashDialog(jsonObject.optString("flash"));
                        }
                        else if(!jsonObject.isNull("flash") && !jsonObject.optBoolean("success", false)){
                            Utils.showToast(getContext(), jsonObject.optString("flash"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Utils.showToast(getContext(), getContext().getResources().getString(
                                R.string.Error_check_internet_connection));
                    }
                });
    }

    private void displayFlashDialog(String flash) {
        // mContext has to be an Activity for this cast; the dialog is skipped while that activity
        // is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new ObvaRiaDialogBuilder(getContext())
                    .setMessage(flash)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs out, as the success dialog's OK button does.
                            VLCoreApplication.getInstance().logout();
                        }
                    })
                    .setTitle(R.string.delete_profile);
            builder.show();
        }
    }
}
