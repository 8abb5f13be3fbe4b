/*
 * Runs the swipe-to-match home screen. It wires the header and bottom icons to other screens,
 * hosts the swipe fragment taken from the layout, and reacts to that fragment's like, dislike,
 * card-type and purchase callbacks. Each onResume resets the swipe counter, fills the bottom
 * badges from stored panel values and sends a GET "panel" request. The listener for that request
 * decides whether boost is shown, which boost animation runs and when a boosted state ends. Every
 * boost helper returns early while mBoostEnabled is false, so no boost visuals appear before the
 * first panel response. Swipe counts drive banner refreshes, the location request and the boost
 * onboarding showcase.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.iab.core.InAppBillingTransactionManager;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.interceptors.LocationLifeCycleObserver;
import com.obvaria.interceptors.LocationSenderInterceptor;
import com.obvaria.model.CustomMenuItem;
import com.obvaria.model.MatchSwipeItem;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryListActivity;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.util.Utils;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.location.LocationManagerProxy;
import tr.com.pelmelin.support.location.LocationSettings;
import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.banner.model.NativeBanner;
import pelmelin.core.advertisement.board.BannerAdBoard;
import pelmelin.core.advertisement.board.StaticAdBoard;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.RestrictionManager;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Implements the fragment's interaction and purchase listeners so MatchSwipeFragment can report
 * swipes, displayed card types and boost purchases back to this screen.
 */
public class HomeActivity extends BaseNavigationActivity implements View.OnClickListener, MatchSwipeFragment.MatchSwipeInteractionListener, MatchSwipeFragment.PurchaseSuccessListener {

    /**
     * Card index, as reported by the fragment's swipe callbacks, at which the boost onboarding
     * showcase may appear.
     */
    private static final int SHOW_BOOST_ONBOARDING_AFTER_SWIPE = 10;
    /**
     * Card index at whose non-match swipe the location is sent to the server.
     */
    private static final int ASK_PERMISSION_AFTER_SWIPE = 3;
    /**
     * Working copies of the two thresholds. A match on the permission card moves both up by one,
     * so the permission step is retried on the next card.
     */
    private int mAskPermissionAfterSwipe = ASK_PERMISSION_AFTER_SWIPE;
    private int mShowBoostOnboardingAfterSwipe = SHOW_BOOST_ONBOARDING_AFTER_SWIPE;

    /**
     * Registered as a lifecycle observer in onCreate. It owns the location permission rationale
     * and the sending of location to the server.
     */
    private LocationLifeCycleObserver locationLifeCycleObserver;

    private boolean mBackPressed = false;
    private static final int REQUEST_CODE_NATIVE_LOCATION_SETTING = 8754;

    /**
     * Swipes since the last onResume. It is reset there and increments once per like or dislike,
     * and it feeds the banner refresh modulo in onSwiped.
     */
    private int mSwipeCount;

    /**
     * Stays null when the layout has no top ad container, so every use below checks for null
     * first.
     */
    private StaticAdBoard mStaticAdBoardTop;
    private ViewGroup mVgStaticAdBoardTop;
    private View mIvWmatchLogo;
    private View mIvMeetNewFriends;
    private View mIvStoryDiscover;
    private View mPopupMenu;

    private Handler mQuitHandler;
    private Runnable mQuitRunnable;

    private ImageView mIvBoost;
    private ImageView mImageViewBoostDisabled;
    private TextView mTvBoostCount;

    /**
     * Remaining boosts from the last panel response. It is shown on the boost button only when
     * greater than zero.
     */
    private int mBoostCount;
    /**
     * Pending switch back to the not-boosted state. The handler and the runnable are always set or
     * cleared together, so checking the handler tells whether a timer is queued.
     */
    private Handler mBoostAnimationHandler;
    private Runnable mBoostAnimationRunnable;

    /**
     * Copy of the stored "user_has_photo" flag. It is refreshed on every updateBottomNavigation
     * call.
     */
    private boolean mUserHasPhoto;

    private ImageView mIvProfile;

    /**
     * Swipe fragment looked up by container id in onCreate. It can be null if the layout holds no
     * fragment there, which the methods using it check.
     */
    private MatchSwipeFragment mFragment;

