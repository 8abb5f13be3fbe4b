/*
 * Follows the same flow as VideoChatNotEnoughCoinsDialog, but on the platform android.app
 * DialogFragment and AlertDialog, so callers pass the activity's platform FragmentManager, not the
 * support one. One count, the minutes to pay, goes through the argument Bundle and picks a plural
 * message.
 */
package com.obvaria.videochat.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;

/**
 * Tells the user, outside a call, how many minutes of video chat they need coins for, and leads to
 * the coin store. Shown on the platform fragment manager.
 */
public class VideoChatNotEnoughCoinsOfflineDialog extends DialogFragment {

    private static final String TAG = "VCNotEnoughCoinsOffline";
    private static final String ARG_MINUTES_TO_PAY = "minutesToPay";

    public static void showDialog(FragmentManager fragmentManager, int minutesToPay) {
        // A null manager or saved state drops the dialog, because show would throw after state is
        // saved.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        VideoChatNotEnoughCoinsOfflineDialog dialog = new VideoChatNotEnoughCoinsOfflineDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MINUTES_TO_PAY, minutesToPay);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the count is 0, which still selects a plural form.
        int minutesToPay = getArguments() != null ? getArguments().getInt(ARG_MINUTES_TO_PAY) : 0;
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.video_chat_not_enough_coins_title)
                .setMessage(getResources().getQuantityString(R.plurals.video_chat_not_enough_coins_minutes,
                        minutesToPay, minutesToPay))
                .setPositiveButton(R.string.video_chat_get_coins, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store is started from the hosting activity, and the button click
                        // also closes the dialog.
                        NdInAppBillingCoinActivity.start(getActivity());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
