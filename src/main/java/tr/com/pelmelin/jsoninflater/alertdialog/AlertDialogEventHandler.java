package tr.com.pelmelin.jsoninflater.alertdialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Receives the events of a JSON dialog: button clicks, show, cancel and dismiss (see the EVENT_
 * names in {@link JSONAlertDialog}) and the events of the views inside it. A handler overrides one
 * of the two forms: the JSONAlertDialog form, or the AlertDialog form, which the first one calls
 * with the dialog and its content view.
 */
public interface AlertDialogEventHandler {

    /**
     * @param jsonAlertDialog the dialog wrapper that fired the event
     * @param sourceView      the view that fired the event, or null for dialog-level events
     * @param eventName       the event kind
     * @param eventValue      the action text the JSON gave for the event
     * @return true if the event was handled
     */
    default boolean onEvent(JSONAlertDialog jsonAlertDialog, View sourceView, String eventName, String eventValue) {
        return onEvent(jsonAlertDialog.getDialog(), jsonAlertDialog.getView(), sourceView, eventName, eventValue);
    }

    /**
     * @param alertDialog the dialog, or null for an event fired while it is still being built
     * @param rootView    the dialog's content view from the JSON "view", or null without one
     * @param sourceView  the view that fired the event, or null for dialog-level events
     * @param eventName   the event kind
     * @param eventValue  the action text the JSON gave for the event
     * @return true if the event was handled; unhandled events are left to the caller
     */
    default boolean onEvent(AlertDialog alertDialog, View rootView, View sourceView, String eventName, String eventValue) {
        return false;
    }

}
