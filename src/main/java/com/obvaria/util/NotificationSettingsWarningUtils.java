/*
 * Shows an alert asking the user to turn on the app's notifications, with a button that opens the
 * system notification settings page. showDialogIfNecessary is gated by a server switch, the
 * notification manager's own check and a once-per-process flag, and it may add a "never ask again"
 * check box. showDialog shows the same alert whenever notifications are off, with no flag and no
 * check box.
 */
package com.obvaria.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.social.R;

import pelmelin.core.util.ServerConfiguredSwitch;

public class NotificationSettingsWarningUtils {

    /**
     * Static, so it lasts for the process, and it is set only after a dialog was actually shown; a
     * call that fails the checks leaves it false, so a later call checks again.
     */
    private static boolean sAsked;

    public static void showDialogIfNecessary(Context context) {
        if (sAsked) {
            return;
        }

        // A null context quietly skips the dialog.
        if (context != null
                && ServerConfiguredSwitch.isAppNotificationSettingWarningEnabled()
                && ObvaRiaNotificationManager.getInstance(context).shouldShowNotificationSettingWarning()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.enable_notification_settings_warning_title)
                    .setMessage(R.string.enable_notification_settings_warning)
                    .setPositiveButton(R.string.open_notification_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ObvaRiaNotificationManager.getInstance(context).openAppNotificationSettingsPage();
                        }
                    })
                    .setIcon(R.drawable.ic_notifications_none_black);

            if (ObvaRiaNotificationManager.getInstance(context).shouldShowNotificationSettingsWarningOptions()) {
                View checkBoxLayout = View.inflate(context, R.layout.item_checkbox_never_ask_again, null);
                final CheckBox checkbox = (CheckBox) checkBoxLayout.findViewById(pelmelin.core.R.id.checkbox);

                // The check box is read on dismissal, so its state counts however the dialog
                // closes, by the button or by cancelling.
                builder.setView(checkBoxLayout).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (checkbox.isChecked()) {
                            ObvaRiaNotificationManager.getInstance(context).neverAskNotificationSettingsWarning();
                        }
                    }
                });
            }

            builder.show();
            sAsked = true;
        }
    }

    /**
     * Not tied to sAsked, so every call made while notifications are off shows a new dialog.
     */
    public static void showDialog(Context context) {
        if (context != null && !ObvaRiaNotificationManager.getInstance(context).isAppNotificationEnabled()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.enable_notification_settings_warning_title)
                    .setMessage(R.string.enable_notification_settings_warning)
                    .setPositiveButton(R.string.open_notification_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ObvaRiaNotificationManager.getInstance(context).openAppNotificationSettingsPage();
                        }
                    })
                    .setIcon(R.drawable.ic_notifications_none_black)
                    .show();
        }
    }
}
