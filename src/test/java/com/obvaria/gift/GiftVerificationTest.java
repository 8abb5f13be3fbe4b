/*
 * Drives the gift e-mail verification screen as a signed-in user from start to finish. The test
 * waits for the verify label, taps it and fills the address into the dialog that opens. It then
 * presses send and confirms through the backend that the session's verification record holds the
 * new address. Registration, sign-in, waiting, settling and the backend calls all come from
 * StoryTestSupport.
 */
package com.obvaria.gift;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvaria.gift.verification.GiftVerificationActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Verifying the e-mail address for gift redemption.
 */
public class GiftVerificationTest extends StoryTestSupport {

    @Test
    public void emailStepSendsTheVerificationMail() throws Exception {
        JSONObject me = registerUser("verifyme", "secret123", 1);
        signIn(me);
        GiftVerificationActivity activity = Robolectric.buildActivity(GiftVerificationActivity.class).setup().get();
        final View verify = activity.findViewById(R.id.tv_verify);
        // The label is tapped only after it reads the verify-email string, because this test
        // relies on that state being the one whose tap opens the address dialog.
        waitFor(() -> activity.getString(R.string.verify_email).contentEquals(((android.widget.TextView) verify).getText()));
        verify.performClick();
        settle();
        DialogFragment dialog = null;
        // Keeps the last DialogFragment among the activity's fragments. If none is open, dialog
        // stays null and the getDialog call below throws, which fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        View content = dialog.getDialog().getWindow().getDecorView();
        ((EditText) content.findViewById(R.id.et_email)).setText("new.address@mail.example");
        content.findViewById(R.id.tv_send).performClick();
        // The result is read from the server rather than from the screen: GET gift/verification
        // for this session must report the typed address in its "email" field.
        waitFor(() -> "new.address@mail.example".equals(
                call("GET", "gift/verification", me.getString("session_id"), null).getString("email")));
    }
}
