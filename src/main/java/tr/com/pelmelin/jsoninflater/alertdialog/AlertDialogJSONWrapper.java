package tr.com.pelmelin.jsoninflater.alertdialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Shows a server-described dialog in one call. The handler sees every event first; an action it
 * leaves unhandled gets the wrapper's own handling, which is closing the dialog for
 * "dismissDialog" (alone or inside a JSON array of actions).
 */
public class AlertDialogJSONWrapper {

    private static final String ACTION_DISMISS_DIALOG = "dismissDialog";

    /**
     * Builds the dialog from jsonObject with the shared engine and shows it.
     *
     * @return the dialog, already showing
     * @throws JSONInflaterException if the JSON does not describe a dialog the engine can build
     */
    public static AlertDialog show(Context context, JSONObject jsonObject, final AlertDialogEventHandler eventHandler)
            throws JSONInflaterException {
        JSONAlertDialog jsonAlertDialog = new JSONAlertDialog(context);
        return jsonAlertDialog.show(JSONInflaterEngine.getInstance(), jsonObject, new AlertDialogEventHandler() {
            @Override
            public boolean onEvent(JSONAlertDialog dialog, View sourceView, String eventName, String eventValue) {
                if (eventHandler != null && eventHandler.onEvent(dialog, sourceView, eventName, eventValue)) {
                    return true;
                }
                return handleDefault(dialog.getDialog(), eventValue);
            }
        });
    }

    private static boolean handleDefault(AlertDialog alertDialog, String eventValue) {
        if (eventValue == null) {
            return false;
        }
        JSONArray actions;
        try {
            actions = new JSONArray(eventValue);
        } catch (JSONException e) {
            actions = new JSONArray();
            actions.put(eventValue);
        }
        boolean handled = false;
        for (int i = 0; i < actions.length(); i++) {
            if (ACTION_DISMISS_DIALOG.equals(actions.optString(i)) && alertDialog != null) {
                alertDialog.dismiss();
                handled = true;
            }
        }
        return handled;
    }
}
