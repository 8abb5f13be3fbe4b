package com.obvaria.test;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.auth.LoginActivity;
import com.obvaria.chat.Screens;
import com.obvaria.gcm.FcmListenerService;
import com.obvaria.backend.BackendServer;
import com.obvaria.main.SplashActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.NavigationDrawerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.notification.VLNotificationManager;

/**
 * Base of the tests that talk to the backend stand-in: starts it on 127.0.0.1 before the app is
 * created, points the app at it, and offers a way to create users and sign the app in as one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static BackendServer sServer;

    @BeforeClass
    public static void startBackend() {
        sServer = BackendServer.start();
        System.setProperty("obvaria.server.url", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The first shown view under root whose text is the given one, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Grants the media permissions and installs a gallery app that answers the app's pick request. */
    protected static void installGallery() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.app";
        gallery.activityInfo.name = "gallery.app.Pick";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    /** Waits for the app to start the given service and runs that start, as Android would. */
    protected static void runStartedService(Class<? extends Service> service) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Robolectric.buildService(service, started[0]).create().startCommand(0, 1);
    }

    /** Lets pending answers arrive and be delivered. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Registers a user with the backend as the register form does; returns its auth answer. */
    protected static JSONObject registerUser(String username, String password, int gender) throws Exception {
        JSONObject init = call("GET", "home/register", null, null);
        String sessionId = init.getString("session_id");
        JSONObject answer = call("POST", "home/register?session_id=" + sessionId, sessionId, Map.of(
                "username", username, "password", password, "email", username + "@mail.example",
                "gender", String.valueOf(gender), "birth", "1990-05-17", "random_key", init.getString("random_key")));
        if (!answer.has("user_id")) {
            throw new AssertionError("register failed: " + answer);
        }
        return answer;
    }

    /** Stores the session of a registered user as the app does after sign-in. */
    protected static void signIn(JSONObject auth) {
        SessionSharedPreferencesManager session =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        session.setUserId(auth.optString("user_id"));
        session.setUsername(auth.optString("username"));
        session.setSessionId(auth.optString("session_id"));
        session.setNameSurname(auth.optString("namesurname"));
    }

    /**
     * Signs in on the sign-in screen as a user does and follows the app through its start to the
     * screen it opens (the people grid or the swipe cards, as the server's answer chooses).
     */
    protected static Activity signInFromLogin(String username, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The clock moves too, so a screen whose frames are held lays out and lets the answer in.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(login).peekNextStartedActivity() != null;
        });
        Activity splash = Robolectric.buildActivity(SplashActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        return launch(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    /** Signs in as openDrawer does and taps the drawer row with the given label; returns the screen it opens. */
    protected static Activity openDrawerItem(String username, String password, String label) throws Exception {
        return tapDrawerItem(openDrawer(username, password), label);
    }

    /**
     * Signs in from the sign-in screen as a user the server gives the w-match layout, opens the
     * chat a message push offers and goes back from it, which leads to the w-match inbox, a
     * drawer screen; returns the inbox.
     */
    protected static Activity openDrawer(String username, String password) throws Exception {
        sServer.setChoiceForTest(username, "match_ab_layout", "w-match");
        signInFromLogin(username, password);
        VLNotificationManager.mInstance = null;
        Bundle push = new Bundle();
        push.putString("username", username);
        push.putString("category", "message");
        JSONObject reply = new JSONObject().put("action", "go_to_chat").put("text", "Reply").put("default", true)
                .put("param", new JSONObject().put("user_id", "77").put("username", "ann").put("conversation_id", 0));
        push.putString("data", new JSONObject().put("text", "ann: hi").put("type", "message")
                .put("action_buttons", new JSONArray().put(reply)).toString());
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        new ObvaRiaNotificationManager.NotificationInteractionListener().onReceive(RuntimeEnvironment.getApplication(),
                Shadows.shadowOf(Shadows.shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).onBackPressed();
        return launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the row with the given label in the drawer of a drawer screen; returns the screen it opens. */
    protected static Activity tapDrawerItem(Activity screen, String label) throws Exception {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) ((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = (ListView) drawer.getView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (Screens.texts(drawer.getViewByPosition(i)).contains(label)) {
                rows.performItemClick(null, i, 0);
                return launch(Shadows.shadowOf(screen).getNextStartedActivity());
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    /** Starts the activity the intent names. */
    private static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** A direct request to the backend, as another user's device would send it. */
    protected static JSONObject call(String method, String path, String sessionId, Map<String, String> form)
            throws Exception {
        String url = sServer.getBaseUrl() + path;
        if (sessionId != null && !path.contains("session_id=")) {
            url += (path.contains("?") ? "&" : "?") + "session_id=" + sessionId;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
