/*
 * Shows the user's email state from a server JSON object and offers the matching actions. When
 * "confirmed" is true, every input, instruction and button view is hidden, leaving only the
 * address and a message. Otherwise the user can type a new address and submit it, or ask for the
 * confirmation mail again. Both requests show the server's "flash" text as a toast, or a
 * connection-error toast on failure. The dialog dismisses itself as soon as a request is queued,
 * so these toasts appear after it has closed, using its context.
 */
package com.obvaria.preferences.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class DialogPreferencesChangeEmail extends Dialog {

    private Button resendButton, doneButton, cancelButton;
    private EditText editEmail;

    @SuppressWarnings("unchecked")
    public DialogPreferencesChangeEmail(Context context, final JSONObject object) {
        super(context);
        setContentView(R.layout.dialog_for_email_change);
        setTitle(R.string.ChangeEmail);

        // optBoolean yields false when the key is missing or not a boolean (the string "true" also
        // counts as true), so a missing flag selects the unconfirmed state.
        if (object.optBoolean("confirmed")) {
            confirmedEmailState(object);
        } else {
            unconfirmedEmailState(object);
        }

        // -------------------------------------------------------------------------------------
        // Button Listeners
        // -------------------------------------------------------------------------------------
        doneButton        = (Button)   findViewById(R.id.btn_positive);
        resendButton      = (Button)   findViewById(R.id.btn_resend_confirmation);
        cancelButton      = (Button)   findViewById(R.id.btn_negative);
        editEmail         = (EditText) findViewById(R.id.txt_edit);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newMailAddress = editEmail.getText().toString();

                // An empty field sends nothing and leaves the dialog open.
                if (!newMailAddress.equals("")) {
                    final Map<String, String> parameters = new HashMap<String, String>(2);

                    parameters.put("email",  newMailAddress);
                    parameters.put("change", "1");

                    // The "change" flag of "1" goes with the new address in the POST body.
                    VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "profile/change_email", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object, boolean isCached, boolean isLoadMoreVisible) {
                            String flash = object.optString("flash");

                            // optString returns "" when "flash" is absent, so a reply without a
                            // message shows no toast.
                            if (!TextUtils.isEmpty(flash)) {
                                Utils.showToast(getContext(), flash);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.showToast(getContext(), getContext().getResources().getString(R.string.Error_check_internet_connection));
                        }
                    });
                    // This runs right after the request is queued, not in the callbacks, so the
                    // dialog closes before any reply arrives.
                    dismiss();
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GET request carries no parameters (null map). The result is reported only
                // through toasts, as for the change request.
                VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, "mail/resend_confirmation", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object, boolean isCached, boolean isLoadMoreVisible) {
                        String flash = object.optString("flash");

                        if (!TextUtils.isEmpty(flash)) {
                            Utils.showToast(getContext(), flash);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.showToast(getContext(), getContext().getResources().getString(R.string.Error_check_internet_connection));
                    }
                });
                dismiss();
            }
        });
    }

    /**
     * Only txt_email and txt_confirmed stay visible, showing "user_email" and "text1".
     */
    private void confirmedEmailState(JSONObject object) {
        // In this case other elements become no use whatsoever. We remove their views
        findViewById(R.id.txt_how_to_confirm_title).setVisibility(View.GONE);
        findViewById(R.id.txt_how_to_confirm).setVisibility(View.GONE);
        findViewById(R.id.btn_resend_confirmation).setVisibility(View.GONE);
        findViewById(R.id.txt_email_title).setVisibility(View.GONE);
        findViewById(R.id.txt_edit).setVisibility(View.GONE);
        findViewById(R.id.btn_positive).setVisibility(View.GONE);
        findViewById(R.id.btn_negative).setVisibility(View.GONE);

        // user mail address
        ((TextView) findViewById(R.id.txt_email)).setText(object.optString("user_email"));
        // text1
        ((TextView) findViewById(R.id.txt_confirmed)).setText(object.optString("text1"));
    }

    /**
     * All views stay visible. The current address is set as a hint rather than as text, so the
     * field starts empty and Done does nothing until something is typed.
     */
    private void unconfirmedEmailState(JSONObject object) {
        // user mail address
        ((TextView) findViewById(R.id.txt_email)).setText(object.optString("user_email"));
        // text1
        ((TextView) findViewById(R.id.txt_confirmed)).setText(object.optString("text1"));
        // text2
        ((TextView) findViewById(R.id.txt_how_to_confirm)).setText(object.optString("text2"));

        ((EditText) findViewById(R.id.txt_edit)).setHint(object.optString("user_email"));
    }
}
