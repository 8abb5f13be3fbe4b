/*
 * Username-change dialog. The caller fills its hint and explanatory text from a server response
 * through setDialogTextBoxes. A non-empty name is POSTed with save=1 and also kept in a static
 * field. A "flash" reply is shown as a toast. Only a success value of "1" saves the name into the
 * session preferences, closes the dialog and restarts the application. On other replies or network
 * errors the dialog stays open, so the user can try again.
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
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class DialogPreferencesChangeUserName extends Dialog {

    private TextView change;
    private EditText userNameEditText;
    /**
     * This is set on every non-empty submit, before the request is sent, and read back in the
     * success callback. It is static, so it is shared across instances.
     */
    private static String newUsernameText; // we should save what we send successfully in order to cache it

    @SuppressWarnings("unchecked")
    public DialogPreferencesChangeUserName(Context context) {
        super(context);
        setContentView(R.layout.dialog_for_username_change);
        change 		 		= (TextView) findViewById(R.id.txt_change);
        userNameEditText = (EditText) findViewById(R.id.txt_edit);
        Button positiveButton   = (Button)findViewById(R.id.btn_positive);
        Button negativeButton   = (Button)findViewById(R.id.btn_negative);

        // positive button
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userNameText = userNameEditText.getText().toString();
                // An empty name sends nothing and leaves the dialog open.
                if (!userNameText.equals("")) {
                    final Map<String, String> parameters = new HashMap<String, String>(2);
                    parameters.put("username", userNameText);
                    parameters.put("save",     "1");
                    DialogPreferencesChangeUserName.newUsernameText = userNameText;

                    VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "profile/change_username", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object, boolean isCached, boolean isLoadMoreVisible) {
                            String flash   = object.optString("flash");
                            String success = object.optString("success");

                            if (!TextUtils.isEmpty(flash)) {
                                Utils.showToast(getContext(), flash);
                            }

                            // optString yields "" when "success" is missing, and that fails this
                            // test, so the dialog stays open.
                            if (success.equals("1")) {
                                // The name is stored before the restart, so the restarted
                                // application reads the new name from the session preferences.
                                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putString("username" ,DialogPreferencesChangeUserName.newUsernameText);
                                dismiss();
                                ObvaRiaApplication.getInstance().restartApplication();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.showToast(getContext(), getContext().getResources().getString(R.string.Error_check_internet_connection));
                        }
                    });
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
     * The views were looked up in the constructor, so this can be called any time after
     * construction. Missing keys give "" through optString, which leaves an empty hint or text.
     */
    public void setDialogTextBoxes(JSONObject dialogResponse) {
        userNameEditText.setHint(dialogResponse.optString("username"));
        change.setText(dialogResponse.optString("text"));
    }
}
