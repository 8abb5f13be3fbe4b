package com.obvaria.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.main.SplashActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;

/**
 * Job 6: registration one question at a time (gender, birth date, account).
 */
public class SteppedRegisterActivityTest extends BackendTestBase {

    @Test
    public void stepsLeadToANewAccount() throws Exception {
        SteppedRegisterActivity stepped = Robolectric.buildActivity(SteppedRegisterActivity.class).setup().get();
        ((RadioGroup) stepped.findViewById(R.id.rd_gender)).check(R.id.rd_male);
        stepped.findViewById(R.id.btn_next).performClick();

        stepped.findViewById(R.id.txt_date).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("03-03-1991", ((TextView) stepped.findViewById(R.id.txt_date)).getText().toString());
        stepped.findViewById(R.id.btn_next).performClick();

        ((EditText) stepped.findViewById(R.id.txt_username)).setText("stepper01");
        ((EditText) stepped.findViewById(R.id.txt_email)).setText("stepper01@mail.example");
        ((EditText) stepped.findViewById(R.id.txt_password)).setText("secret123");
        stepped.findViewById(R.id.btn_next).performClick();
        waitFor(() -> Shadows.shadowOf(stepped).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(stepped).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.REGISTER_EXTRA, next.getStringExtra("parameter"));
        String sessionId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId();
        JSONObject panel = call("GET", "panel", sessionId, null);
        assertEquals("stepper01", panel.getString("logged_user"));
        assertEquals(0, panel.getInt("gender"));
    }
}
