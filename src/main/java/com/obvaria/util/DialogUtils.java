/*
 * Shows two kinds of prompts: a permission dialog that leads to the app's system settings, and a
 * coin check before adding a story. When a story is free, the story flow opens capture at once.
 * Otherwise it shows a dialog with the profile picture, the coin total and the price. Its confirm
 * button leads to capture when the balance is enough and to coin purchase when it is not.
 */
package com.obvaria.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.dialog.StoryMaleCoinDialog;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryCaptureActivity;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;

public class DialogUtils {

    /**
     * The cancel button has no listener, so tapping it only closes the dialog. The settings button
     * hands the activity to ContextUtils to open this app's settings screen.
     */
    public static void showPermissionBlockedAlertDialog(final Activity activity, @StringRes int messageId) {
        new AlertDialog
                .Builder(activity)
                .setTitle(R.string.allow_permission)
                .setMessage(messageId)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.app_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtils.openAppSettings(activity);
                    }
                })
                .show();
    }

    /**
     * totalCoin is the user's balance and requiredCoin the price. verified is passed unchanged to
     * StoryCaptureActivity, and requestCodePurchaseCoin is the request code given to the purchase
     * screen.
     */
    public static void showAddStoryDialogIfNeeded(final FragmentActivity activity, int totalCoin, final int requiredCoin, final boolean verified, final int requestCodePurchaseCoin) {
        // A free story skips every dialog.
        if (requiredCoin == 0) {
            StoryCaptureActivity.start(activity, verified);
        } else {

            // Both texts are formatted from string resources with the counts filled in, and each
            // is handed to the dialog as a separate string.
            String coinMessage = activity.getResources().getString(R.string.total_coins, totalCoin);
            String infoMessage = activity.getResources().getString(R.string.add_story_dialog_info, requiredCoin);
            Spannable messageSpannable = new SpannableStringBuilder(coinMessage + "\n" + infoMessage);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = messageSpannable.toString().indexOf(coinMessage);
            messageSpannable.setSpan(styleSpan, startIndex, startIndex + coinMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // An equal balance counts as enough: with 10 coins and a price of 10, the OK dialog is
            // shown, not the purchase one.
            if (totalCoin >= requiredCoin) {
                final StoryMaleCoinDialog dialog = StoryMaleCoinDialog
                        .newInstance(VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                                .getProfilePicture(), infoMessage, coinMessage, activity.getResources().getString(R.string.ok),
                                activity.getResources().getString(R.string.cancel), true);

                dialog.setListener(new StoryMaleCoinDialog.DialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        StoryCaptureActivity.start(activity, verified);
                    }

                    // Cancel takes no further action here.
                    @Override
                    public void onNegativeButtonClicked() {
                        // no op
                    }
                });
                dialog.showDialog(activity);
            } else {
                // Balance too low: the same dialog is built, but its confirm button reads buy
                // coins instead of OK.
                final StoryMaleCoinDialog dialog = StoryMaleCoinDialog
                        .newInstance(VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                                .getProfilePicture(), infoMessage, coinMessage, activity.getResources().getString(R.string.buy_coins),
                                activity.getResources().getString(R.string.cancel), true);

                dialog.setListener(new StoryMaleCoinDialog.DialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Asks to buy only the shortfall: with 3 coins and a price of 10, 7 coins
                        // are requested.
                        NdInAppBillingCoinActivity.startActivityForResult(activity, requestCodePurchaseCoin, requiredCoin - totalCoin);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // no op
                    }
                });
                dialog.showDialog(activity);
            }
        }
    }
}
