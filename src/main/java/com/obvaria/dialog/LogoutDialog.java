/*
 * Confirms logout, showing the stored username and check email, and on yes runs a chained
 * sign-out: Google sign-out, then a flush of native ad statistics, then a GET to "panel/logout".
 * The flush success callback, its error callback and a false return from flush all send the same
 * logout request. The logoutCallback and logoutErrorCallback fields finish the chain, and only the
 * success path clears local state.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.UserDetails;
import com.obvaria.social.R;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.warehouse.ProfileWarehouse;

public class LogoutDialog extends Dialog {

	private TextView mLogoutNoButton;
	private TextView mLogoutYesButton;
	private TextView mUsernameText;
	private TextView mEmailText;
	private String mUserId;
	private String mUsername;
	private ProfileWarehouse<UserDetails> mUserProfileWarehouse;

	public LogoutDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_for_steppedlogout);
		mLogoutNoButton = (TextView) findViewById(R.id.logout_no_button);
		mLogoutYesButton = (TextView) findViewById(R.id.logout_yes_button);
		mUsernameText = (TextView) findViewById(R.id.logoutUsername);
		mEmailText = (TextView) findViewById(R.id.logoutEmail);

		mUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
		mUsername = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername();

		mUserProfileWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance();
		UserDetails user =mUserProfileWarehouse.getUser( );
		// The labels are filled only when a cached profile exists, otherwise the layout text
		// stays; the email comes from session preferences, not from the profile object.
		if (user != null) {
			mUsernameText.setText(": " + mUsername);
			mEmailText.setText(": " + VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("user_check_email", ""));
		}

		mLogoutYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the network chain, so Google sign-out happens even when the server
				// logout later fails.
				VLCoreApplication.getInstance().googleSignOut();


				CustomJsonRequest.JsonRequestListener<JSONObject> flushCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, boolean noMoreData, boolean isCache) {
						VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET,
								"panel/logout",
								null,
								logoutCallback,
								logoutErrorCallback);
					}
				};
				Response.ErrorListener flushErrorCallback = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET,
								"panel/logout",
								null,
								logoutCallback,
								logoutErrorCallback);
					}
				};

				// When flush returns false the logout request is sent directly here; when it
				// returns true, sending it is left to flushCallback or flushErrorCallback.
				if(!VLCoreApplication.getInstance().getNativeAdStatisticsProxy().flush(flushCallback,flushErrorCallback)) {
					VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET,
							"panel/logout",
							null,
							logoutCallback,
							logoutErrorCallback);
				}
			}
		});

		mLogoutNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Field initializers run before the constructor body, so both callbacks are already set when
	 * the click listeners built there reference them.
	 */
	CustomJsonRequest.JsonRequestListener<JSONObject> logoutCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, boolean noMoreData, boolean isCache) {
			// Event logging and application logout run first; then a "session_id" in the response,
			// if present, is stored under the "sessionID" preference key.
			VLEventLogger.onLogout();
			ObvaRiaApplication.getInstance().logout();
			if (response.has("session_id")) {
				VLCoreApplication.getInstance().getSessionSharedPreferencesManager().
						putString("sessionID", response.optString("session_id"));
			}
			if (isShowing()) {
				// dismiss() detaches the dialog window rather than only hiding it.
				dismiss();
			}
		}
	};

	Response.ErrorListener logoutErrorCallback = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the dialog is only dismissed. No local logout or event logging happens.
			if (isShowing()) {
				dismiss();
			}
		}
	};
}
