/*
 * Runs the random video chat flow inside one container, vg_fragment, and swaps the fragment shown
 * there as callbacks arrive from the fragments. The usual path is entry, then ready, then search,
 * then a real or fake match, then the call; closing a call goes back to search, while exit and
 * failed payment go back to ready. The entry object is stored by onEntry or setConfig and handed
 * out by getConfig. The list of disabled server events is read from persistent preferences in
 * onCreate and checked by isEventDisabled. A successful result from the coin or subscription
 * screen relaunches the activity.
 */
package com.obvaria.videochat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.jmatch.BaseNavigationActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatRandomCallListener;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.dialogs.VideoChatNotEnoughCoinsOfflineDialog;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.fragments.VideoChatCallFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallEntryFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallFakeMatchFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallMatchFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallReadyFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallSearchFragment;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatSharedPrefHelper;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatFakeCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;

public class VideoChatRandomCallActivity extends BaseNavigationActivity implements VideoChatListener, VideoChatConfigProvider, VideoChatRandomCallListener {
    /**
     * Null until onEntry or setConfig stores an entry; getConfig treats null as a reason to
     * restart the flow at the entry screen.
     */
    private VideoChatRandomCallEntry callEntry;
    /**
     * Stays null when the stored preference is empty; otherwise holds the event labels parsed from
     * its JSON array.
     */
    private ArrayList<String> disabledEvents;
    /**
     * True only from the first back press on a non-call screen until mQuitRunnable runs 5000 ms
     * later or the activity exits on a second press.
     */
    private boolean mBackPressed = false;
    private Handler mQuitHandler;
    private Runnable mQuitRunnable;

    MediaPlayer mediaPlayer;

    private static final String KEY_SHOW_COIN = "coin";
    private static final String KEY_SHOW_VIDEO_VIP = "videoVip";
    private static final String KEY_SOURCE = "source";

    /**
     * The two request codes are set apart so onActivityResult can accept results from the
     * subscription and coin screens and ignore all others.
     */
    private static final int KEY_CODE_SUBSCRIPTION_ACTIVITY = 12;
    private static final int KEY_CODE_COIN_ACTIVITY = 13;

    @Override
    protected int getContentViewId() {
        return R.layout.view_fragment_wrapper_with_appbar_bottom_navigation;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.navigation_video_chat;
    }