    /**
     * Non-null only while the boost onboarding showcase is on screen. The hide listener clears it,
     * and the back press and the boost click both test it to close the showcase first.
     */
    private ShowcaseView mShowcaseView;
    private RelativeLayout mRlBoostedAnimationHolder;
    private RelativeLayout mRlBoost;
    /**
     * True from a boosted panel response or a purchase until the revert runnable fires. It blocks
     * the onboarding showcase while boosted.
     */
    private boolean mUserBoosted;
    /**
     * Set only by the panel response, so it is false until the first answer arrives. Every boost
     * animation helper checks it and does nothing when it is false.
     */
    private boolean mBoostEnabled;

    private TextView mTvLikeCount;
    private TextView mTvMessageCount;
    private TextView mTvVisitorCount;
    private TextView mTvProfileBadge;

    /**
     * Starts as a default SearchCriteria. It is replaced by the result of SearchCriteriaActivity
     * and passed back into it, so the filter screen opens with the last chosen values.
     */
    private SearchCriteria mSearchCriteria;
    /**
     * Handles the "panel" response sent on each onResume. It applies the video chat VIP flag,
     * checks for a waiting call, then sets boost visibility, the count badge, the boost animation
     * and the revert timer from the response.
     */
    private final CustomJsonRequest.JsonRequestListener<JSONObject> mPanelRequestListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response, boolean fromCache, boolean endOfRequest) {
                    // The opt getters return false or 0 when a key is missing. A response without
                    // boost fields therefore counts as not boosted, with zero remaining time and
                    // zero boosts.
                    boolean boostActive = response.optBoolean("user_boosted");
                    long boostEndTime = response.optLong("boost_remaining_time");
                    mBoostCount = response.optInt("boost_count");

                    try {
                        // Any exception here is swallowed so that the boost handling below still
                        // runs for the same response.
                        VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), true);
                    } catch (Exception ignored) {
                    }

                    // Check for a waiting video call
                    if (response.optBoolean("have_call_waiting", false)) {
                        VideoChatHelper.checkCall(getApplicationContext());
                    }

                    // The on/off switch comes from ServerConfiguredSwitch, not from this response.
                    // It is read here so the helpers below see the current value.
                    mBoostEnabled = ServerConfiguredSwitch.isBoostEnabled();

                    // Either the live boost button or its disabled image is visible, never both.
                    if (mBoostEnabled) {
                        mRlBoost.setVisibility(View.VISIBLE);
                        mImageViewBoostDisabled.setVisibility(View.GONE);
                    } else {
                        mRlBoost.setVisibility(View.GONE);
                        mImageViewBoostDisabled.setVisibility(View.VISIBLE);
                    }

                    if (mBoostEnabled) {

                        // Shows the count badge when boosts remain. The boosted branch below hides
                        // it again while a boost runs.
                        initializeBoostCountView();

                        // Not boosted: the heart animation is removed and the idle button loop
                        // starts.
                        if (!boostActive) {
                            clearBoostedAnimation();
                            initializeNotBoostedAnimation();
                            mUserBoosted = false;
                        } else {
                            clearNotBoostedAnimation();
                            initializeBoostedAnimation();
                            mUserBoosted = true;

                            // An active boost marks onboarding done, so the showcase is never
                            // offered to a user who is already boosted.
                            JMatchOnboardingUtils.setBoostOnboardingCompleted();

                            // Cancels any revert queued by an earlier response. Otherwise repeated
                            // resumes would each queue their own runnable, and the earliest would
                            // end the boosted look too soon.
                            if (mBoostAnimationHandler != null) {
                                mBoostAnimationHandler.removeCallbacks(mBoostAnimationRunnable);
                            }

                            mBoostAnimationHandler = null;
                            mBoostAnimationRunnable = null;

                            mBoostAnimationHandler = new Handler();

                            // Return to the not-boosted state once the remaining boost time has passed
                            mBoostAnimationRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    clearBoostedAnimation();
                                    initializeNotBoostedAnimation();

                                    mBoostAnimationHandler = null;
                                    mBoostAnimationRunnable = null;

                                    initializeBoostCountView();
                                    mUserBoosted = false;
                                }
                            };

                            // postDelayed treats boostEndTime as milliseconds. For example, 600000
                            // reverts the screen after ten minutes; a missing value gives 0, so
                            // the revert runs on the next message loop pass.
                            mBoostAnimationHandler.postDelayed(mBoostAnimationRunnable, boostEndTime);

                            // The count is hidden while boosted. The revert runnable restores it
                            // through initializeBoostCountView.
                            mTvBoostCount.setVisibility(View.INVISIBLE);
                        }
                    }

                    dumpSensorData();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance trace that covers the whole of onCreate. It is stopped on the last line of
        // the method.
        Trace myTrace = FirebasePerformance.startTrace("Home onCreate()");

        super.onCreate(savedInstanceState);

        mLocationManager = new LocationManagerProxy(this);
        // The observer gets the same LocationManagerProxy that is kept in mLocationManager. Adding
        // it to the lifecycle lets it follow this activity's lifecycle events.
        locationLifeCycleObserver = new LocationLifeCycleObserver(mLocationManager, this, PermissionManager.getInstance());
        getLifecycle().addObserver(locationLifeCycleObserver);

        mIvWmatchLogo = findViewById(R.id.iv_wmatch_logo);

        findViewById(R.id.rl_likes).setOnClickListener(this);
        findViewById(R.id.rl_visitors).setOnClickListener(this);
        findViewById(R.id.rl_message_box).setOnClickListener(this);

        mIvBoost = (ImageView) findViewById(R.id.iv_boost);
        mIvBoost.setOnClickListener(this);

        mRlBoost = (RelativeLayout) findViewById(R.id.rl_boost);
        mImageViewBoostDisabled = (ImageView) findViewById(R.id.iv_boost_disabled);
        mTvBoostCount = (TextView) findViewById(R.id.tv_boost_count);

        mIvMeetNewFriends = findViewById(R.id.iv_faf);
        mIvStoryDiscover = findViewById(R.id.iv_story_discover);

        // The grid and story shortcuts are shown only when their features are enabled. The click
        // listeners are attached either way, and views set to GONE receive no clicks.
        if (RestrictionManager.getInstance(this).isGridEnabled()) {
            mIvMeetNewFriends.setVisibility(View.VISIBLE);
        } else {
            mIvMeetNewFriends.setVisibility(View.GONE);
        }
        if (StoryManager.getInstance(this).isStoryEnabled()) {
            mIvStoryDiscover.setVisibility(View.VISIBLE);
        } else {
            mIvStoryDiscover.setVisibility(View.GONE);
        }
        mIvMeetNewFriends.setOnClickListener(this);
        mIvStoryDiscover.setOnClickListener(this);

        mPopupMenu = findViewById(R.id.iv_menu);
        mPopupMenu.setOnClickListener(this);

        findViewById(R.id.iv_profile).setOnClickListener(this);

        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mTvVisitorCount = (TextView) findViewById(R.id.tv_visitor_count);
        mTvMessageCount = (TextView) findViewById(R.id.tv_message_count);
        mTvProfileBadge = (TextView) findViewById(R.id.tv_profile_badge);
        mIvProfile = (ImageView) findViewById(R.id.iv_profile);

        // The rationale is set here, before any permission request is made through the observer.
        locationLifeCycleObserver.setRationale(R.string.location_permission_dialog_title, R.string.location_permission_dialog_message);

        mRlBoostedAnimationHolder = (RelativeLayout) findViewById(R.id.rl_boost_animation_holder_inner);

        mVgStaticAdBoardTop = (ViewGroup) findViewById(R.id.vg_static_ad_board_top);
        // The top ad board is created only when the layout has its container.
        if (mVgStaticAdBoardTop != null) {
            mStaticAdBoardTop = StaticAdBoard.getInstance(this, mVgStaticAdBoardTop, StaticAdBoardAddress.SCREEN_MATCH_TOP);
        }

        // The quit runnable only clears mBackPressed.
        mQuitHandler = new Handler();
        mQuitRunnable = new Runnable() {

            @Override
            public void run() {
                mBackPressed = false;
            }
        };

        mSearchCriteria = new SearchCriteria();

        mFragment = (MatchSwipeFragment) getSupportFragmentManager().findFragmentById(R.id.swipe_container);

        // Opening the home screen resets the app's notification badge count to zero.
        ObvaRiaNotificationManager.getInstance(this).setNotificationBadgeCount(0);

        // Purchase recovery runs only on a fresh creation, not when the activity is recreated from
        // saved state, so each launch of the screen triggers it once.
        if (savedInstanceState == null) {
            InAppBillingTransactionManager.recoverNonConsumedPurchases(this, mIabInterceptor, null, null);
            InAppBillingTransactionManager.recoverNonNotifiedPurchases(this, mIabInterceptor, null, null);
        }

        myTrace.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Banner refresh counting restarts on every resume.
        mSwipeCount = 0;

        if (mStaticAdBoardTop != null) {
            mStaticAdBoardTop.resume();
        }

        // Badges are filled from stored values right away, before the panel request below returns.
        updateBottomNavigation();

        // The map is sized for its single "appVersion" entry, which is the app's version code as a
        // string.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("appVersion", String.valueOf(ContextUtils.getVersionCode()));

        sendVolleyRequestToServer(Request.Method.GET, "panel", params, mPanelRequestListener, true);
    }


    /**
     * Returns the user on the fragment's current card, or null when there is no fragment.
     */
    public IUserItem getCurrentCardUserItem() {
        if (mFragment != null &&
                mFragment instanceof MatchSwipeFragment) {
            return mFragment.getCurrentUserItem();
        }


        return null;
    }

    /**
     * Shows the boost onboarding showcase around the current card's boost view. It requires boost
     * to be enabled, no showcase already open, onboarding not yet completed, a fragment with a
     * boost view, and the user not boosted. Any exception from building the showcase is swallowed.
     */
    public void showBoostOnboarding() {
        try {
            if (!mBoostEnabled) {
                return;
            }

            if (mShowcaseView != null) {
                return;
            }

            if (!JMatchOnboardingUtils.isBoostOnBoardingCompleted() &&
                    mFragment != null &&
                    mFragment.getCurrentBoostView() != null &&
                    !mUserBoosted) {
                mShowcaseView = new ShowcaseView.Builder(this)
                        .setTarget(new ViewTarget(mFragment.getCurrentBoostView()))
                        .setContentText(getString(R.string.boost_onboarding_message))
                        .setContentTitle(getString(R.string.new_feature))
                        .setStyle(R.style.AppTheme_JMatch_Showcase)
                        .withMaterialShowcase()
                        .setShowcaseEventListener(
                                new SimpleShowcaseEventListener() {

                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                        // Hiding the showcase by any path marks onboarding
                                        // completed and clears the field, so it is not offered
                                        // again.
                                        JMatchOnboardingUtils.setBoostOnboardingCompleted();
                                        if (mShowcaseView != null) {
                                            mShowcaseView = null;
                                        }
                                    }
                                })
                        .hideOnTouchOutside()
                        .build();

                // With the button hidden, the showcase closes by a touch outside it, a back press
                // or a boost click.
                mShowcaseView.hideButton();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {

        // Drops the queued revert while paused. The panel request in onResume queues a new one
        // with the fresh remaining time from the server.
        if (mBoostAnimationHandler != null && mBoostEnabled) {
            mBoostAnimationHandler.removeCallbacks(mBoostAnimationRunnable);

            mBoostAnimationHandler = null;
            mBoostAnimationRunnable = null;
        }

        super.onPause();

        if (mStaticAdBoardTop != null) {
            mStaticAdBoardTop.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the "vipFromMenu" flag that the Become VIP menu item sets before opening the
        // subscription screen.
        setCustomPurchaseValuesToFalse();

        if (mStaticAdBoardTop != null) {
            // The container is emptied before the board is destroyed, and the field is set to null
            // so later null checks skip it.
            mVgStaticAdBoardTop.removeAllViews();
            mStaticAdBoardTop.destroy();
            mStaticAdBoardTop = null;
        }
    }

    /**
     * Writes the preference only when it is currently true, so nothing is written in the common
     * case.
     */
    private void setCustomPurchaseValuesToFalse() {
        final boolean vipPurchasedFromMenu = VLCoreApplication.getInstance()
                .getPersistentSharedPreferencesManager().getBoolean("vipFromMenu", false);
        if (vipPurchasedFromMenu) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("vipFromMenu", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 2000 is the request code that onChangeCriteriaClicked passes to
            // SearchCriteriaActivity.
            case 2000:

                if (resultCode == Activity.RESULT_OK) {
                    // The returned criteria replace the stored ones, and the fragment reloads its
                    // cards.
                    mSearchCriteria = data.getParcelableExtra("searchCriteria");
                    mFragment.refreshData();

                    // Ask for location permission if it is not granted yet
                    if (!locationLifeCycleObserver.sendLocationToServerIfPermissionGranted()) {
                        // Granted sends the location; denied shows a toast; blocked shows a dialog
                        // that explains the location permission is blocked.
                        PermissionManager.getInstance().accessFineLocationPermission(HomeActivity.this, new PermissionManager.PermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                locationLifeCycleObserver.sendLocationToServer();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Utils.showToast(HomeActivity.this, R.string.permission_blocked_location);
                            }

                            @Override
                            public void onPermissionBlocked() {
                                DialogUtils.showPermissionBlockedAlertDialog(HomeActivity.this, R.string.permission_blocked_location);
                            }
                        });
                    }

                }

                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Each icon either opens another screen or, for the menu icon,
        // opens the popup anchored to it.
        switch (v.getId()) {

            case R.id.iv_faf:

                FindAFriendManager.toggleToGrid(this);

                break;
            case R.id.iv_story_discover:

                StoryListActivity.start(this);

                break;
            case R.id.iv_menu:

                showListPopupWindow(v);

                break;
            case R.id.iv_profile:
                ABManager.startProfileActivity(HomeActivity.this, VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId(),
                        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());

                break;
            case R.id.rl_likes:

                LikesActivity.start(this);

                break;
            case R.id.rl_visitors:

                VisitorsActivity.start(this);

                break;
            case R.id.rl_message_box:

                MessageBoxActivity.start(this);

                break;
            case R.id.iv_boost:

                // Hiding an open showcase fires its listener, which marks onboarding completed.
                // Without a showcase it is marked directly. Either way onboarding counts as done
                // before the boost showcase screen opens.
                if (mShowcaseView != null) {
                    mShowcaseView.hide();
                } else {
                    JMatchOnboardingUtils.setBoostOnboardingCompleted();
                }

                InAppBillingShowcaseActivity.start(this);

                break;
        }
    }

    private void showListPopupWindow(View v) {
        // Modal popup with a fixed width of 500 pixels, anchored under the menu icon.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(500);

        // Three entries: search criteria, a VIP entry whose text and tag depend on the
        // subscription state, and settings. The tag strings are what the click switch below
        // compares.
        List<CustomMenuItem> menuList = new ArrayList<>();

        menuList.add(new CustomMenuItem(getResources().getString(R.string.SearchCriteria), R.drawable.filter_discover, "SearchCriteria"));
        if (SubscriptionManager.isUserSubscribed()) {
            menuList.add(new CustomMenuItem(getResources().getString(R.string.vip_member_big_txt), R.drawable.ic_vip_yellow_24dp, "BecomeVipSubscribed"));
        } else {
            menuList.add(new CustomMenuItem(getResources().getString(R.string.become_vip), R.drawable.ic_vip_yellow_24dp, "BecomeVip"));
        }
        menuList.add(new CustomMenuItem(getResources().getString(R.string.settings), R.drawable.ic_settings_pink_24dp, "Settings"));

        listPopupWindow.setAnchorView(v);
        listPopupWindow.setAdapter(new ListPopupWindowAdapter(this, menuList, new ListPopupWindowAdapter.OnClickDeleteButtonListener() {

                    @Override
                    public void onClickDeleteButton(String tag) {

                        // "BecomeVipSubscribed" matches no case and falls into default, so for
                        // subscribed users that entry only closes the popup.
                        switch (tag) {
                            case "SearchCriteria":

                                onChangeCriteriaClicked();

                                break;

                            case "Settings":
                                Intent preferencesIntent = new Intent(HomeActivity.this, MainPreferencesActivity.class);
                                startActivity(preferencesIntent);
                                break;

                            case "BecomeVip":
                                // The flag is stored before the subscription screen opens.
                                // onDestroy resets it to false.
                                VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                                        .putBoolean("vipFromMenu", true);
                                InAppBillingSubscriptionActivity.start(HomeActivity.this);
                                break;
                            default:
                                break;
                        }
                        // The popup is dismissed after any entry, including ones that do nothing.
                        listPopupWindow.dismiss();
                    }
                })
        );

        listPopupWindow.show();
    }

    @Override
    public void onLiked(int cardIndex, String likeType, MatchSwipeItem data, boolean isMatch) {
        onSwiped(cardIndex);
        if (isMatch) {
            if (cardIndex == mAskPermissionAfterSwipe) {
                mAskPermissionAfterSwipe += 1;
                mShowBoostOnboardingAfterSwipe += 1;
            }

            ItsAMatchActivity.start(this, data.getUserId(), data.getUsername(), data.getSquareProfilePictureUrl(), data.getDisplayName());
        } else {
            // The location request takes the card ahead of onboarding. If both thresholds point at
            // the same card, onboarding moves to the next one. A match on the onboarding card
            // itself does not show the showcase.
            if (cardIndex == mAskPermissionAfterSwipe) {
                locationLifeCycleObserver.sendLocationToServer();
                if (cardIndex == mShowBoostOnboardingAfterSwipe) {
                    mShowBoostOnboardingAfterSwipe += 1;
                }
            } else if (cardIndex == mShowBoostOnboardingAfterSwipe) {
                showBoostOnboarding();
            }
        }
    }

    @Override
    public void onDisliked(int cardIndex, MatchSwipeItem data) {
        // Same threshold handling as a non-match like: the location request first, otherwise the
        // onboarding showcase.
        onSwiped(cardIndex);

        if (cardIndex == mAskPermissionAfterSwipe) {
            locationLifeCycleObserver.sendLocationToServer();
            if (cardIndex == mShowBoostOnboardingAfterSwipe) {
                mShowBoostOnboardingAfterSwipe += 1;
            }
        } else if (cardIndex == mShowBoostOnboardingAfterSwipe) {
            showBoostOnboarding();
        }
    }

    /**
     * The refresh frequency comes from session preferences with a default of 10. Zero or negative
     * values are replaced by 10, which also keeps the modulo from dividing by zero. With a
     * frequency of 5, banners refresh at swipes 5, 10, 15 and so on after each resume.
     */
    private void onSwiped(int cardIndex) {
        mSwipeCount++;

        int swipeCountToRefresh =
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getInt("swipe_banner_refresh_frequency", 10);

        if (swipeCountToRefresh <= 0) {
            swipeCountToRefresh = 10;
        }

        // Refresh the banners every few swipes
        if ((mSwipeCount % swipeCountToRefresh) == 0) {

            // Only a BannerAdBoard whose banner is missing or is a NativeBanner is resumed. A
            // board showing another kind of banner keeps it.
            if (mStaticAdBoardTop != null && mStaticAdBoardTop instanceof BannerAdBoard &&
                    ((((BannerAdBoard) mStaticAdBoardTop).getBanner()) == null ||
                            (((BannerAdBoard) mStaticAdBoardTop).getBanner()) instanceof NativeBanner)) {

                mStaticAdBoardTop.resume();
            }

            // Same rule for mStaticAdBoard, the ad board this class inherits. It uses the address
            // returned by getAdBoardAddress.
            if (mStaticAdBoard != null && mStaticAdBoard instanceof BannerAdBoard &&
                    ((((BannerAdBoard) mStaticAdBoard).getBanner()) == null ||
                            (((BannerAdBoard) mStaticAdBoard).getBanner()) instanceof NativeBanner)) {

                mStaticAdBoard.resume();
            }
        }
    }


    @Override
    public void onChangeCriteriaClicked() {
        // The request code 2000 must match the case in onActivityResult, or the chosen criteria
        // are never applied.
        SearchCriteriaActivity.startActivityForResult(this,
                2000, mSearchCriteria);
    }

    @Override
    public void onNativeAdDisplayed() {
        hideBoostedAnimation();
        mPopupMenu.setVisibility(View.GONE);
        if (RestrictionManager.getInstance(this).isGridEnabled()) {
            mIvMeetNewFriends.setVisibility(View.GONE);
        }
        if (StoryManager.getInstance(this).isStoryEnabled()) {
            mIvStoryDiscover.setVisibility(View.GONE);
        }

        mIvWmatchLogo.setVisibility(View.GONE);
    }

    @Override
    public void onNativeAdDiscarded() {
        mPopupMenu.setVisibility(View.VISIBLE);
        if (RestrictionManager.getInstance(this).isGridEnabled()) {
            mIvMeetNewFriends.setVisibility(View.VISIBLE);
        }
        if (StoryManager.getInstance(this).isStoryEnabled()) {
            mIvStoryDiscover.setVisibility(View.VISIBLE);
        }
        mIvWmatchLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVIPCardDisplayed() {
        // Non-likeable cards hide the heart animation without stopping it. onLikeableItemDisplayed
        // makes it visible again.
        hideBoostedAnimation();
    }

    @Override
    public void onBoostCardDisplayed() {
        hideBoostedAnimation();
    }

    @Override
    public void onRestrictionCardDisplayed() {
        hideBoostedAnimation();
    }

    @Override
    public void onLikeableItemDisplayed() {
        // Only the visibility changes; the hearts keep animating the whole time.
        reShowBoostedAnimation();
    }


    /**
     * Each badge is hidden when its stored panel string is empty, including when it was never
     * stored, and otherwise shows the string as is.
     */
    private void updateBottomNavigation() {
        PanelSharedPreferencesManager panelSharedPreferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();

        String likeCount = panelSharedPreferencesManager.getString("like_and_matches", "");
        if (TextUtils.isEmpty(likeCount)) {
            mTvLikeCount.setVisibility(View.GONE);
        } else {
            mTvLikeCount.setVisibility(View.VISIBLE);
            mTvLikeCount.setText(likeCount);
        }

        String messageCount = panelSharedPreferencesManager.getString("new_message_count", "");
        if (TextUtils.isEmpty(messageCount)) {
            mTvMessageCount.setVisibility(View.GONE);
        } else {
            mTvMessageCount.setVisibility(View.VISIBLE);
            mTvMessageCount.setText(messageCount);
        }

        String visitorCount = panelSharedPreferencesManager.getString("visit_last_check_count", "");
        if (TextUtils.isEmpty(visitorCount)) {
            mTvVisitorCount.setVisibility(View.GONE);
        } else {
            mTvVisitorCount.setVisibility(View.VISIBLE);
            mTvVisitorCount.setText(visitorCount);
        }

        // Without a profile photo, the profile icon pulses and shows a badge. Otherwise the badge
        // is hidden and the pulse is stopped. The flag is the one the last panel answer stored.
        mUserHasPhoto = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("user_has_photo", false);
        if (!mUserHasPhoto) {
            mTvProfileBadge.setVisibility(View.VISIBLE);
            // A new pulse animation is loaded and started on every call, which includes every
            // resume while the user has no photo.
            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
            pulse.setInterpolator(new AnticipateOvershootInterpolator());
            mIvProfile.startAnimation(pulse);
        } else {
            mTvProfileBadge.setVisibility(View.GONE);
            mIvProfile.clearAnimation();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // Address of the inherited ad board; the top board created in onCreate uses
        // SCREEN_MATCH_TOP instead.
        return StaticAdBoardAddress.SCREEN_MATCH;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jmatch_home;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.navigation_match;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open showcase. Otherwise the video chat navigation item is
        // selected before the normal back handling runs.
        if (mShowcaseView != null) {
            mShowcaseView.hide();
        } else {
            navigationView.setSelectedItemId(R.id.navigation_video_chat);
            super.onBackPressed();
        }
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_MEET_NEW_FRIENDS;
    }

    /**
     * Starts the idle boost button loop, first clearing both animation kinds. Each animation's end
     * starts the other, so the loop runs until clearNotBoostedAnimation cancels it and removes its
     * listener.
     */
    private void initializeNotBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        clearBoostedAnimation();
        clearNotBoostedAnimation();
        // Boost button loop: the two animations start each other in turn
        final Animation am1 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.boost_inactive_1);
        final Animation am2 = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.boost_inactive_2);
        am1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRlBoost.startAnimation(am2);
            }
        });
        am2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRlBoost.startAnimation(am1);
            }
        });

        mRlBoost.startAnimation(am1);
    }

    /**
     * Adds five heart images, all sharing one set of layout params pinned to the bottom-left of
     * the holder. Each runs its own anim resource. The dp paddings become pixels through the
     * display density: at density 2.0, 90dp bottom gives 180px and 50dp start gives 100px.
     */
    private void initializeBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        clearNotBoostedAnimation();
        clearBoostedAnimation();
        // Heart flow animation
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

        final int paddingBottomDp = 90;
        final int paddingStartDp = 50;
        final int paddingBottomPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottomDp, getResources().getDisplayMetrics());
        final int paddingStartPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingStartDp, getResources().getDisplayMetrics());

        ImageView iv1 = new ImageView(HomeActivity.this);
        iv1.setImageResource(R.drawable.ic_likes_pink_24dp);
        iv1.setPadding(paddingStartPx, 0, 0, paddingBottomPx);
        iv1.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_boost_heart_anim_1));
        mRlBoostedAnimationHolder.addView(iv1, lp);

        ImageView iv2 = new ImageView(HomeActivity.this);
        iv2.setImageResource(R.drawable.ic_likes_pink_24dp);
        iv2.setPadding(paddingStartPx, 0, 0, paddingBottomPx);
        iv2.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_boost_heart_anim_2));
        mRlBoostedAnimationHolder.addView(iv2, lp);

        ImageView iv3 = new ImageView(HomeActivity.this);
        iv3.setImageResource(R.drawable.ic_likes_pink_24dp);
        iv3.setPadding(paddingStartPx, 0, 0, paddingBottomPx);
        iv3.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_boost_heart_anim_3));
        mRlBoostedAnimationHolder.addView(iv3, lp);

        ImageView iv4 = new ImageView(HomeActivity.this);
        iv4.setImageResource(R.drawable.ic_likes_pink_24dp);
        iv4.setPadding(paddingStartPx, 0, 0, paddingBottomPx);
        iv4.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_boost_heart_anim_4));
        mRlBoostedAnimationHolder.addView(iv4, lp);

        ImageView iv5 = new ImageView(HomeActivity.this);
        iv5.setImageResource(R.drawable.ic_likes_pink_24dp);
        iv5.setPadding(paddingStartPx, 0, 0, paddingBottomPx);
        iv5.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.home_boost_heart_anim_5));
        mRlBoostedAnimationHolder.addView(iv5, lp);
    }

    /**
     * Does nothing when the button has no animation attached. Only the animation attached at this
     * moment is cancelled, reset and stripped of its listener; its partner in the loop is not
     * referenced here.
     */
    private void clearNotBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        if (mRlBoost.getAnimation() != null) {
            mRlBoost.animate().cancel();
            mRlBoost.getAnimation().cancel();
            mRlBoost.getAnimation().reset();
            mRlBoost.getAnimation().setAnimationListener(null);
            mRlBoost.clearAnimation();
            mRlBoost.setAnimation(null);
        }

    }

    /**
     * Stops each heart's animation and then removes every child. Because of this, a second
     * initializeBoostedAnimation call does not stack a new set of hearts on the old ones.
     */
    private void clearBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        for (int i = 0; i < mRlBoostedAnimationHolder.getChildCount(); i++) {
            View child = mRlBoostedAnimationHolder.getChildAt(i);
            if (child.getAnimation() != null) {
                child.animate().cancel();
                child.getAnimation().cancel();
                child.getAnimation().reset();
                child.getAnimation().setAnimationListener(null);
                child.clearAnimation();
                child.setAnimation(null);
            }
        }

        mRlBoostedAnimationHolder.removeAllViews();
    }

    /**
     * Visibility only: the hearts stay in the holder and reShowBoostedAnimation can show them
     * again.
     */
    private void hideBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        mRlBoostedAnimationHolder.setVisibility(View.INVISIBLE);
    }

    private void reShowBoostedAnimation() {
        if (!mBoostEnabled) {
            return;
        }
        mRlBoostedAnimationHolder.setVisibility(View.VISIBLE);
    }

    /**
     * A positive count is shown as its decimal text. Zero or a negative count hides the badge but
     * keeps its space, since INVISIBLE is used rather than GONE.
     */
    private void initializeBoostCountView() {
        if (!mBoostEnabled) {
            return;
        }
        if (mBoostCount > 0) {
            mTvBoostCount.setText(Integer.toString(mBoostCount));
            mTvBoostCount.setVisibility(View.VISIBLE);
        } else {
            mTvBoostCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseSuccessful() {
        initializeBoostedAnimation();
        mUserBoosted = true;
        JMatchOnboardingUtils.setBoostOnboardingCompleted();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private LocationSettings settings;

    /**
     * Created in onCreate and handed to locationLifeCycleObserver.
     */
    private LocationManagerProxy mLocationManager;

    private LocationSenderInterceptor mLocationSenderInterceptor;
}
