package com.obvaria.preferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.main.ConsentScreensTest;
import com.obvaria.main.ForceRateActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rating the server asks a user for opens on the screen the sign-in leads to; the
 * forced rating screen the server asks for opens the rating dialog; three stars lead to the
 * feedback form, whose text reaches the server with the rating, and the screen closes.
 */
public class AppRaterTest extends BackendTestBase {

    /** The server asks this user for a rating: the home the sign-in leads to opens the rating dialog. */
    @Test
    public void ratingTheServerAsksForOpensAfterSignIn() throws Exception {
        registerUser("softrater", "secret123", 0);
        sServer.setChoiceForTest("softrater", "showRateDialog", true);
        FragmentActivity home = (FragmentActivity) signInFromLogin("softrater", "secret123");
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AppRaterDialog") != null);
    }

    /** The server asks for a forced rating in the answer to a screen the user opens after the sign-in. */
    @Test
    public void lowRatingSendsFeedbackAndClosesTheForcedScreen() throws Exception {
        registerUser("rateuser", "secret123", 0);
        Activity grid = signInFromLogin("rateuser", "secret123");
        settle();
        sServer.setChoiceForTest("rateuser", "force_rate", new JSONObject().put("header", "Enjoying the app?")
                .put("description", "Tell us how we are doing.").put("button_text", "Rate us").put("duration", 120));
        Activity search = ConsentScreensTest.openSearchCriteria(grid);
        ForceRateActivity screen = Robolectric.buildActivity(ForceRateActivity.class,
                ConsentScreensTest.startedScreen(search, ForceRateActivity.class)).setup().get();
        screen.findViewById(R.id.tv_button).performClick();
        settle();

        DialogFragment rater = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AppRaterDialog");
        View stars = rater.getDialog().findViewById(R.id.star_layout);
        stars.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 500, 100);
        // A touch in the middle of the third star selects three stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, 50, 0));
        rater.getDialog().findViewById(R.id.like_button).performClick();
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.body)).setText("More people nearby, please.");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(screen::isFinishing);
        waitFor(() -> !sServer.records("feedback").isEmpty() && !sServer.records("rate_dialog_result").isEmpty());
        List<JSONObject> sent = sServer.records("feedback");
        assertEquals("More people nearby, please.", sent.get(0).getString("body"));
        JSONObject rating = sServer.records("rate_dialog_result").get(0);
        assertEquals("yes", rating.getString("result"));
        assertEquals("3", rating.getString("star"));
    }
}
