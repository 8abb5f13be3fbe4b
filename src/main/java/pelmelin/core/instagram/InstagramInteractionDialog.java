/*
 * Shows an alert dialog whose body comes from subclasses through getDialogView and whose buttons
 * report the user's choice to server URLs taken from a JSON config. displayDialogFlow reads the
 * config, builds one click listener shared by both buttons, and shows the dialog, first dismissing
 * any dialog from this class still on screen. A positive answer on an unverified config runs
 * Instagram verification first and posts to the positive URL only on success; otherwise the chosen
 * button's URL is posted at once. The activity and the shown dialog are held through weak
 * references.
 */
package pelmelin.core.instagram;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.util.ContextUtils;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;
import pelmelin.core.volley.VolleyProxy;

public abstract class InstagramInteractionDialog {

    /**
     * Static, so it is shared by every instance: at most one of these dialogs is tracked at a
     * time, and the dismiss listener resets it to null.
     */
    private static WeakReference<AlertDialog> sAlertDialog;

    private WeakReference<FragmentActivity> mActivity;

    private JSONObject mJsonObject;

    public InstagramInteractionDialog(FragmentActivity activity, JSONObject jsonObject) {
        this.mActivity = new WeakReference<>(activity);
        this.mJsonObject = jsonObject;
    }

    public abstract View getDialogView();

    public void displayDialogFlow() {

        // If the activity has already been collected, nothing is shown.
        if (mActivity.get() != null) {

            if (mJsonObject.optBoolean("check_instagram")) {
                if (!ContextUtils.isPackageInstalled("com.instagram.android")) {
                    // Skip the dialog when Instagram is not installed
                    return;
                }
            }

            // optString and optBoolean return an empty string and false for missing keys, so an
            // absent verified flag means verification runs on a positive click.
            final String positiveUrl = mJsonObject.optString("positive_callback_url");
            final String negativeUrl = mJsonObject.optString("negative_callback_url");
            final boolean verified = mJsonObject.optBoolean("verified");
            final String scope = mJsonObject.optString("scope");
            final String callbackUrl = mJsonObject.optString("oauth_callback_url");
            View dialogView = InstagramInteractionDialog.this.getDialogView();

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Resolved at click time: an activity that implements IVolleyProxy sends the
                    // request itself; otherwise the shared default proxy does.
                    final IVolleyProxy volleyProxy = (mActivity.get() instanceof IVolleyProxy) ?
                            (IVolleyProxy) mActivity.get() : VolleyProxy.getDefaultVolleyProxy();
                    // Verification runs only for the positive button on an unverified config; a
                    // negative click, or a positive one when verified is true, goes straight to
                    // the else branch.
                    boolean verify = !verified && which == DialogInterface.BUTTON_POSITIVE;

                    if (verify) {
                        VerificationHandler handler = VerificationHandler.getInstance(volleyProxy);
                        handler.verifyByInstagram(mActivity.get(), callbackUrl, scope, new VerificationCallback() {
                            @Override
                            public void onSuccess(int verificationType, JSONObject verificationExtras) {
                                // The positive URL is posted only after verification succeeds,
                                // with the subclass's request parameters.
                                volleyProxy.sendVolleyRequestToServer(Request.Method.POST, positiveUrl,
                                        getRequestParams(),
                                        new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject jsonObject, boolean isCachedResult, boolean hasTimedOut) {
                                                // The toast needs a live activity, a true success
                                                // flag and a non-empty flash message; any other
                                                // response is dropped.
                                                if (getActivity() != null && jsonObject.optBoolean("success") && !TextUtils.isEmpty(jsonObject.optString("flash"))) {
                                                    Toast.makeText(getActivity(), jsonObject.optString("flash"), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFailed(int verificationType, String message) {
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        String url;
                        // Maps the pressed button to its URL; any other button value yields null.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                url = positiveUrl;
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                url = negativeUrl;
                                break;
                            default:
                                url = null;
                                break;
                        }


                        volleyProxy.sendVolleyRequestToServer(Request.Method.POST, url, getRequestParams(),
                                new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject jsonObject, boolean isCachedResult, boolean hasTimedOut) {
                                        if (getActivity() != null && jsonObject.optBoolean("success") && !TextUtils.isEmpty(jsonObject.optString("flash"))) {
                                            Toast.makeText(getActivity(), jsonObject.optString("flash"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }
            };


            // Keeps a single dialog of this kind on screen: an earlier one that is still
            // referenced is dismissed before the new one is built.
            if (sAlertDialog != null && sAlertDialog.get() != null) {
                // Its dismiss listener is removed first, so the old dialog's dismiss listener
                // doesn't run here.
                AlertDialog oldDialog = sAlertDialog.get();
                oldDialog.setOnDismissListener(null);
                oldDialog.dismiss();
            }
            // show() returns the displayed dialog, which is stored weakly and then passed to
            // onDialogShown.
            sAlertDialog = new WeakReference<>(new AlertDialog.Builder(mActivity.get())
                    .setPositiveButton(mJsonObject.optString("positive_text"), onClickListener)
                    .setNegativeButton(mJsonObject.optString("negative_text"), onClickListener)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clears the shared reference when the dialog closes, so the next call
                            // has nothing to dismiss.
                            sAlertDialog = null;
                        }
                    })
                    .setView(dialogView)
                    .show());

            InstagramInteractionDialog.this.onDialogShown(sAlertDialog.get());
        }
    }

    /**
     * The default sends no parameters; subclasses override this to add fields to every POST made
     * from the dialog's buttons.
     */
    protected Map<String, String> getRequestParams() {
        return null;
    }

    public FragmentActivity getActivity() {
        return mActivity.get();
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Hook called right after the dialog appears; empty by default, so subclasses can adjust the
     * shown dialog.
     */
    public void onDialogShown(AlertDialog alertDialog) {

    }
}
