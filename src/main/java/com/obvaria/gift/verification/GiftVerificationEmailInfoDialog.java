package com.obvaria.gift.verification;

import com.obvaria.social.R;

/**
 * Tells the user that the confirmation link is on its way and has to be opened from the mailbox.
 */
public class GiftVerificationEmailInfoDialog extends GiftVerificationInfoDialog {

    private static final String TAG = "GiftVerificationEmailInfoDialog";
    private static final String DIALOG_TAG = "gift_verification_email_info_dialog";

    public GiftVerificationEmailInfoDialog() {
        super(DIALOG_TAG, R.drawable.verification_email, R.string.gift_verification_email_sent_title,
                R.string.gift_verification_email_sent_description);
    }

    public static GiftVerificationEmailInfoDialog newInstance() {
        return new GiftVerificationEmailInfoDialog();
    }
}
