/*
 * Feedback dialog that POSTs a non-empty message body with send=1. The dialog closes only once the
 * server replies or the request fails, showing "flash" or a connection-error toast. Its window is
 * sized to about 90% of the display width. It is also made focusable with the soft keyboard forced
 * visible, so typing can start at once.
 */
package com.obvaria.preferences.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class DialogPreferencesFeedback extends Dialog {

    private EditText feedback;

    @SuppressWarnings("unchecked")
    public DialogPreferencesFeedback(final Context context) {
        super(context);
        setContentView(R.layout.dialog_for_feedback);
        Button positiveButton = (Button) findViewById(R.id.btn_positive);
        Button negativeButton = (Button) findViewById(R.id.btn_negative);
        feedback = (EditText) findViewById(R.id.body);

        // positive button
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackText = feedback.getText().toString();
                // Empty feedback sends nothing and keeps the dialog open.
                if (!feedbackText.equals("")) {
                    final Map<String, String> parameters = new HashMap<String, String>(2);
                    parameters.put("body",  feedbackText);
                    parameters.put("send",  "1");

                    VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "msg/feedback", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object, boolean isCached, boolean isLoadMoreVisible) {

                            // Prepare a toast and show it to the user
                            String flash = object.optString("flash");
                            Utils.showToast(getContext(), flash);
                            // Dismissal waits for the reply, so the dialog stays on screen while
                            // the request is in flight.
                            dismiss();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.showToast(getContext(), getContext().getResources().getString(R.string.Error_check_internet_connection));
                            dismiss();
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

        // This lets the back key close the dialog without sending anything.
        setCancelable(true);

        if (getWindow() != null) {
            // Integer division runs first. For example, 1440 px gives 1440 / 100 = 14, and 14 * 90
            // = 1260 px wide.
            getWindow().setLayout(getWidth(context) / 100 * 90, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        try {
            // Clearing these two flags lets the window take focus and route keyboard input to the
            // EditText. ALWAYS_VISIBLE then shows the soft keyboard when the window gains focus.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the width in pixels that the default display reports through getMetrics. It is
     * static, so it needs only a Context and no dialog.
     */
    public static int getWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

}
