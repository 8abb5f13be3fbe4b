/*
 * Base activity that puts each subclass screen inside a drawer layout with a side navigation
 * drawer and a toolbar toggle, and refreshes app-wide state from a server "panel" request on every
 * resume. onCreate installs the drawer layout itself, so a subclass's later setContentView call
 * inflates its own layout into the drawer's container and runs ad board, toolbar and toggle setup
 * again. mOpenDrawerByDefault, filled from the intent in onExtractExtras, is checked in onCreate.
 * The toggle callbacks track whether the drawer is open, and that flag switches the options menu
 * between a drawer menu and the subclass's own menu. Back presses at the task root close the
 * drawer, ask for a second press on MeetNewFriendsActivity, or otherwise redirect to it.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.dialog.GenderSelectorDialog;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.main.UpdateForcerActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.util.DailyRewardHelper;
import com.obvaria.util.NotificationSettingsWarningUtils;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;
import com.obvaria.wmatch.fragment.NavigationDrawerFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Subclasses supply their screen by calling setContentView after super.onCreate, and add action
 * items by overriding the two-argument onCreateOptionsMenu.
 */
public class NavigationDrawerActivity extends ObvaRiaActivity {
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Carries an int that is read back into mTabIndex, with 0 when the extra is absent.
     */
    public static final String EXTRA_TAB_NAME = "tab";
    public static final String EXTRA_DRAWER_OPEN = "drawer_state";
    /**
     * True from a first back press on MeetNewFriendsActivity until either a second press or
     * mQuitRunnable resets it five seconds later.
     */
    private boolean mBackPressed = false;
    /**
     * Set only by the toggle's open and close callbacks; onCreateOptionsMenu reads it to pick
     * which menu to inflate.
     */
    private boolean mNavigationDrawerOpen = false;

    /**
     * Stays null if no toolbar exists when prepareNavigationDrawer runs, which is why every use
     * checks for null.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mNavigationDrawer;
    private Handler mQuitHandler;
    private Runnable mQuitRunnable;

    protected int mTabIndex;
    protected boolean mOpenDrawerByDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This call takes the early-return branch of the overridden setContentView, so the drawer
        // layout becomes the root without ad board or toolbar setup.
        setContentView(R.layout.activity_navigation_drawer);

        mNavigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set up the drawer.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        mNavigationDrawer.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.START);

        // If getToolbar returns null here, no toggle is made until the subclass's setContentView
        // calls prepareNavigationDrawer again.
        prepareNavigationDrawer();

        mQuitHandler = new Handler();
        mQuitRunnable = new Runnable() {
            @Override
            public void run() {
                mBackPressed = false;
            }
        };

        // Comes from EXTRA_DRAWER_OPEN, so a start intent can ask for the drawer to be shown on
        // arrival.
        if (mOpenDrawerByDefault)
            mNavigationDrawer.openDrawer(Gravity.START);

        // Runs after the optional open, so during onboarding the drawer is closed again and
        // locked.
        if(UserOnboardUtils.shouldDisableNavDrawer())
            disableNavigationDrawer();

        NotificationSettingsWarningUtils.showDialogIfNecessary(this);
    }

    /**
     * With no drawer extra, onExtractExtras falls back to false and the drawer starts closed.
     */
    public static Intent getStartIntent(Context context, Class activity, int tabName) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(EXTRA_TAB_NAME, tabName);

