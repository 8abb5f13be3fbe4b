/*
 * Shows the gift photo-verification info dialog. The constructor passes a fixed fragment tag, a
 * warning talk-bubble icon, a title and a description to GiftVerificationInfoDialog, and
 * newInstance just calls that constructor.
 */
package com.obvaria.gift.verification;

import com.obvaria.social.R;

/**
 * Tells the user that the verification photo arrived and waits to be checked.
 */
public class GiftVerificationPhotoInfoDialog extends GiftVerificationInfoDialog {

    private static final String TAG = "GiftVerificationPhotoInfoDialog";
    private static final String DIALOG_TAG = "gift_verification_photo_info_dialog";

    public GiftVerificationPhotoInfoDialog() {
        super(DIALOG_TAG, R.drawable.icons_dialog_talkbubble_warning, R.string.gift_verification_photo_received_title,
                R.string.photo_verification_info_description);
    }

    public static GiftVerificationPhotoInfoDialog newInstance() {
        return new GiftVerificationPhotoInfoDialog();
    }
}
