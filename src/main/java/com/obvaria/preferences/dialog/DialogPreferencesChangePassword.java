/*
 * Password-change preference whose dialog holds three fields: old password, new password and the
 * new password again. The field references are refreshed each time the dialog view is bound. When
 * the dialog closes with the positive button and all three fields are non-empty, their values are
 * POSTed with save=1. The server's "flash" text or a connection-error toast reports the outcome.
 * The two new values are not compared here; both are sent.
 */
package com.obvaria.preferences.dialog;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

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

/**
 * A dialog and the data belongs to it.
 */

public class DialogPreferencesChangePassword extends  DialogPreference {
    private EditText oldPassword, newPassword, newPasswordAgain;
    /**
     * Because this is static, it is shared by every instance. It is assigned from the repeat field
     * on each positive close, even when the request is not sent.
     */
    private static String newPasswordText; // we should save what we send successfully in order to cache it

    public DialogPreferencesChangePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_for_password_change);
        setTitle(R.string.ChangePassword);
        setPositiveButtonText(R.string.Change);
        setNegativeButtonText(R.string.cancel);
    }

    /**
     * onDialogClosed reads these references, so they must be bound before the dialog closes.
     */
    @Override
    public void onBindDialogView(View view) {
        // Look up the password fields of the dialog view.
        oldPassword  	= (EditText) view.findViewById(R.id.txt_edit1);
        newPassword  	= (EditText) view.findViewById(R.id.txt_edit2);
        newPasswordAgain= (EditText) view.findViewById(R.id.txt_edit3);
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // positiveResult is true only for the positive button; cancel or dismissal does nothing.
        if(positiveResult) {
            // The local newPasswordText shadows the static field, which is why the assignment
            // below names the class.
            String oldPasswordText, newPasswordText, newPasswordAgainText;
            oldPasswordText   =  oldPassword.getText().toString();
            newPasswordText   =  newPassword.getText().toString();
            newPasswordAgainText   =  newPasswordAgain.getText().toString();
            DialogPreferencesChangePassword.newPasswordText = newPasswordAgain.getText().toString();
            // If any field is empty, nothing is sent and no message is shown.
            if (!oldPasswordText.equals("") && !newPasswordText.equals("") && !newPasswordAgainText.equals("")) {
                // prepare url parameters
                Map<String, String> parameters = new HashMap<String, String>(4);
                parameters.put("oldpassword",    oldPasswordText);
                parameters.put("password",       newPasswordText);
                parameters.put("passwordagain",  newPasswordAgainText);
                parameters.put("save",           "1");
                VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "profile/change_password", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCached, boolean isLoadingMoreEnable) {
                        // Prepare a toast and show it to the user
                        String flash = response.optString("flash");
                        // The toast shows the server's flash text without first checking it for
                        // emptiness.
                        Utils.showToast(getContext(), flash);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.showToast(getContext(),  getContext().getResources().getString(R.string.Error_check_internet_connection));
                    }
                });

            }
        }
    }
}
