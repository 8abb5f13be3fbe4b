/*
 * Builds a two-button AlertDialog stating how many coins a step needs and how many the user has.
 * The positive button opens the coin store, and cancel only closes the dialog. showDialog puts
 * both counts into the argument Bundle and onCreateDialog reads them back, so a re-created dialog
 * shows the same numbers.
 */
package com.obvaria.videochat.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;

/**
 * Tells the user that a video chat step needs more coins than they hold, and leads to the coin
 * store.
 */
public class VideoChatNotEnoughCoinsDialog extends DialogFragment {

    private static final String TAG = "VCNotEnoughCoinsDialog";
    private static final String ARG_REQUIRED_COINS = "requiredCoins";
    private static final String ARG_USER_COINS = "userCoins";

    /**
     * Nothing is shown once the fragment manager has saved its state.
     */
    public static void showDialog(FragmentManager fragmentManager, int requiredCoins, int userCoins) {
        // Returns without a trace when the manager is null or its state is saved, because show
        // would throw after state is saved; the caller gets no signal.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        VideoChatNotEnoughCoinsDialog dialog = new VideoChatNotEnoughCoinsDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUIRED_COINS, requiredCoins);
        args.putInt(ARG_USER_COINS, userCoins);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Missing arguments read as 0.
        int requiredCoins = args.getInt(ARG_REQUIRED_COINS);
        int userCoins = args.getInt(ARG_USER_COINS);
        // The format receives the required count first and the user's count second. With 50 and
        // 20, the string's first format argument gets 50 and its second gets 20.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_chat_not_enough_coins_title)
                .setMessage(getString(R.string.video_chat_not_enough_coins_message, requiredCoins, userCoins))
                .setPositiveButton(R.string.video_chat_get_coins, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store opens from the dialog's context, and the AlertDialog button
                        // closes the dialog by itself after this runs.
                        NdInAppBillingCoinActivity.start(requireContext());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
