package com.obvaria.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.auth.LoginRegisterActivity;
import com.obvaria.auth.WelcomeActivity;
import com.obvaria.util.DeviceUtils;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.GiftManager;

import pelmelin.core.app.VLGCMWrapper;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.util.VLAppRater;

/**
 * Launcher. Without a signed-in user it opens the welcome screen; with one it runs the start-up
 * requests nothing else sends and opens the find-a-friend screen the user last chose.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private static final String EXTRA_PARAMETER = "parameter";

    /**
     * @param clearTask true after sign-in, sign-up, logout or a restart: the screens below are
     *                  dropped so the app starts over from here
     * @param parameter LoginRegisterActivity.REGISTER_EXTRA right after a registration, else null
     */
    public static void startActivity(Context context, boolean clearTask, String parameter) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (parameter != null) {
            intent.putExtra(EXTRA_PARAMETER, parameter);
        }
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            VLAppRater.countAppLaunch();
        }

        SessionSharedPreferencesManager session = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
        // A session id alone is the anonymous session the sign-in screens start with.
        if (TextUtils.isEmpty(session.getUserId()) || TextUtils.isEmpty(session.getSessionId())) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        if (LoginRegisterActivity.REGISTER_EXTRA.equals(getIntent().getStringExtra(EXTRA_PARAMETER))) {
            // Stays SKIPPED unless the server turned onboarding on at registration.
            UserOnboardUtils.setUserOnboardStep(UserOnboardUtils.OnboardingSteps.JUST_REGISTERED);
        }

        GiftManager.initialize(getApplicationContext(), null);
        DeviceUtils.sendNotificationSettingsToServer(getApplicationContext());
        // Sends the push token when none was registered yet or the app was updated.
        VLGCMWrapper.getInstance().register();

        // Opens the swipe or grid screen and finishes this one.
        FindAFriendManager.startFafActivity(this);
    }
}
