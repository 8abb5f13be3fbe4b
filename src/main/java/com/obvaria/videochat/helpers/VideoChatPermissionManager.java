package com.obvaria.videochat.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.social.R;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.util.ContextUtils;

/**
 * Camera and microphone, which every video call needs.
 */
public class VideoChatPermissionManager {

    public static boolean hasVideoPermission(Context context) {
        if (context == null) {
            return false;
        }
        PermissionManager permissionManager = PermissionManager.getInstance();
        return permissionManager.hasPermission(context, Manifest.permission.CAMERA)
                && permissionManager.hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Asks for both permissions; the listener hears the outcome. Nothing is asked for a screen
     * that is going away.
     */
    public static void startVideoPermissionFlow(Activity activity, boolean isUnavailable, PermissionManager.PermissionListener listener) {
        if (activity == null || isUnavailable || activity.isFinishing()) {
            return;
        }
        PermissionManager.getInstance().videoPermission(activity, listener);
    }

    /**
     * The user chose never to be asked again, so only the app settings can grant the permissions;
     * the dialog leads there.
     */
    public static void displayVideoPermissionBlockedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_chat_permission_blocked_title)
                .setMessage(R.string.video_chat_permission_blocked_message)
                .setPositiveButton(R.string.video_chat_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextUtils.openAppSettings(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