    /**
     * The source goes into the extras so that onCreate can report it with the entered event;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity launch the screen.
     */
    public static void start(Context context, String source) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SOURCE, source);
            Intent intent = new Intent(context, VideoChatRandomCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void prepareToolbar() {
        super.prepareToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Puts an empty but non-null source in the extras, so onCreate still sends the entered event,
     * with "" as the source.
     */
    public static void start(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SOURCE, "");
            Intent intent = new Intent(context, VideoChatRandomCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the intent with getStartIntent, so the extras and flags match the other entry points.
     */
    public static void startActivity(Activity activity, String source) {
        activity.startActivity(VideoChatRandomCallActivity.getStartIntent(activity, source));
    }

    /**
     * Gives the same intent that start builds, for callers that launch it themselves.
     */
    public static Intent getStartIntent(Context context, String source) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SOURCE, source);
            Intent intent = new Intent(context, VideoChatRandomCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            return intent;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigationView.setVisibility(View.VISIBLE);

        setTitle(R.string.video_chat_title);

        // The preference is expected to hold a JSON array of event labels; the "" default means no
        // list was saved.
        String disabledVideoChatEvents = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getString("disabled_video_chat_events", "");
        if (!disabledVideoChatEvents.equals("")) {
            disabledEvents = new ArrayList<>();
            // If parsing fails partway, the labels read before the failure stay in the list, and
            // isEventDisabled uses them.
            try {
                JSONArray array = new JSONArray(disabledVideoChatEvents);
                for (int i = 0; i < array.length(); i++) {
                    disabledEvents.add(array.getString(i));
                }
            } catch (JSONException e) {

            }
        }

        // The entered event is sent only if extras exist, the event is not disabled and the source
        // is non-null; for example, start(context) puts "", which passes the null check.
        if (getIntent().getExtras() != null && !isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_ENTERED.getLabel())) {
            HashMap<String, String> auxMap = new HashMap<>(1);
            String auxSource = getIntent().getExtras().getString(KEY_SOURCE);
            if (auxSource != null) {
                auxMap.put("source", auxSource);
                VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_ENTERED, "", "", "", auxMap);
            }
        }

        // The handler is tied to the looper of the thread running onCreate, so the delayed reset
        // runs on the main thread.
        mQuitHandler = new Handler();
        mQuitRunnable = new Runnable() {
            @Override
            public void run() {
                mBackPressed = false;
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopSound();

        super.onStop();
    }

    @Override
    public void onResume() {
        // When a call is on screen, skipPanelRequest is set before super.onResume() runs, so it is
        // already in place during the base class's resume.
        Fragment fragFromContainer = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        if (fragFromContainer != null && fragFromContainer instanceof VideoChatCallFragment)
            skipPanelRequest = true;

        super.onResume();

        // An empty container, as on the first resume, starts the flow at the entry screen; when
        // the fragment manager has restored a fragment, that fragment is kept.
        if (fragFromContainer == null) {
            replaceFragment(VideoChatRandomCallEntryFragment.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-video-chat flag even if no callback cleared it first.
        ObvaRiaApplication.getInstance().setUserInVideoChat(false);
    }

    /**
     * A null fragment is ignored. commit() throws once the activity state is saved, so the same
     * replace is then committed with commitAllowingStateLoss.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment == null)
            return;
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        } catch (Throwable t) {
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void startConversation(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String receiverChatId, int localPeerId, boolean fromNotification, String localPeerUsername, String remotePeerUsername, String remoteAvatarUrl, boolean isVip) {
        stopSound();

        VideoChatCallFragment fragment = VideoChatCallFragment.newInstance(callInfo, config, receiverChatId, localPeerId, false, fromNotification, localPeerUsername, remotePeerUsername, remoteAvatarUrl, isVip);

        // Commits while allowing state loss, so a call can start even after the state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commitAllowingStateLoss();
    }

    /**
     * Hides the soft keyboard through the focused view's window token; does nothing when no view
     * has focus.
     */
    private void closeKeyboardIfOpen() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
        }
    }

    @Override
    public void callClosed() {
        stopSound();

        closeKeyboardIfOpen();

        VideoChatStateManager.getInstance().destroy();
        ObvaRiaApplication.getInstance().setUserInVideoChat(false);
        startSearching();

    }

    @Override
    public void onExit() {
        stopSound();

        closeKeyboardIfOpen();

        VideoChatStateManager.getInstance().destroy();
        ObvaRiaApplication.getInstance().setUserInVideoChat(false);
        replaceFragment(VideoChatRandomCallReadyFragment.newInstance());
    }

    @Override
    public void onPaymentFailed(int minutesToPay, String reason) {
        stopSound();

        closeKeyboardIfOpen();

        VideoChatStateManager.getInstance().destroy();
        replaceFragment(VideoChatRandomCallReadyFragment.newInstance());

        if (reason.equals(KEY_SHOW_COIN)) {
            NdInAppBillingCoinActivity.start(this);
            return;
        }
        if (reason.equals(KEY_SHOW_VIDEO_VIP)) {
            VideoSubscriptionActivity.start(this);
        }
    }

    @Override
    public void sendServerEvent(VideoChatServerEvent eventName, String chatId, String conversationId, String callbackUuid, HashMap<String, String> additionalInfo) {
        VideoChatHelper.sendServerEvent(eventName, chatId, conversationId, callbackUuid, additionalInfo);
    }

    @Override
    public void matchFound(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String receiverChatId, boolean showVideo) {
        stopSound();

        replaceFragment(VideoChatRandomCallMatchFragment.newInstance(callInfo, config, receiverChatId, showVideo));
    }

    @Override
    public void fakeMatchFound(VideoChatCallInfo callInfo, VideoChatFakeCallConfiguration config) {
        stopSound();
        replaceFragment(VideoChatRandomCallFakeMatchFragment.newInstance(callInfo, config));
    }

    @Override
    public void startSearching() {
        playCallingSound();
        replaceFragment(VideoChatRandomCallSearchFragment.newInstance());
    }

    @Override
    public void showVideoChatSubscriptionActivity() {
        // Started for a result with KEY_CODE_SUBSCRIPTION_ACTIVITY, so a successful purchase makes
        // onActivityResult relaunch this screen.
        VideoSubscriptionActivity.startActivityForResult(this, KEY_CODE_SUBSCRIPTION_ACTIVITY);
    }

    @Override
    public VideoChatRandomCallEntry getConfig() {
        if (callEntry == null) {
            closeKeyboardIfOpen();

            VideoChatStateManager.getInstance().destroy();
            replaceFragment(VideoChatRandomCallEntryFragment.newInstance());
            return new VideoChatRandomCallEntry(new JSONObject());
        }

        return callEntry;
    }

    @Override
    public void setConfig(VideoChatRandomCallEntry config) {
        this.callEntry = config;
    }

    @Override
    public void onEntry(VideoChatRandomCallEntry randomCallEntry, boolean fromNotification) {
        this.callEntry = randomCallEntry;
        VideoChatStateManager.getInstance().destroy();
        replaceFragment(VideoChatRandomCallReadyFragment.newInstance(this.fromNotification));
    }

    @Override
    public void openCoinsActivity() {
        // Uses KEY_CODE_COIN_ACTIVITY, so a successful purchase relaunches this screen through
        // onActivityResult.
        NdInAppBillingCoinActivity.startActivityForResult(this, KEY_CODE_COIN_ACTIVITY, 0);
    }

    @Override
    public void onEntryError() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for one of the two request codes counts; the activity then relaunches
        // with its own intent, so onCreate runs again with the same source and the entered event
        // is sent again.
        if (resultCode == RESULT_OK &&
                (requestCode == KEY_CODE_SUBSCRIPTION_ACTIVITY || requestCode == KEY_CODE_COIN_ACTIVITY)) {
            closeKeyboardIfOpen();

            VideoChatStateManager.getInstance().destroy();

            Intent intent = getIntent();
            // finish() comes before startActivity, so the old instance is already finishing while
            // the new one starts.
            finish();
            startActivity(intent);

        }
    }

    /**
     * Displays the purchase coin dialog.
     */
    private void displayPurchaseCoinDialog(int minutesToPay) {
        VideoChatNotEnoughCoinsOfflineDialog.showDialog(getFragmentManager(), minutesToPay);
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_VIDEO_CHAT;
    }

    public boolean isEventDisabled(String eventName) {
        // The all-enabled flag wins over everything else. If it is off, an event is disabled when
        // the all-disabled flag is on or its label is in the list; with both flags off and the
        // list ["a"], "a" is disabled and "b" is not.
        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("video_chat_event_all_enabled", false)) {
            return false;
        }

        boolean allEventsDisabled = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("video_chat_event_all_disabled", false);
        if (disabledEvents != null) {
            return allEventsDisabled || disabledEvents.contains(eventName);
        }

        return allEventsDisabled;

    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) instanceof VideoChatRandomCallSearchFragment
                || getSupportFragmentManager().findFragmentById(R.id.vg_fragment) instanceof VideoChatCallFragment) {
            VideoChatSharedPrefHelper.setNavigationWithBackArrow();
        } else {
            if (!mBackPressed) {
                mBackPressed = true;
                Toast.makeText(this, R.string.press_back_to_quit, Toast.LENGTH_SHORT).show();
                // Resets mBackPressed after 5000 ms, so a later single press needs confirming
                // again.
                mQuitHandler.postDelayed(mQuitRunnable, 5000);
            } else {
                // Removes the pending reset before exiting, so it cannot run after the activity is
                // gone.
                mQuitHandler.removeCallbacks(mQuitRunnable);
                super.onBackPressed();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
            if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) instanceof VideoChatRandomCallSearchFragment) {
                VideoChatSharedPrefHelper.setNavigationWithBackArrow();
                return true;
            } else if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) instanceof VideoChatCallFragment) {
                VideoChatSharedPrefHelper.setNavigationWithBackArrow();
                // The call fragment handles its own back action here, because the key is consumed
                // before onBackPressed would run.
                if (f != null)
                    ((VideoChatCallFragment) f).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_VIDEO_CHAT_ENTRY;
    }

    private void playCallingSound() {
    }

    private void stopSound() {
    }

    private Activity getThisActivity() {
        return this;
    }
}