        return intent;
    }

    /**
     * onBackPressed uses this with true so MeetNewFriendsActivity opens with its drawer showing.
     */
    public static Intent getStartIntent(Context context, Class activity, int tabName, boolean navigationDrawerOpen) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(EXTRA_TAB_NAME, tabName);
        intent.putExtra(EXTRA_DRAWER_OPEN, navigationDrawerOpen);

        return intent;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);

        mTabIndex = intent.getIntExtra(EXTRA_TAB_NAME, 0);
        mOpenDrawerByDefault = intent.getBooleanExtra(EXTRA_DRAWER_OPEN, false);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Any other layout is inflated into the drawer layout's container.
        if (layoutResId == R.layout.activity_navigation_drawer) {
            super.setContentView(layoutResId);
            return;
        }

        // The container lives in activity_navigation_drawer, so that layout must already be set
        // before any other layout is passed here.
        FrameLayout container = (FrameLayout) findViewById(pelmelin.core.R.id.container);

        // Inflating with attachToRoot false keeps the container's layout params on the view, and
        // addView attaches it.
        View content = LayoutInflater.from(this).inflate(layoutResId, container, false);
        container.addView(content);

        prepareStaticAdBoard();
        prepareToolbar();
        // Repeated here because the toolbar can exist only now; each call builds a new toggle that
        // replaces the previous drawer listener.
        prepareNavigationDrawer();
    }

    protected void prepareNavigationDrawer() {
        if (getToolbar() != null) {
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,
                    mNavigationDrawer,
                    getToolbar(),
                    io.agora.rtc.R.string.app_name,
                    io.agora.rtc.R.string.app_name) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);

                    mNavigationDrawerOpen = false;
                    // Invalidating makes the system call onCreateOptionsMenu again, which now sees
                    // the updated open flag.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                    mNavigationDrawerOpen = true;
                    supportInvalidateOptionsMenu();

                    // While onboarding, opening the drawer highlights drawer item 1 through the
                    // fragment.
                    if(UserOnboardUtils.isOnboarding()){
                        openShowcaseForItem(1);
                    }
                }
            };

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            // setDrawerListener keeps one listener, so after repeated setup only the newest toggle
            // gets drawer events.
            mNavigationDrawer.setDrawerListener(mDrawerToggle);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the drawer from stored data right away; the panel response refreshes it again
        // when it arrives.
        mNavigationDrawerFragment.updateNavigationDrawer();

        Map<String, String> params = new HashMap<>(1);
        params.put("appVersion", String.valueOf(ContextUtils.getVersionCode()));
        // Sends the app's version code; the reply is handled by mPanelRequestListener.
        sendVolleyRequestToServer(0, "panel", params, mPanelRequestListener, true);

        DailyRewardHelper.claimReward(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        if (mNavigationDrawerOpen) {
            // Returning true shows only the drawer menu and skips the subclass hook.
            getMenuInflater().inflate(R.menu.menu_drawer_open, menu);
            return true;
        }

        // The default hook returns false, so a subclass that does not override it shows no options
        // menu.
        return onCreateOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null
                && mDrawerToggle.onOptionsItemSelected(item)) {
            // The toggle consumes the home or hamburger item and opens or closes the drawer.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Away from the task root, the default behaviour simply returns to the previous activity.
        if (isTaskRoot()) {
            if (mNavigationDrawer.isDrawerOpen(Gravity.START)) {
                mNavigationDrawer.closeDrawers();
                return;
            }

            // When back is pressed once, display a Toast message
            if (this instanceof MeetNewFriendsActivity) {
                // First press shows a toast, sets the flag and schedules the reset after 5000 ms;
                // a second press within that time cancels the pending reset and falls through to
                // super.onBackPressed, while a press after it shows the toast again.
                if (!mBackPressed) {
                    Toast.makeText(this, R.string.press_back_to_quit, Toast.LENGTH_SHORT).show();
                    mBackPressed = true;
                    mQuitHandler.postDelayed(mQuitRunnable, 5000);
                    return;
                }

                mQuitHandler.removeCallbacks(mQuitRunnable);
            } else {
                // When back is pressed anywhere in app, always forward user to Meet New Friends Activity
                Intent intent = MeetNewFriendsActivity
                        .getStartIntent(this, MeetNewFriendsActivity.class, 0, true);

                // CLEAR_TOP brings back an existing MeetNewFriendsActivity instance instead of
                // stacking a new one, and finish removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Besides closing, this hides the up arrow and locks the drawer so swipes cannot open it.
     */
    public void disableNavigationDrawer() {
        mNavigationDrawer.closeDrawer(Gravity.START);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mNavigationDrawer.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Opens the drawer immediately as well as unlocking it and restoring the up arrow.
     */
    public void enableNavigationDrawer() {
        mNavigationDrawer.openDrawer(Gravity.START);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mNavigationDrawer.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openShowcaseForItem(int item) {
        mNavigationDrawerFragment.openShowcaseForItem(item);
    }

    /**
     * Handles the panel reply in three tiers: user info is updated for every response, counts and
     * switches only when fromLastSession is false, and the remaining side effects only when fromDB
     * is false.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mPanelRequestListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromDB, boolean fromLastSession) {
            ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager().updateUserInfo(response, NavigationDrawerActivity.this);
            if(!fromLastSession) {
                ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager().updateProfileCounts(getApplicationContext(), response);
                mNavigationDrawerFragment.updateNavigationDrawer();
                ServerConfiguredSwitch.updateServerConfiguredSwitchesByPanelResponse(response);
                VLAppRater.updateAppRaterConfig(response.optJSONObject("rate_dialog_config"));
            }

            if(!fromDB) {
                VLCoreApplication.getInstance().getAdConfig().refreshAdConfigByPanelResponse(response);
                SessionSharedPreferencesManager sessionSharedPreferencesManager = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
                sessionSharedPreferencesManager.putBoolean("visitor_mini_profile_enabled", response.optBoolean("visitor_mini_profile_enabled", false));

                try{
                    // The flags are stored as the strings "true" and "false"; the check is queued
                    // only when it is not yet marked done, the server asks for it and an email is
                    // present.
                    if(sessionSharedPreferencesManager.getString("email_confirm_check_done", "false").equals("false")
                            && response.has("email_confirm_check") && !response.isNull("email_confirm_check") && response.optBoolean("email_confirm_check")
                            && response.has("user_email") && !response.isNull("user_email")){
                        String email = response.optString("user_email");
                        sessionSharedPreferencesManager.putString("do_email_confirm_check", "true");
                        sessionSharedPreferencesManager.putString("user_check_email", email);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(response.has("updateForcerData")){
                    JSONObject updateForcerData = response.optJSONObject("updateForcerData");
                    if(updateForcerData != null) {
                        String imageUrl = updateForcerData.optString("imageUrl");
                        String title = updateForcerData.optString("title");
                        String description = updateForcerData.optString("description");
                        String updateButtonText = updateForcerData.optString("updateButtonText");
                        String targetUrl = updateForcerData.optString("targetUrl");
                        String skipButtonText = updateForcerData.optString("skipButtonText");

                        Activity activity = NavigationDrawerActivity.this;

                        Intent intent = new Intent(activity, UpdateForcerActivity.class);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("description", description);
                        intent.putExtra("updateButtonText", updateButtonText);
                        intent.putExtra("targetUrl", targetUrl);
                        intent.putExtra("skipButtonText", skipButtonText);

                        // optString gives an empty string for a missing key, so absent skip text
                        // also finishes this activity and clears the stack above the update
                        // screen; with skip text this screen stays behind it.
                        if (TextUtils.isEmpty(skipButtonText)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.finish();
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }

                        activity.startActivity(intent);
                    }
                }

                if(response.has("stickerEnabled")){
                    sessionSharedPreferencesManager.putBoolean("sticker_enabled", response.optBoolean("stickerEnabled"));
                }

                if(response.optBoolean("showRateDialog")){
                    VLAppRater.showRateDialog(NavigationDrawerActivity.this);
                }

                if(response.optBoolean("showGenderSelector")){
                    // Stored so that a selector which cannot be shown now, during onboarding or
                    // after state is saved, is retried on a later response.
                    sessionSharedPreferencesManager.putBoolean("showGenderSelector", true);
                }

                if(response.has("initializeStory")){
                    StoryManager.initialize(NavigationDrawerActivity.this);
                }

                // mStateSaved must be false so the dialog is not shown after the activity has
                // saved its state; the stored flag is cleared once it is shown.
                if(sessionSharedPreferencesManager.getBoolean("showGenderSelector", false) && !UserOnboardUtils.isOnboarding() && !mStateSaved){
                    GenderSelectorDialog genderSelectorDialog = GenderSelectorDialog.newInstance(response.optInt("gender"));
                    genderSelectorDialog.setListener(new GenderSelectorDialog.GenderSelectorDialogListener() {
                        @Override
                        public void onGenderSelected(int gender) {
                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("gender", String.valueOf(gender));
                            // The reply to the gender update is ignored.
                            sendVolleyRequestToServer(1, "socialconnect/update_gender", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject, boolean fromDB, boolean fromLastSession) {

                                }
                            });

                        }
                    });
                    genderSelectorDialog.showDialog(NavigationDrawerActivity.this);

                    sessionSharedPreferencesManager.putBoolean("showGenderSelector", false);
                }

                // optBoolean yields false for missing keys, so an absent field marks the user as
                // not subscribed or subscription unavailable.
                SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
                SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));
                try {
                    VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), true);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                ABManager.setLayout(NavigationDrawerActivity.this, response.optString("match_ab_layout"));
            }

            // Runs for every response, so the drawer reflects whatever was updated above.
            mNavigationDrawerFragment.updateNavigationDrawer();
        }
    };
}
