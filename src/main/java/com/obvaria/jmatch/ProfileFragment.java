/*
 * Shows one user's profile, either the logged-in owner's or another user's, and keeps it current
 * through a ProfileWarehouse that calls back into onDataRefreshed and onRefreshView. Those
 * callbacks redraw the status, verification entries, info rows, gifts and stories into a
 * data-bound layout. Each onResume also calls the server "panel" endpoint, whose listener stores
 * counts, switches, subscription flags and session values, and may open update, gender or rate
 * dialogs. The lifecycle order matters: onCreate builds the gift and upload interceptors and binds
 * the story upload service, onCreateView and onViewCreated build the views and bottom navigation,
 * and onResume registers with the owner warehouse and starts loading. Two inner adapters place
 * gifts and stories behind one or two header cells, and the bound layout reports clicks through
 * ProfileEventListener.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;
import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.verifykit.sdk.VerifyKit;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.dialog.GenderSelectorDialog;
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.dialog.VerificationInfoDialog;
import com.obvaria.gift.GiftPickerDialogFragmentWrapper;
import com.obvaria.gift.GiftPickerFragment;
import com.obvaria.gift.PendingGiftsActivity;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.main.SplashActivity;
import com.obvaria.main.UpdateForcerActivity;
import com.obvaria.model.GiftItem;
import com.obvaria.model.GiftItemProfile;
import com.obvaria.model.PersonalInfo;
import com.obvaria.model.StoryItem;
import com.obvaria.model.UserDetails;
import com.obvaria.model.VerificationItem;
import com.obvaria.photogallery.PhotoVerificationActivity;
import com.obvaria.preferences.activity.UserInfoBasicPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoFavoritesPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoMoreAboutPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoPreferencesActivity;
import com.obvaria.preferences.dialog.DialogPreferencesChangeEmail;
import com.obvaria.profile.ProfileFriendsActivity;
import com.obvaria.profile.ProfileLikesActivity;
import com.obvaria.profile.dialog.ChangeStatusDialog;
import com.obvaria.profile.dialog.ReportUserDialog;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentJmatchProfileBinding;
import com.obvaria.story.StoryCaptureActivity;
import com.obvaria.story.StoryManager;
import com.obvaria.story.StoryUploadingActivity;
import com.obvaria.story.UserStoryActivity;
import com.obvaria.story.UserStoryPagerActivity;
import com.obvaria.util.ABManager;
import com.obvaria.util.BottomNavigationMenuBuilderKt;
import com.obvaria.util.BottomNavigationViewBehavior;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.GiftManager;
import com.obvaria.util.GiftSenderInterceptor;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.util.UIUtils;
import com.obvaria.util.Utils;
import com.obvaria.util.uploadservice.StoryUploadService;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.ProfileWarehouse;
import pelmelin.core.warehouse.ProfileWarehouseListener;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseView;
import pelmelin.core.warehouse.helper.ChangeEmailHelper;
import pelmelin.core.warehouse.helper.ConversationHelper;

/**
 * One instance serves as the callback target for the warehouses, the report dialog, app bar
 * scrolling, the bottom navigation, the gift picker, the file upload interceptor and the
 * permission manager, so all of these callbacks share this fragment's fields.
 */
public class ProfileFragment extends ObvaRiaFragment implements WarehouseView, WarehouseListener, ProfileWarehouseListener,
        ReportUserDialog.ReportDialogInteractionListener,
        AppBarLayout.OnOffsetChangedListener, BottomNavigationView.OnNavigationItemSelectedListener,
        GiftPickerFragment.GiftPickerListener, FileUploadInterceptor.FileUploadListener, PermissionManager.PermissionListener {
    /**
     * Keys for the booleans that onSaveInstanceState writes and onCreate reads back; each key must
     * be the same in both methods, or the flag comes back as false after recreation.
     */
    private static final String STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED = "uploadPhoto";
    private static final String STATE_SHOWCASE_DISPLAYED = "showcase";
    /**
     * Tags for dialog fragments. Before a dialog is shown, any fragment already under its tag is
     * removed, so at most one dialog per tag is open. The status dialog and the about-me dialog
     * share TAG_EDIT_STATUS_DIALOG, so opening one replaces the other.
     */
    private static final String TAG_EDIT_STATUS_DIALOG = "editStatusDialog";
    private static final String TAG_REPORT_USER_DIALOG = "reportUserDialog";
    private static final String UPLOAD_PHOTO_DIALOG_SHOWN = "uploadPhotoDialogShown";

    /**
     * Saved-state key for mCommandExecuted, so a launch command runs once, even when the fragment
     * is recreated after a rotation.
     */
    private static final String COMMAND_EXECUTED = "commandExecuted";

    /**
     * Argument keys that newInstance writes and onExtractArguments reads.
     */
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_STANDALONE = "standalone";

    /**
     * getStatText shortens counts above STATS_LIMIT by dividing by STATS_ROUND. For example, 25600
     * becomes 25 and is shown with the thousands format string, while 10000 itself is shown in
     * full.
     */
    private static final int STATS_LIMIT = 10000;
    private static final int STATS_ROUND = 1000;

    /**
     * Request codes checked in onActivityResult. A personal-info edit triggers a profile refresh.
     * A successful coin purchase triggers a refresh and then opens story capture.
     */
    private static final int REQUEST_CODE_PERSONAL_INFO = 1001;
    private static final int REQUEST_CODE_PURCHASE_COINS = 8899;

    private static final String PARAM_COMMAND = "command";
    /**
     * Set in onCreateView and used by most draw and listener methods, so warehouse callbacks that
     * redraw must not arrive before the view exists.
     */
    private FragmentJmatchProfileBinding mBinding;
    protected BottomNavigationView navigationView;
    /**
     * Badge text views found by prepareNavigationBadgeView and written by updateBottomNavigation,
     * which dereferences them without a null check.
     */
    private TextView tvBadgeCountLikes;
    private TextView tvBadgeCountMessages;
    private TextView tvBadgeCountProfile;
    /**
     * Filled from the panel response and copied onto the warehouse user whenever that user is
     * loaded.
     */
    private String photoUploadDisabledMessage;
    private int photoUploadLimit;
    /**
     * Stays false until the first panel response arrives, so until then updateBottomNavigation
     * shows a "1" badge on the profile item.
     */
    private boolean mUserHasPhoto;
    /**
     * Non-null only while another user's profile is shown (see getOwnerProfileWareHouse); it
     * reports whether the logged-in user's own data has loaded.
     */
    private ProfileWarehouse<UserDetails> mOwnerProfileWarehouse;
    private ProfileWarehouse<UserDetails> mWarehouse;
    /**
     * Both adapters are created lazily on the first draw and then reused; later refreshes pass new
     * lists through setGifts and setStories.
     */
    private GiftItemAdapter mGiftAdapter;
    private StoryItemAdapter mStoryAdapter;
    private String mUserId;
    private String mUsername;
    /**
     * Becomes true once a warehouse whose user is the owner has refreshed.
     * displayVerificationDialog does nothing until then.
     */
    private boolean mOwnerDataLoaded;
    /**
     * False means the screen was opened by a caller that wants like and dislike handed back as
     * activity results instead of being handled here.
     */
    private boolean mStandalone;
    private String mCommand;
    private Animation mSendGiftAnimation;
    private RecyclerView mRvGiftList;
    private boolean mUploadPhotoDialogDisplayed;
    /**
     * Ensures the automatic add-photo prompt from showUploadPhotoDialog appears at most once per
     * fragment instance, including across recreation, because it is saved and restored.
     */
    private boolean mUploadPhotoDialogShown;
    private boolean mShowcaseHasShown;
    private boolean mCommandExecuted;
    private RelativeLayout mRlGiftTitle;
    private TextView mTvGiftCount;
    private ImageView mIvSendGift;
    private CoordinatorLayout mClProfileHolderCoordinatorLayout;
    private ShowcaseView mShowcaseView;
    private View mIvUploadPhoto;
    private boolean mStateSaved;
    /**
     * Handler and runnable for the repeating shake of the send-gift icon. The handler is null
     * whenever no loop is scheduled.
     */
    private Handler mSendGiftAnimationHandler;
    private Runnable mSendGiftAnimationRunnable;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; the code calls
     * showAddPhotoDialog on it without a null check.
     */
    UploadPhotoInteractionListener mListener;

    private RecyclerView mRvStoriesList;
    private TextView mTvStoryCount;
    private TextView mTvStoryManage;
    private TextView mTvStoryViewAll;
    private RelativeLayout mRlStoryTitle;
    /**
     * Sends picked gifts and takes part in resume, state saving and activity results, so it must
     * exist before any of those callbacks; onCreate creates it first.
     */
    private GiftSenderInterceptor mGiftSenderInterceptor;
    /**
     * Set once the story upload service connects; its progress list is read a single time, on
     * connection.
     */
    private FileUploadService.FileUploadBinder mFileUploadBinder;
    private ServiceConnection mServiceConnection;
    private FileUploadInterceptor mFileUploadInterceptor;

    /**
     * Main-thread handler used to delay bottom-navigation actions by 115 ms.
     */
    final Handler handler = new Handler();

    /**
     * Handles the "panel" response on every resume. isPartial gates the counts, switches and rater
     * config. isCached gates the side effects (ad config, session writes, activity launches,
     * dialogs, subscription flags), so replaying a cached copy does not launch screens or dialogs
     * again.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mPanelRequestListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {
            PanelSharedPreferencesManager panelSharedPreferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();
            panelSharedPreferencesManager.updateUserInfo(response, getActivity());

            // Missing keys fall back to false, 0 and an empty string, so an older response shape
            // leaves the user flagged as having no photo.
            mUserHasPhoto = response.optBoolean("user_has_photo");
            photoUploadLimit = response.optInt("photo_uploading_limit", 0);
            photoUploadDisabledMessage = response.optString("photo_uploading_disabled_message", "");

            if(getWarehouse().getUser()!=null){
                getWarehouse().getUser().setPhotoUploadDisabledMessage(photoUploadDisabledMessage);
                getWarehouse().getUser().setPhotoUploadLimit(photoUploadLimit);
            }

            // Counts and server switches are applied only from a complete response; a partial one
            // skips them.
            if (!isPartial) {
                panelSharedPreferencesManager.updateProfileCounts(getActivity().getApplicationContext(),
                        response);
                updateBottomNavigation();
                ServerConfiguredSwitch.updateServerConfiguredSwitchesByPanelResponse(response);
                VLAppRater.updateAppRaterConfig(response.optJSONObject("rate_dialog_config"));
            }

            if (!isCached) {
                // Everything from here down runs only for a network response, not for a cached
                // replay.
                VLCoreApplication.getInstance().getAdConfig().refreshAdConfigByPanelResponse(response);

                // Get the swipe preferences also
                SessionSharedPreferencesManager sessionMgr = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
                // The banner refresh frequency defaults to 10 when the key is absent.
                sessionMgr.putInt("swipe_banner_refresh_frequency",response.optInt("swipe_banner_refresh_frequency",  10));
                sessionMgr.setProfilePicture(response.optString("user_photo_185"));
                sessionMgr.putBoolean("visitor_mini_profile_enabled",
                        response.optBoolean("visitor_mini_profile_enabled", false));
                try {
                    // The email confirmation check is queued only while the stored
                    // "email_confirm_check_done" string equals "false" (its default when unset),
                    // the response asks for the check, and a non-null user email is present. Any
                    // exception here is printed and the rest of the response is still processed.
                    if (sessionMgr.getString("email_confirm_check_done", "false").equals("false") &&
                            response.has("email_confirm_check") && !response.isNull("email_confirm_check") &&
                            response.optBoolean("email_confirm_check") && response.has("user_email") && !response.isNull("user_email")) {
                        String email = response.optString("user_email");
                        sessionMgr.putString("do_email_confirm_check", "true");
                        sessionMgr.putString("user_check_email", email);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A forced update screen: with an empty skip text the host activity is finished
                // and the update screen is started with CLEAR_TOP, so the user cannot go back.
                // With a skip text it is started SINGLE_TOP and the host stays behind it.
                if (response.has("updateForcerData")) {
                    final JSONObject updateForcerData = response.optJSONObject("updateForcerData");
                    if (updateForcerData != null) {
                        final String imageUrl = updateForcerData.optString("imageUrl");
                        final String title = updateForcerData.optString("title");
                        final String description = updateForcerData.optString("description");
                        final String updateButtonText = updateForcerData.optString("updateButtonText");
                        final String targetUrl = updateForcerData.optString("targetUrl");
                        final String skipButtonText = updateForcerData.optString("skipButtonText");

                        Activity hostActivity = getActivity();
                        Intent intent = new Intent(hostActivity, UpdateForcerActivity.class);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("description", description);
                        intent.putExtra("updateButtonText", updateButtonText);
                        intent.putExtra("targetUrl", targetUrl);
                        intent.putExtra("skipButtonText", skipButtonText);
                        if (TextUtils.isEmpty(skipButtonText)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            hostActivity.finish();
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        hostActivity.startActivity(intent);
                    }
                }

                if (response.has("stickerEnabled")) {
                    sessionMgr.putBoolean("sticker_enabled", response.optBoolean("stickerEnabled"));
                }

                // The rate dialog opens on every network response that carries showRateDialog as
                // true.
                if (response.optBoolean("showRateDialog")) {
                    VLAppRater.showRateDialog(getActivity());
                }

                // The request to show the gender selector is stored in the session, so it survives
                // until it can be shown.
                if (response.optBoolean("showGenderSelector")) {
                    sessionMgr.putBoolean("showGenderSelector", true);
                }

                if (response.has("initializeStory")) {
                    StoryManager.initialize(getContext());
                }

                if (response.optBoolean("have_call_waiting", false)) {
                    VideoChatHelper.checkCall(getContext());
                }

                // The selector is shown only while instance state is not saved. If it is skipped,
                // the flag stays true and the next network response tries again; it is cleared
                // only after showDialog.
                if (sessionMgr.getBoolean("showGenderSelector", false) && !mStateSaved) {
                    GenderSelectorDialog dialog = GenderSelectorDialog.newInstance(response.optInt("gender"));
                    dialog.setListener(new GenderSelectorDialog.GenderSelectorDialogListener() {
                        @Override
                        public void onGenderSelected(int gender) {
                            Map<String, String> params = new HashMap<>(1);
                            params.put("gender", String.valueOf(gender));
                            // The server response to the gender update is not used.
                            sendVolleyRequestToServer(Request.Method.POST, "socialconnect/update_gender", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {

                                }
                            });
                        }
                    });
                    dialog.showDialog(getActivity());
                    sessionMgr.putBoolean("showGenderSelector", false);
                }

                // Missing subscription keys count as false, so a response without them marks the
                // user as unsubscribed.
                SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
                SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));
                try {
                    // An exception from the video chat subscription setter is printed and
                    // swallowed, so the remaining flags and the event logging still run.
                    VideoChatSubscriptionOperations.setSubscribed(response.optBoolean("isVideoChatVip"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VLEventLogger.onDynamicEvent(response.optJSONArray("sendFirebaseEvent"), 1);
                ABManager.setLayout(getActivity(), response.optString("match_ab_layout"));
                // The interstitial method defaults to 2 when the key is absent.
                sessionMgr.putInt("admobInterstitialNetworkMethod", response.optInt("admobInterstitialNetworkMethod", 2));
            }
            // Runs for every response, cached or partial included, so the badges always reflect
            // the counts stored so far; after a complete response it has already run once above.
            updateBottomNavigation();
        }
    };

    /**
     * Packs the four launch values into the arguments bundle, which onExtractArguments reads back
     * when the fragment is created.
     */
    public static ProfileFragment newInstance(String userId, String username, String command, boolean standalone) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        args.putString(PARAM_USERNAME, username);
        args.putString(PARAM_COMMAND, command);
        args.putBoolean(PARAM_STANDALONE, standalone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts above 10000 are divided by 1000 with integer division and formatted with
     * profile_stats_k; anything else is printed as a plain number. Example: 10001 gives 10, 25600
     * gives 25, and 9999 gives "9999".
     */
    public static String getStatText(Context context, int count) {
        String statText;
        if (count > STATS_LIMIT) {
            int count2 = count / STATS_ROUND;
            statText = context.getResources().getString(R.string.profile_stats_k, count2);
        } else {
            statText = Integer.valueOf(count).toString();
        }
        return statText;
    }

    public BottomNavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * Builds the bottom navigation, shown only on the owner's profile, from a fixed JSON menu
     * description. It attaches a scrolling behaviour through the layout params, which must be
     * CoordinatorLayout params or the cast fails. Badge views are added last because
     * prepareNavigationBadgeView walks the menu items that bindMenuFromServer just created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigationView = mBinding.bottomNavigation;
        navigationView.setVisibility(getWarehouse().getUser().isOwner() ? View.VISIBLE : View.GONE);
        navigationView.setOnNavigationItemSelectedListener(this);
        navigationView.setLabelVisibilityMode(com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        // The JSON marks the video entry as selected, but onStart then checks the profile item.
        String navigationMenu = "{\"navigation_items\":[\"match\",\"likes\",\"video_call_entry\",\"messages\",\"profile\"],\"selected\":\"video_call_entry\"}";
        BottomNavigationMenuBuilderKt.bindMenuFromServer(navigationMenu, navigationView.getMenu());
        CoordinatorLayout.LayoutParams behavior = (CoordinatorLayout.LayoutParams) navigationView.getLayoutParams();
        behavior.setBehavior(new BottomNavigationViewBehavior());
        prepareNavigationBadgeView();
    }

    /**
     * Rechecks the profile item on every start, so coming back to this screen shows the profile
     * tab as the current one.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateNavigationBarState();
    }

    private void updateNavigationBarState() {
        int actionId = R.id.navigation_profile;
        selectBottomNavigationBarItem(actionId);
    }

    /**
     * Scans the menu and checks only the first item whose id matches, then stops. If no item
     * matches, nothing is changed.
     */
    void selectBottomNavigationBarItem(int itemId) {
        Menu menu = navigationView.getMenu();
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            boolean shouldBeChecked = item.getItemId() == itemId;
            if (shouldBeChecked) {
                item.setChecked(true);
                break;
            }
        }
    }

    /**
     * Clears mStateSaved, attaches to the owner warehouse when another user's profile is shown,
     * and requests the panel with the app version code. An owner warehouse that is already
     * initialized is handed straight to onDataRefreshed, so mOwnerDataLoaded and the command logic
     * run without waiting for a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        mStateSaved = false;
        ProfileWarehouse<UserDetails> ownerProfileWareHouse = getOwnerProfileWareHouse();
        if (ownerProfileWareHouse != null) {
            ownerProfileWareHouse.registerListener(this, this);
            if (ownerProfileWareHouse.isInitialized()) {
                onDataRefreshed(ownerProfileWareHouse);
            } else {
                ownerProfileWareHouse.initialize();
            }
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("appVersion", String.valueOf(ContextUtils.getVersionCode()));

        sendVolleyRequestToServer(Request.Method.GET, "panel", params, mPanelRequestListener, true);
        mGiftSenderInterceptor.onResume();
    }

    /**
     * A missing standalone flag counts as true. Missing strings stay null, and
     * getOwnerProfileWareHouse and getAdBoardAddress then fail on mUserId.
     */
    @Override
    protected void onExtractArguments(Bundle bundle) {
        mUserId = bundle.getString(PARAM_USER_ID);
        mUsername = bundle.getString(PARAM_USERNAME);
        mCommand = bundle.getString(PARAM_COMMAND);
        mStandalone = bundle.getBoolean(PARAM_STANDALONE, true);
    }

    /**
     * Sets up the gift interceptor, the vibration animation and the file upload interceptor, binds
     * to the story upload service, and restores the saved flags. The interceptor's onCreate runs
     * only on the owner's profile, and onDestroy repeats the same owner check before calling its
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiftSenderInterceptor = new GiftSenderInterceptor(this, getVolleyProxy());
        mSendGiftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.vibration);
        mFileUploadInterceptor = new FileUploadInterceptor(getActivity(), this);
        if (getWarehouse().getUser().isOwner()) {
            mFileUploadInterceptor.onCreate(savedInstanceState);
        }

        // On connection, any upload that is running or pending switches the story header into its
        // uploading state, so an upload started earlier is shown even after the screen is
        // reopened.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
                List<FileUploadService.FileUploadProgress> progressList = mFileUploadBinder.getProgressList();
                for (FileUploadService.FileUploadProgress progress : progressList) {
                    // States 1 and 0 mean the upload is running or still pending
                    if (progress.getState() == 1 ||
                            progress.getState() == 0) {
                        setUploadingState(true);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. onDestroy unbinds it, but only
        // while an activity is still attached.
        getActivity().bindService(new Intent(getActivity(), StoryUploadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mUploadPhotoDialogDisplayed = savedInstanceState.getBoolean(STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED);
            mShowcaseHasShown = savedInstanceState.getBoolean(STATE_SHOWCASE_DISPLAYED);
            mCommandExecuted = savedInstanceState.getBoolean(COMMAND_EXECUTED);
            mUploadPhotoDialogShown = savedInstanceState.getBoolean(UPLOAD_PHOTO_DIALOG_SHOWN);
        }

        // An already-initialized warehouse may hold data from an earlier screen, so it is
        // refreshed to show current data.
        if (getWarehouse().isInitialized()) {
            getWarehouse().refreshData();
        }
    }

    /**
     * Report requests made before the warehouse is initialized are dropped.
     */
    @Override
    public void reportUser(String reason) {
        if (getWarehouse().isInitialized()) {
            getWarehouse().reportUser(reason);
        }
    }

    /**
     * Runs the launch command at most once. mCommandExecuted is set before each action and is
     * saved with the instance state, so rotation does not repeat it. An unknown command leaves the
     * flag false and does nothing.
     */
    private void executeCommand() {
        if (!mCommandExecuted && mCommand != null) {
            if ("command_edit_profile".equals(mCommand)) {
                mCommandExecuted = true;
                UserInfoPreferencesActivity.startActivityForResult(getActivity(), REQUEST_CODE_PERSONAL_INFO, this);
            } else if ("command_toggle_like".equals(mCommand)) {
                mCommandExecuted = true;
                onLikeClicked();
            } else if ("command_open_verification_dialog".equals(mCommand)) {
                mCommandExecuted = true;
                displayVerificationDialog();
            }else if ("command_open_photo_upload_dialog".equals(mCommand)) {
                mCommandExecuted = true;
                showUploadPhotoDialog();
            }else if ("command_open_photo_upload_dialog_immediate".equals(mCommand)) {
                mCommandExecuted = true;
                mListener.showAddPhotoDialog(false);
            }
        }
    }
    /**
     * Starts the shake loop only if none is running: the first shake comes after 1000 ms and the
     * runnable then reposts itself every 2000 ms. onDestroyView removes the callback and nulls the
     * handler, so a new view starts a fresh loop.
     */
    private void handleSendGiftAnimation() {
        if (mSendGiftAnimationHandler == null) {
            int SEND_GIFT_ANIMATION_DELAY = 1000;
            mSendGiftAnimationHandler = new Handler();

            mSendGiftAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    mIvSendGift.startAnimation(mSendGiftAnimation);
                    int SEND_GIFT_ANIMATION_REPEAT_INTERVAL = 2000;
                    mSendGiftAnimationHandler.postDelayed(this, SEND_GIFT_ANIMATION_REPEAT_INTERVAL);
                }
            };
            mSendGiftAnimationHandler.postDelayed(mSendGiftAnimationRunnable, SEND_GIFT_ANIMATION_DELAY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED, mUploadPhotoDialogDisplayed);
        outState.putBoolean(STATE_SHOWCASE_DISPLAYED, mShowcaseHasShown);
        outState.putBoolean(COMMAND_EXECUTED, mCommandExecuted);
        outState.putBoolean(UPLOAD_PHOTO_DIALOG_SHOWN, mUploadPhotoDialogShown);

        // While set, this instance skips the gender dialog and does not unregister from the owner
        // warehouse. onResume clears it.
        mStateSaved = true;
        // The gift interceptor keeps its own state in the same bundle and gets it back in
        // onViewStateRestored.
        mGiftSenderInterceptor.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mGiftSenderInterceptor.onViewStateRestored(savedInstanceState);
    }

    /**
     * Inflates the bound layout, looks up the gift and story views, and wires the buttons. Both
     * horizontal lists are built with reverseLayout set from is_right_to_left, but only in
     * landscape; in portrait they are never reversed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentJmatchProfileBinding.inflate(inflater, container, false);
        mBinding.setListener(mBindingEventListener);

        boolean hasVisibleStoryOrGiftList = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hasVisibleStoryOrGiftList = getResources().getBoolean(R.bool.is_right_to_left);
        }

        View inflatedView = mBinding.getRoot();
        mRvGiftList = (RecyclerView) inflatedView.findViewById(R.id.gift_list);
        mRvGiftList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, hasVisibleStoryOrGiftList));
        mRlGiftTitle = inflatedView.findViewById(R.id.profile_gift_holder);
        mTvGiftCount = inflatedView.findViewById(R.id.profile_gift_text_view);
        mIvSendGift = inflatedView.findViewById(R.id.iv_send_gift);
        mClProfileHolderCoordinatorLayout = inflatedView.findViewById(R.id.cl_profile_holder);

        mRvStoriesList = (RecyclerView) inflatedView.findViewById(R.id.story_list);
        mRvStoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, hasVisibleStoryOrGiftList));
        mRlStoryTitle = inflatedView.findViewById(R.id.profile_story_holder);
        mTvStoryManage = inflatedView.findViewById(R.id.profile_story_manage_text_view);
        mTvStoryViewAll = inflatedView.findViewById(R.id.profile_story_view_all_text_view);
        mTvStoryCount = inflatedView.findViewById(R.id.profile_story_text_view);

        mBinding.vlSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        // A pull-to-refresh first pins the toolbar and then reloads. onRefreshView later stops the
        // spinner and lets handleAppBarScrolling decide again whether the toolbar may collapse.
        mBinding.vlSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setToolbarCollapsible(false);
                getWarehouse().refreshData();
            }
        });

        ((AppCompatActivity) getActivity()).setSupportActionBar(mBinding.toolbarProfile);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(!getWarehouse().getUser().isOwner());

        // Scroll offsets drive the info fade and the collapsed title in onOffsetChanged.
        mBinding.appbar.addOnOffsetChangedListener(this);

        // If the user's photos are private, only the privacy text is shown as a toast; otherwise
        // the photo gallery for mUserId opens.
        mBinding.profilePhotoCountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetails user = getWarehouse().getUser();
                if(user.isPhotoPrivacy()){
                    ContextUtils.showToast(getActivity(), user.getPhotoPrivacyText());
                }
                else
                    PhotosActivity.startActivity(getActivity(), mUserId);
            }
        });

        mBinding.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked();
            }
        });

        mBinding.btnDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDislikeClicked();
            }
        });

        mBinding.btnLikeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChatClicked();
            }
        });
        // The input is read and cleared right away, before any request. An empty message is
        // ignored by sendMessage.
        mBinding.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(mBinding.etMessageInput.getText().toString());
                mBinding.etMessageInput.setText("");
            }
        });


        // Visibility follows isCanBeCalled here and again after every refresh in onRefreshView.
        UserDetails uds = getWarehouse().getUser();
        boolean isVideoChatIconVisible = uds.isCanBeCalled() ;
        mBinding.btnVideoChat.setVisibility(isVideoChatIconVisible ? View.VISIBLE : View.GONE);
        if (uds != null) {
            mBinding.btnVideoChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVideochatClicked();
                }
            });
        }

        // The owner check compares the session username with mUsername. A null mUsername never
        // matches, so the message bar stays visible.
        if (VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername().equals(mUsername)) {
            mBinding.ownerBottomHolder.setVisibility(View.GONE);
            mBinding.shadowMessageLayout.setVisibility(View.GONE);
            mBinding.txtSendMessage.setVisibility(View.GONE);
        }

        return mBinding.getRoot();
    }

    /**
     * Plays a pulse on the like button. A standalone screen likes through the warehouse, which
     * later reports back in onLikeStatusChanged. Otherwise result 2001 is handed to the caller and
     * the activity finishes.
     */
    private void onLikeClicked() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_250ms);
        anim.setInterpolator(new AnticipateOvershootInterpolator(4));
        mBinding.btnLike.startAnimation(anim);

        if (mStandalone) {
            mWarehouse.matchLikeUser(getContext());
        } else {
            getActivity().setResult(2001);
            getActivity().finish();
        }
    }

    /**
     * Outside standalone mode, result 2002 is set for the caller. A screen opened from a
     * notification starts the home screen instead of finishing, so the user does not land on an
     * empty back stack.
     */
    private void onDislikeClicked() {
        if (!mStandalone) {
            getActivity().setResult(2002);
        }
        if (getActivity().getIntent().getBooleanExtra("from_notification", false)){
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Starts or looks up a conversation with the shown user and passes the server reply to the
     * dialog helper; a network failure shows the default error.
     */
    private void onChatClicked() {
        ConversationHelper.startConversation(getWarehouse().getUser(), new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {
                ConversationDialogHelper.onConversationResponse(getActivity(), getWarehouse().getUser().getUserId(), getWarehouse().getUser().getUsername(), response, mJSONInflaterHost);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defaultNetworkError();
            }
        });
    }

    /**
     * With video permission, logs the click event and places a call. Otherwise the permission flow
     * starts, and onPermissionGranted repeats the same call. The user id must be numeric, because
     * Integer.valueOf throws on other strings.
     */
    private void onVideochatClicked() {
        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_PROFILE_CALL_CLICK, null,null, null,null);
            VideoChatHelper.initiateCallFromProfile(getView(), getContext(),
                    Integer.valueOf(getWarehouse().getUser().getUserId()),
                    getFragmentManager());
        } else {
            VideoChatPermissionManager.startVideoPermissionFlow(getActivity(), isUnavailable(), this);
        }
    }

    /**
     * Clears the gift-from-profile flag, tears down the upload interceptor only on the owner's
     * profile (matching onCreate), and unbinds the story upload service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setCustomPurchaseValuesToFalse();
        if (getWarehouse().getUser().isOwner()) {
            mFileUploadInterceptor.onDestroy();
        }
        if (getActivity() != null) {
            getActivity().unbindService(mServiceConnection);
        }
    }

    /**
     * Resets the "giftFromProfile" flag that is set while the gift picker is opened from the profile.
     */
    private void setCustomPurchaseValuesToFalse() {

        // The flag is written only when it is currently true.
        if (
                VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("giftFromProfile", false)) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromProfile", false);
        }

    }

    /**
     * Stops the send-gift loop and drops this fragment's reference on the owner warehouse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSendGiftAnimationHandler != null) {
            mSendGiftAnimationHandler.removeCallbacks(mSendGiftAnimationRunnable);
            mSendGiftAnimationHandler = null;
        }

        // While instance state is saved, the reference is kept for the recreated fragment. On the
        // owner's own profile mOwnerProfileWarehouse is null, and the caught NullPointerException
        // covers that case.
        try {
            if (!mStateSaved) {
                mOwnerProfileWarehouse.unregisterReference(this);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * The host must implement UploadPhotoInteractionListener; otherwise attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (UploadPhotoInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UploadPhotoInteractionListener!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Cancels pending conversation requests, so their listeners do not run while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        ConversationHelper.cancelConversationRequests();
    }

    /**
     * Opens the status editor in the child fragment manager, filled with the current status.
     * Nothing happens before the warehouse is initialized.
     */
    private void displayStatusEditDialog() {
        if (!getWarehouse().isInitialized()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        Fragment prev = getChildFragmentManager().findFragmentByTag(TAG_EDIT_STATUS_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        String status = getWarehouse().getUser().getPersonalInfo().getStatus();

        ChangeStatusDialog dialogFragment = ChangeStatusDialog.newInstance(status);
        dialogFragment.setListener(mStatusListener);
        // An IllegalStateException from show, for example after state was saved, is swallowed and
        // the dialog is simply not shown.
        try{
            dialogFragment.show(ft, ProfileFragment.TAG_EDIT_STATUS_DIALOG);
        } catch (IllegalStateException e){
        }
    }

    /**
     * Opens the verification info dialog in the parent fragment manager. It requires an
     * initialized warehouse, an available screen and loaded owner data; otherwise it returns
     * silently.
     */
    private void displayVerificationDialog() {
        if(!getWarehouse().isInitialized()) return;

        if (isUnavailable() || !mOwnerDataLoaded) {
            return;
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            Fragment prev = getFragmentManager().findFragmentByTag("VerificationInfoDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            VerificationInfoDialog dialog = VerificationInfoDialog.newInstance();
            dialog.setListener(new VerificationInfoDialog.VerificationInfoDialogListener() {
                @Override
                public void verificationDialogItemClicked(String action) {
                    onVerificationItemClicked(action);
                }
            });
            dialog.show(ft, "VerificationInfoDialog");
        }
    }

    /**
     * Starts the verification flow named by action. A logged-out user is sent to the splash screen
     * instead. The action strings match the verification item types set as view tags in
     * drawVerificationType, and an unknown action does nothing.
     */
    private void onVerificationItemClicked(String action) {
        if (Utils.isUserLoggedIn(getContext())) {
            if(!getWarehouse().isInitialized()) return;

            // On success the profile is reloaded so the new badge appears, and any non-empty
            // "flash" text is shown. On failure the error message is shown as a toast.
            VerificationCallback verificationCallback = new VerificationCallback() {
                @Override
                public void onSuccess(int verificationType, JSONObject response) {
                    getWarehouse().refreshData();
                    String flash = response.optString("flash");
                    if (!TextUtils.isEmpty(flash)) {
                        ContextUtils.showToast(getActivity(), flash);
                    }
                }

                @Override
                public void onFailed(int verificationType, String errorMsg) {
                    ContextUtils.showToast(getActivity(), errorMsg);
                }
            };
            switch (action){
                case "verify_kit" :
                    VerificationHandler.getInstance(this).verifyByVerifyKit(getActivity(), verificationCallback);
                    break;
                case "twitter" :
                    VerificationHandler.getInstance(this).verifyByTwitter(getActivity(), verificationCallback);
                    break;
                case "google_plus":
                    VerificationHandler.getInstance(this).verifyByGoogle(getActivity(), verificationCallback);
                    break;
                case "email" :
                    // The email dialog appears only when the reply has a non-null "confirmed"
                    // entry and the activity is neither gone nor finishing.
                    ChangeEmailHelper.changeEmail(this, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {
                            if (response.has("confirmed") && !response.isNull("confirmed")) {
                                if (getActivity() != null && !getActivity().isFinishing()) { // only show if activity is still alive
                                    new DialogPreferencesChangeEmail(getActivity(), response).show();
                                }
                            }
                        }
                    });
                    break;
                case "photo" :
                    PhotoVerificationActivity.startActivity(getNonNullContext());
                    break;
            }
        } else {
            SplashActivity.startActivity(getActivity(), false, null);
        }
    }

    /**
     * Created once. For visitors only gifts with a count above zero are kept; for example, counts
     * 0, 2, 0, 1 leave two entries. The owner sees every gift type, including those with zero.
     */
    private GiftItemAdapter getGiftAdapter(UserDetails userDetails) {
        if (mGiftAdapter == null) {
            if (!userDetails.isOwner()) {
                ArrayList<GiftItemProfile> existingGift = new ArrayList<>();
                for (GiftItemProfile item : userDetails.getGiftItems()) {
                    if (item.getCount() > 0)
                        existingGift.add(item);
                }
                mGiftAdapter = new GiftItemAdapter(existingGift, userDetails.getPendingGiftCount());
            } else {
                mGiftAdapter = new GiftItemAdapter(userDetails.getGiftItems(), userDetails.getPendingGiftCount());
            }
        }
        return mGiftAdapter;
    }

    /**
     * Created once with the story list of the first loaded user; later lists arrive through
     * setStories.
     */
    private StoryItemAdapter getStoryAdapter(UserDetails userDetails) {
        if (mStoryAdapter == null) {
            mStoryAdapter = new StoryItemAdapter(userDetails.getStoryItems());
        }
        return mStoryAdapter;
    }

    /**
     * Forwards the picked gift for mUserId to the interceptor; any exception it throws is
     * swallowed.
     */
    @Override
    public void onGiftPicked(int position, GiftItem giftItem) {
        try {
            mGiftSenderInterceptor.send(mUserId, giftItem);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onUploadPending(String uploadId, Bundle data) {
    }

    @Override
    public void onUploadStarted(String uploadId, Bundle data) {
    }

    /**
     * Every progress tick requests the uploading state; setUploadingState ignores repeats.
     */
    @Override
    public void onUploadProgress(String uploadId, int progress, Bundle data) {
        setUploadingState(true);
    }

    /**
     * A finished upload clears the uploading header and reloads the profile, so the new story
     * appears in the list.
     */
    @Override
    public void onUploadCompleted(String uploadId, String resultUrl, Bundle data) {
        setUploadingState(false);
        getWarehouse().refreshData();
    }

    @Override
    public void onUploadError(String uploadId, Exception error, Bundle data) {
        setUploadingState(false);
    }

    /**
     * Updates the adapter only when clearing the state or when it is not already uploading, so a
     * run of progress ticks triggers one redraw, not one per tick. Before the story adapter
     * exists, the call is ignored.
     */
    private void setUploadingState(boolean uploading) {
        if (mStoryAdapter != null && (!uploading || !mStoryAdapter.isUploading())) {
            mStoryAdapter.setUploading(uploading);
            mStoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lazily fetches the warehouse for mUserId and mUsername from the application-wide factory and
     * keeps it for this fragment's lifetime.
     */
    @Override
    public ProfileWarehouse<UserDetails> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance(mUserId, mUsername);
        }
        return mWarehouse;
    }

    /**
     * Returns the logged-in user's warehouse when another user's profile is shown, otherwise null.
     */
    private ProfileWarehouse<UserDetails> getOwnerProfileWareHouse() {
        // Requires a non-null mUserId. The reference is registered once, when the warehouse is
        // first fetched, and released in onDestroyView.
        if (mOwnerProfileWarehouse == null) {
            if (!mUserId.equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
                mOwnerProfileWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance();
                mOwnerProfileWarehouse.registerReference(this);
            }
        }
        return mOwnerProfileWarehouse;
    }

    /**
     * Called for both this profile's warehouse and, when another user's profile is shown, the
     * owner's warehouse. An owner refresh sets mOwnerDataLoaded, which is why a command such as
     * opening the verification dialog can succeed only after it.
     */
    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        if (((ProfileWarehouse) warehouse).getUser().isOwner()) {
            mOwnerDataLoaded = true;
        }

        // The command runs before the redraw, then the view is drawn, and then the automatic
        // add-photo prompt is considered.
        executeCommand();
        onRefreshView(warehouse);
        showUploadPhotoDialog();
        // Rebuilds the options menu, because onCreateOptionsMenu inflates nothing until the
        // warehouse is initialized.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
        // Caches the owner's country, verification flag and age in the session.
        if(getWarehouse().getUser().isOwner()){
            SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
            sessionSharedPreferencesManager.putString("user_country", getWarehouse().getUser().getCountry());
            sessionSharedPreferencesManager.putBoolean("user_verified", getWarehouse().getUser().isVerified());
            sessionSharedPreferencesManager.putInt("user_age", getWarehouse().getUser().getAge());
        }
    }

    /**
     * The dialog is not shown while the onboarding showcase is displayed or about to be displayed.
     */
    private void showUploadPhotoDialog() {
        // The prompt appears once, only on the owner's profile with zero photos and only when no
        // showcase is pending; showing it sets mUploadPhotoDialogShown.
        boolean noShowcasePending = mShowcaseView == null && (!UserOnboardUtils.isOnboarding() || UserOnboardUtils.getUserOnboardStep() != UserOnboardUtils.OnboardingSteps.JUST_REGISTERED);
        boolean hasNoPhoto = getWarehouse().getUser().isOwner() && getWarehouse().getUser().getPhotoCount() == 0;
        if (!mUploadPhotoDialogShown && hasNoPhoto && noShowcasePending) {
            mListener.showAddPhotoDialog(true);
            mUploadPhotoDialogShown = true;
        }
    }

    /**
     * Ignores callbacks from any warehouse other than this profile's, such as the owner warehouse.
     * It then rebinds the user and redraws every section in turn. The gift and story sections are
     * hidden after drawing when their features are disabled.
     */
    @Override
    public void onRefreshView(Warehouse warehouse) {
        if(warehouse!=getWarehouse()){
            return;
        }
        mBinding.vlSwipeRefreshLayout.setRefreshing(false);
        UserDetails ud = getWarehouse().getUser();
        mBinding.setUser(ud);
        mBinding.executePendingBindings();
        mBinding.btnVideoChat.setVisibility(ud.isCanBeCalled() ? View.VISIBLE : View.GONE);

        drawSystemUserView(ud);

        drawStatusView(ud);

        // The verification list is emptied before redrawing, so entries do not pile up across
        // refreshes.
        mBinding.verificationList.removeAllViews();
        drawVerificationView(ud);

        drawUserInfoViews(ud);

        drawGiftView(ud);

        drawStoryView(ud);

        handleAppBarScrolling();

        mBinding.profileRelativeLayout.setVisibility(View.VISIBLE);

        if (!GiftManager.getInstance(getContext()).isGiftEnabled()) {
            mRlGiftTitle.setVisibility(View.GONE);
            mRvGiftList.setVisibility(View.GONE);
            mIvSendGift.setVisibility(View.GONE);
        }

        if (!StoryManager.getInstance(getContext()).isStoryEnabled()) {
            mRlStoryTitle.setVisibility(View.GONE);
            mRvStoriesList.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a one-shot layout listener that decides after the next layout pass whether the toolbar
     * may collapse. With a 30 px tolerance, a layout 1800 px tall whose visible rect is 1780 px
     * tall counts as fully visible (1800 <= 1810), so the toolbar is pinned. The listener removes
     * itself with the call that matches the platform version.
     */
    private void handleAppBarScrolling() {
        mBinding.profileRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // screen has been drawn and can be accessed
                // views that fill parent has same height and width. This means, whole screen
                // is filled by only this layout.
                if (getContext() != null) {
                    Rect map = new Rect();
                    boolean visible = mBinding.profileRelativeLayout.getGlobalVisibleRect(map);
                    int size = 30;
                    if (visible && (mBinding.profileRelativeLayout.getHeight() <= map.height() + size
                            && mBinding.profileRelativeLayout.getWidth() == map.width())) {
                        setToolbarCollapsible(false);
                    } else {
                        setToolbarCollapsible(true);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBinding.profileRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBinding.profileRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Collapsible means the scroll and exit-until-collapsed flags; flags of 0 keep the toolbar
     * fixed. The params must be set again for the change to take effect.
     */
    private void setToolbarCollapsible(boolean isCollapsible) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mBinding.collapsingToolbar.getLayoutParams();
        if (isCollapsible) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
        mBinding.collapsingToolbar.setLayoutParams(params);
    }

    /**
     * System users show a banner with their display name; for other users the banner is hidden.
     */
    private void drawSystemUserView(UserDetails user) {
        if (user.isSystemUser()) {
            mBinding.profileSystemUserView.setVisibility(View.VISIBLE);
            mBinding.profileSystemUserText.setText(user.getDisplayName());
        } else {
            mBinding.profileSystemUserView.setVisibility(View.GONE);
        }
    }

    /**
     * For visitors, strips the editable look: it clears the backgrounds, hides the edit icon,
     * shifts the text by -1 dp (0 without an activity), aligns it to the start and removes the
     * hint.
     */
    private void drawStatusView(UserDetails user) {
        if (!user.isOwner()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mBinding.profileStatusHolder.setBackgroundDrawable(null);
                mBinding.infoAboutMeFrame.setBackgroundDrawable(null);
            } else {
                mBinding.profileStatusHolder.setBackground(null);
                mBinding.infoAboutMeFrame.setBackground(null);
            }
            mBinding.editStatusImage.setVisibility(View.GONE);
            mBinding.profileStatusHolder.invalidate();
            mBinding.infoAboutMeFrame.invalidate();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(getActivity() != null ? UIUtils.dpToPx(getActivity(), -1) : 0, 0, 0, 0);
            mBinding.txtStatus.setGravity(Gravity.START);
            mBinding.txtStatus.setLayoutParams(lp);
            mBinding.txtStatus.setHint("");
            mBinding.txtStatus.invalidate();
        }
        // Newlines become spaces, and a status made only of spaces is cleared. For example, "\n\n"
        // becomes two spaces and then "", which hides the holder for visitors. The owner always
        // gets the text set, even when empty, so the hint can show.
        String status = user.getPersonalInfo().getStatus();
        if (!TextUtils.isEmpty(status)) {
            status = status.replace('\n', ' ');
            if (status.matches("  *")) {
                status = ""; // a status made only of spaces counts as empty
            }
            mBinding.txtStatus.setText(status);
            if (!user.isOwner() && status.isEmpty()) {
                mBinding.profileStatusHolder.setVisibility(View.GONE);
            }
        } else {
            if (!user.isOwner()) {
                mBinding.profileStatusHolder.setVisibility(View.GONE);
            } else {
                mBinding.txtStatus.setText(status);
            }
        }
    }

    /**
     * Only visitors are affected. Empty text fields and zero-valued choice fields hide their rows,
     * and a whole section is hidden when all its fields are empty. This method only hides views
     * and never shows them again.
     */
    private void drawUserInfoViews(UserDetails ud) {
        if(!ud.isOwner()) {
            PersonalInfo pi = ud.getPersonalInfo();

            if (TextUtils.isEmpty(ud.getPersonalInfo().getNameSurname()))
                mBinding.namesurnameRow.setVisibility(View.GONE);
            // AboutMe
            if (TextUtils.isEmpty(pi.getInfo())) {
                mBinding.infoAboutMeFrame.setVisibility(View.GONE);
                mBinding.infoAboutMe.setVisibility(View.GONE);
            }
            // More
            if (pi.getInterestedIn() == 0)
                mBinding.InterestedInRow.setVisibility(View.GONE);
            if (pi.getLookingFor() == 0)
                mBinding.LookingForRow.setVisibility(View.GONE);
            if (pi.getRelationship() == 0)
                mBinding.RelationshipRow.setVisibility(View.GONE);
            if (pi.getEyeColor() == 0)
                mBinding.EyeColorRow.setVisibility(View.GONE);
            if (pi.getHairColor() == 0)
                mBinding.HairColorRow.setVisibility(View.GONE);
            if (pi.getHeight() == 0)
                mBinding.HeightRow.setVisibility(View.GONE);
            if (pi.getInterestedIn() == 0
                    && pi.getLookingFor() == 0
                    && pi.getRelationship() == 0
                    && pi.getEyeColor() == 0
                    && pi.getHairColor() == 0
                    && pi.getHeight() == 0)
                mBinding.infoMore.setVisibility(View.GONE);

            // Education
            if (pi.getEducation() == 0) {
                mBinding.EducationRow.setVisibility(View.GONE);
                mBinding.infoEducation.setVisibility(View.GONE);
            }
            // Favorites
            if (TextUtils.isEmpty(pi.getMusic()))
                mBinding.MusicRow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pi.getTvShows()))
                mBinding.TvShowsRow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pi.getMovies()))
                mBinding.MoviesRow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pi.getBooks()))
                mBinding.BooksRow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pi.getMusic())
                    && TextUtils.isEmpty(pi.getTvShows())
                    && TextUtils.isEmpty(pi.getMovies())
                    && TextUtils.isEmpty(pi.getBooks()))
                mBinding.infoFavorites.setVisibility(View.GONE);
        }
    }

    /**
     * The first call installs the adapter. Later calls hand it fresh gifts, and setGifts filters
     * them the same way getGiftAdapter does.
     */
    private void drawGiftView(UserDetails userDetails) {
        if (mRvGiftList.getAdapter() == null) {
            mRvGiftList.setAdapter(getGiftAdapter(userDetails));
        } else {
            ((GiftItemAdapter) mRvGiftList.getAdapter()).setGifts(userDetails.isOwner(), userDetails.getGiftItems(), userDetails.getPendingGiftCount());
        }

        int giftCount = userDetails.getOwnedGiftCount();

        if (!userDetails.isOwner() && giftCount < 1) {
            mRvGiftList.setVisibility(View.GONE);
        }

        // With at least one gift the title reads as the plural format, filled with the "gifts"
        // label and the count (for example 3). With none, only the owner's title is reset; a
        // visitor's list is hidden above.
        if (giftCount < 1) {
            if (userDetails.isOwner()) {
                mTvGiftCount.setText(getResources().getString(R.string.gifts));
            }
        } else {
            mTvGiftCount.setText(getResources().getString(R.string.gifts_plural, getResources()
                    .getString(R.string.gifts), giftCount));
        }

        // INVISIBLE on the owner's profile keeps the icon's space in the layout.
        mIvSendGift.setVisibility(getWarehouse().getUser().isOwner() ? View.INVISIBLE : View.VISIBLE);
        mIvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the picker as opened from the profile; onDestroy clears this flag.
                VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromProfile", true);
                GiftPickerDialogFragmentWrapper.showDialog(getChildFragmentManager());
            }
        });

        // The shake loop runs only for visitors and only while gifts are enabled;
        // handleSendGiftAnimation prevents a second loop.
        if (!getWarehouse().getUser().isOwner() && GiftManager.getInstance(getContext()).isGiftEnabled()) {
            handleSendGiftAnimation();
        }
    }

    /**
     * Installs or updates the story adapter, then chooses which links and titles to show from the
     * owner flag, the total story count and the add-story setting.
     */
    private void drawStoryView(UserDetails userDetails) {
        if (mRvStoriesList.getAdapter() == null) {
            mRvStoriesList.setAdapter(getStoryAdapter(userDetails));
        } else {
            ((StoryItemAdapter) mRvStoriesList.getAdapter()).setStories(userDetails.getStoryItems());
        }

        int storyCount = userDetails.getOwnedStoryCount();

        // The manage link appears only for the owner with at least one story.
        if (userDetails.isOwner() && storyCount != 0) {
            mTvStoryManage.setVisibility(View.VISIBLE);
            mTvStoryManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UserStoryActivity.start(getActivity(), getWarehouse().getUser().getDisplayName(), mUserId);
                }
            });
        } else {
            mTvStoryManage.setVisibility(View.GONE);
        }

        // View-all appears when a visitor has fewer stories loaded than the total; for example, 3
        // loaded out of 7 shows the link.
        if (!userDetails.isOwner() && userDetails.getStoryItems().size() < storyCount) {
            mTvStoryViewAll.setVisibility(View.VISIBLE);
            mTvStoryViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UserStoryActivity.start(getActivity(), getWarehouse().getUser().getDisplayName(), mUserId);
                }
            });
        } else {
            mTvStoryViewAll.setVisibility(View.GONE);
        }

        if (storyCount < 1) {
            mTvStoryCount.setText(getResources().getString(R.string.stories));
        } else {
            mTvStoryCount.setText(getResources().getString(R.string.stories_plural, getResources()
                    .getString(R.string.stories), storyCount));
        }

        // A visitor with no stories sees no story section at all.
        if (!userDetails.isOwner() && storyCount == 0) {
            mRvStoriesList.setVisibility(View.GONE);
            mRlStoryTitle.setVisibility(View.GONE);
            mTvStoryManage.setVisibility(View.GONE);
            mTvStoryViewAll.setVisibility(View.GONE);
        }

        // The owner keeps the title with zero stories only when adding stories is enabled, since
        // the add header is then the only cell.
        if (userDetails.isOwner() && storyCount == 0 && !userDetails.isAddStoryEnabled()) {
            mRlStoryTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Visitors see the verified label and list only for verified users; otherwise the holder is
     * hidden. The owner always gets the list, preceded by the explanation text while unverified.
     */
    private void drawVerificationView(UserDetails u){
        if(!u.isOwner()){
            if(u.isVerified()){
                mBinding.profileVerificationTextView.setText(getResources().getString(R.string.verification_verified));
                drawVerificationList(u);
            }else{
                mBinding.profileVerificationHolder.setVisibility(View.GONE);
            }
        }else{
            if (!u.isVerified() && u.getVerificationText() != null && !u.getVerificationText().isEmpty()) {
                mBinding.profileVerifyExplanationTextView.setText(u.getVerificationText());
                mBinding.verificationList.addView(mBinding.profileVerifyExplanationTextView);
            }
            drawVerificationList(u);
        }
    }

    private void drawVerificationList(UserDetails u) {
        List<VerificationItem> verificationItems = u.getVerificationItems();
        for (int i = 0; i < verificationItems.size(); i++) {
            drawVerificationType(u, verificationItems.get(i));
        }
    }

    /**
     * Builds one row for a verification item. Visitors see only verified items. The type string
     * picks the icon, title and circle colour; the verified, pending or not-verified state picks
     * the subtitle. An unknown type keeps icon 0, an empty title and the default colour.
     */
    private void drawVerificationType(UserDetails u, VerificationItem item) {
        String verificationImageText = "";
        String verificationImageSubText = "";
        String verificationType = item.getType();
        int icon = 0;
        int color = R.color.verification_default;
        boolean isOwner = u.isOwner();
        boolean isVerified = item.isVerified();
        boolean isPending = item.isPending();
        item.getFriendCount();

        if (!isOwner && !isVerified) {
            return;
        }

        View verificationView = LayoutInflater.from(getContext()).inflate(R.layout.item_verification_jmatch, null);

        final TextView mVerificationSubtitle = (TextView) verificationView.findViewById(R.id.verification_subtitle);

        // Only the "photo" type has a pending state with its own subtitle colour; the other types
        // are either verified or fall through to the not-verified text below.
        switch (verificationType) {
            case "photo":
                icon = R.drawable.baseline_camera_alt_white_24;
                verificationImageText = getResources().getString(R.string.verification_photo);
                if(isVerified) {
                    color = R.color.verification_circle_color;
                    verificationImageSubText = getResources().getString(R.string.verification_verified);
                } else if(isPending) {
                    mVerificationSubtitle.setTextColor(getResources().getColor(R.color.yellowish_orange));
                    verificationImageSubText = getResources().getString(R.string.verification_pending);
                } else {
                    mVerificationSubtitle.setTextColor(getResources().getColor(R.color.verification_text_not_verified_jmatch));
                    verificationImageSubText = getResources().getString(R.string.verification_not_verified);
                }
                break;
            // Three type strings share the phone presentation.
            case "digits":
            case "verify_kit":
            case "account_kit":
                icon = R.drawable.verification_phone;
                verificationImageText = getResources().getString(R.string.verification_phone_number);
                if(isVerified){
                    color = R.color.verification_phone;
                    verificationImageSubText = getResources().getString(R.string.verification_verified);
                }
                break;
            case "google_plus":
                icon = R.drawable.google;
                verificationImageText = "Google";
                if(isVerified){
                    color = R.color.verification_google;
                    verificationImageSubText = getResources().getString(R.string.verification_verified);
                }
                break;
            case "twitter":
                icon = R.drawable.verification_twitter;
                verificationImageText = "Twitter";
                if(isVerified) {
                    color = R.color.verification_twitter;
                    verificationImageSubText = getResources().getString(R.string.verification_verified);
                }
                break;
            case "email":
                icon = R.drawable.verification_email;
                verificationImageText = getResources().getString(R.string.verification_email);
                if(isVerified){
                    color = R.color.verification_email;
                    verificationImageSubText = getResources().getString(R.string.verification_verified);
                }
                break;
        }

        ImageView mVerificationIcon = (ImageView) verificationView.findViewById(R.id.verification_icon);
        // The icon background is recoloured only when it is a GradientDrawable that is not null.
        GradientDrawable iconBackground = ((GradientDrawable) mVerificationIcon.getBackground());
        if (iconBackground != null) {
            iconBackground.setColor(getResources().getColor(color));
        }
        mVerificationIcon.setImageResource(icon);
        ((TextView) verificationView.findViewById(R.id.verification_title)).setText(verificationImageText);
        // Any item left without a subtitle shows "not verified" in the not-verified colour.
        if(verificationImageSubText.isEmpty()){
            verificationImageSubText = getResources().getString(R.string.verification_not_verified);
            mVerificationSubtitle.setTextColor(getResources().getColor(R.color.verification_text_not_verified_jmatch));
        }

        mVerificationSubtitle.setText(verificationImageSubText);
        // The "google_plus" item gets a thin border when verified and a white tint on its icon
        // otherwise.
        if(verificationType.equals("google_plus")) {
            if(isVerified) {
                if (iconBackground != null) {
                    iconBackground.setStroke(1, getResources().getColor(R.color.verification_default));
                }
            } else {
                mVerificationIcon.setColorFilter(getResources().getColor(pelmelin.core.R.color.tw__solid_white));
            }
        }

        ImageView mVerificationVerify = (ImageView) verificationView.findViewById(R.id.verification_verify);
        View verificationItem = verificationView.findViewById(R.id.verification_item);
        // The type string is stored as a tag so the shared click handler knows which flow to
        // start.
        mVerificationVerify.setTag(verificationType);
        verificationItem.setTag(verificationType);
        // On the owner's profile, only items that are neither verified nor pending are clickable
        // and start verification. On a visitor's view, every row opens the info dialog, and the
        // verify mark is hidden on verified rows.
        if(u.isOwner()){
            if (isVerified || isPending) {
                mVerificationVerify.setVisibility(View.GONE);
            }
            else{
                verificationItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVerificationItemClicked((String) view.getTag());
                    }
                });
            }
        }
        else{
            if (isVerified) {
                mVerificationVerify.setVisibility(View.GONE);
            }
            verificationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayVerificationDialog();
                }
            });
        }

        mBinding.verificationList.addView(verificationView);
    }

    /**
     * Every result goes to the verification SDK first and to the gift interceptor last, whatever
     * the request code; the request codes in between handle refreshes and story capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VerifyKit.INSTANCE.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERSONAL_INFO) {
            getWarehouse().refreshData();
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                mBindingEventListener.onUploadPhotoClicked();
            }
        } else if (requestCode == REQUEST_CODE_PURCHASE_COINS) {
            // After a successful coin purchase, the profile is reloaded and story capture opens.
            if (resultCode == Activity.RESULT_OK) {
                getWarehouse().refreshData();
                StoryCaptureActivity.start(getContext(), getWarehouse().getUser().isExtendedVerified());
            }
        }
        mGiftSenderInterceptor.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same listener receives both the yes and the no buttons, so it must check which button
     * was pressed; the title gets a "?" appended.
     */
    private void showConfirmationDialog(String title, String message, DialogInterface.OnClickListener listener) {
        new ObvaRiaDialogBuilder(getActivity())
                .setMessage(message)
                .setTitle(title + "?")
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener)
                .show();
    }

    /**
     * Opens the match screen when the shown user has also liked the owner and an activity is
     * attached.
     */
    @Override
    public void onLikeStatusChanged() {
        if(getWarehouse().getUser().isLikedMe() && getActivity()!=null){
            ItsAMatchActivity.start(getActivity(),
                    getWarehouse().getUser().getUserId(),
                    getWarehouse().getUser().getUsername(),
                    getWarehouse().getUser().getProfilePhotoUrl(),
                    getWarehouse().getUser().getDisplayName());
        }
    }

    @Override
    public void onProfileEdited() {
    }

    /**
     * Shows any non-empty message, then notifies the binding so the friendship state is drawn
     * again.
     */
    @Override
    public void onFriendshipStatusChanged(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.showLongToast(getActivity(), message);
        }
        mBinding.notifyChange();
    }

    @Override
    public void onFriendshipStatusError() {

    }

    /**
     * Shows the privacy error in a dialog and redraws the bound views.
     */
    @Override
    public void onFriendshipStatusPrivacyError(String errorMessage) {
        new ObvaRiaDialogBuilder(getActivity())
                .setMessage(errorMessage)
                .setPositiveButton("OK", null)
                .show();
        mBinding.notifyChange();
    }

    /**
     * Rebuilds the menu so the block item's title switches between block and unblock.
     */
    @Override
    public void onBlockStatusChanged() {
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onVideosUpdated() {
    }

    /**
     * A profile that fails to load closes its screen.
     */
    @Override
    public void onProfileError() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Inflates nothing until the warehouse is initialized; onDataRefreshed rebuilds the menu once
     * it is. Visitors get the report and block menu. The owner gets the upload menu plus, during
     * the just-registered onboarding step, a one-time showcase pointing at the toolbar's action
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getWarehouse().isInitialized() && !getWarehouse().getUser().isOwner()) {
            inflater.inflate(R.menu.menu_jmatch_profile_user, menu);

            if (getWarehouse().getUser().isBlocked()) {
                menu.findItem(R.id.menu_item_block_user).setTitle(R.string.unblock_user);
            }

            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_profile);
            if (toolbar != null) {
                toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_report));
            }
        } else if (getWarehouse().isInitialized() && getWarehouse().getUser().isOwner()) {
            inflater.inflate(R.menu.menu_jmatch_profile_user_owner, menu);

            // Finds the Add photo button to display the onboarding message
            if (mShowcaseView == null && UserOnboardUtils.isOnboarding() && UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED) {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_profile);
                if (toolbar != null) {
                    // Takes the last ActionMenuView child of the toolbar as the showcase target.
                    for (int i = 0; i < toolbar.getChildCount(); i++) {
                        final View v = toolbar.getChildAt(i);
                        if (v instanceof ActionMenuView) {
                            mIvUploadPhoto = v;
                        }
                    }

                    if (mIvUploadPhoto != null) {
                        MaterialShowcaseDrawer drawer = new MaterialShowcaseDrawer(getResources());

                        mShowcaseView = new ShowcaseView.Builder(getActivity())
                                .setTarget(new ViewTarget(mIvUploadPhoto))
                                .setContentText(getString(R.string.onboarding_tap_here_to_add_profile_photo))
                                .setShowcaseDrawer(drawer)
                                .setStyle(R.style.AppTheme_JMatch_Showcase)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mShowcaseView != null) {
                                            mShowcaseView.hide();
                                            mShowcaseView = null;
                                        }
                                    }
                                })
                                .hideOnTouchOutside()
                                .build();
                    }
                }

                // The onboarding step is marked completed whether or not the showcase could be
                // built, so the attempt happens once.
                UserOnboardUtils.setUserOnboardStep(UserOnboardUtils.OnboardingSteps.COMPLETED);
            }
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_report_user:
                showReportUserDialog();
                break;

            // Opening the add-photo dialog also dismisses the onboarding showcase, if it is still
            // visible.
            case R.id.menu_item_upload_photo:
                mListener.showAddPhotoDialog(true);
                if (mShowcaseView != null) {
                    mShowcaseView.hide();
                    mShowcaseView = null;
                }
                break;

            case R.id.menu_item_block_user:
                getWarehouse().toggleBlock();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Uses the activity's fragment manager and replaces any report dialog already open under the
     * same tag; the chosen reason comes back through reportUser.
     */
    public void showReportUserDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_REPORT_USER_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ReportUserDialog dialog = new ReportUserDialog();
        dialog.setListener(this);
        dialog.show(ft, TAG_REPORT_USER_DIALOG);
    }

    /**
     * Receives clicks from the bound layout. Most handlers check that the warehouse is initialized
     * and whether the profile is the owner's before acting.
     */
    private ProfileEventListener mBindingEventListener = new ProfileEventListener() {

        @Override
        public void onToggleLikeClicked() {

        }

        @Override
        public void onToggleFriendshipStatusClicked() {

        }

        // With photos, private profiles show the privacy text and others open the gallery. Without
        // photos, only the owner gets the add-photo dialog; visitors get no response.
        @Override
        public void onProfilePictureClicked() {
            UserDetails user = getWarehouse().getUser();
            if (user.getPhotoCount() > 0) {
                if(user.isPhotoPrivacy()){
                    ContextUtils.showToast(getActivity(), user.getPhotoPrivacyText());
                }
                else
                    PhotosActivity.startActivity(getActivity(), mUserId);
            } else {
                if (user.isOwner()) {
                    mListener.showAddPhotoDialog(true);
                }
            }
        }

        @Override
        public void onUploadPhotoClicked() {
        }

        @Override
        public void onEditStatusClicked() {
            if (getWarehouse().isInitialized() && getWarehouse().getUser().isOwner()) {
                displayStatusEditDialog();
            }
        }

        @Override
        public void onStartConversationClicked() {
            if (getWarehouse().isInitialized() && !getWarehouse().getUser().isOwner()) {
                ConversationHelper.startConversation(getWarehouse().getUser(), mConversationListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        defaultNetworkError();
                    }
                });
            }
        }

        @Override
        public void onEditPersonalInfoClicked() {
            if (getWarehouse().isInitialized() && getWarehouse().getUser().isOwner()) {
                UserInfoPreferencesActivity.startActivityForResult(getActivity(), REQUEST_CODE_PERSONAL_INFO, ProfileFragment.this);
            }
        }

        // Friend and like lists open only when the count is above zero. The owner's likes open the
        // app's own likes screen, and a visitor's open the list for that user id.
        @Override
        public void onFriendStatsClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (!warehouse.isInitialized()) {
                return;
            }

            if (warehouse.getUser().getFriendCount() > 0) {
                ProfileFriendsActivity.startActivity(getActivity(), getWarehouse().getUser().getUsername());
            }
        }

        @Override
        public void onLikeStatsClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (!warehouse.isInitialized()) {
                return;
            }
            UserDetails user = warehouse.getUser();
            if (user.getLikeCount() > 0) {
                if (user.isOwner()) {
                    com.obvaria.wmatch.activity.LikesActivity.startActivity(getActivity());
                } else {
                    ProfileLikesActivity.startActivity(getActivity(), user.getUserId());
                }
            }
        }

        @Override
        public void onBasicInfoEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoBasicPreferencesActivity.class));
        }

        @Override
        public void onMoreEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoMoreAboutPreferencesActivity.class));
        }

        // The current education value is the preselected index. Picking an item stores its index
        // in the user's personal info, saves it through editUser and closes the dialog.
        @Override
        public void onEducationEditClicked() {
            new ObvaRiaDialogBuilder(getActivity())
                    .setSingleChoiceItems(R.array.education_array, getWarehouse().getUser().getPersonalInfo().getEducation(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PersonalInfo info = getWarehouse().getUser().getPersonalInfo();
                            info.setEducation(which);
                            getWarehouse().editUser(info);
                            dialog.dismiss();
                        }
                    })
                    .setTitle(R.string.Education)
                    .setNegativeButton(R.string.app_cancel, null)
                    .show();
        }

        @Override
        public void onFavoritesEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoFavoritesPreferencesActivity.class));
        }

        // Reuses the status dialog, with the about-me text and title, under the same tag;
        // mInfoListener saves its result.
        @Override
        public void onAboutMeClicked() {
            if (getWarehouse().isInitialized() && getWarehouse().getUser().isOwner()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                Fragment prev = getChildFragmentManager().findFragmentByTag(TAG_EDIT_STATUS_DIALOG);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                ChangeStatusDialog dialogFragment = ChangeStatusDialog.newInstance(getWarehouse().getUser().getPersonalInfo().getInfo(), getResources().getString(R.string.AboutYou));
                dialogFragment.setListener(mInfoListener);
                try{
                    dialogFragment.show(ft, TAG_EDIT_STATUS_DIALOG);
                } catch (IllegalStateException e){
                }
            }
        }
    };

    private ChangeStatusDialog.ChangeStatusDialogInteractionListener mStatusListener = new ChangeStatusDialog.ChangeStatusDialogInteractionListener() {
        @Override
        public void updateStatus(String status) {
            getWarehouse().updateStatus(status);
        }
    };

    /**
     * The dialog returns its text as status, which here is stored as the about-me info and saved
     * through editUser.
     */
    private ChangeStatusDialog.ChangeStatusDialogInteractionListener mInfoListener = new ChangeStatusDialog.ChangeStatusDialogInteractionListener() {
        @Override
        public void updateStatus(String status) {
            PersonalInfo personalInfo = getWarehouse().getUser().getPersonalInfo();
            personalInfo.setInfo(status);
            getWarehouse().editUser(personalInfo);
        }
    };

    /**
     * Ignores empty text. It first opens or checks the conversation; the helper runs the runnable,
     * which posts the message to msg/send/ followed by the recipient's username, with the sender's
     * username as subject. The keyboard is hidden at once, without waiting for either request.
     */
    private void sendMessage(final String message){
        if(!TextUtils.isEmpty(message)){
            ConversationHelper.startConversation(getWarehouse().getUser(),
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject erResponse, boolean isCached, boolean isPartial) {
                            ConversationDialogHelper.onConversationResponse(getActivity(), erResponse, new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("body", message);
                                    params.put("subject", VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());

                                    sendVolleyRequestToServer(Request.Method.POST, "msg/send/" + getWarehouse().getUser().getUsername(), params, sendMessageRequestCallback);
                                }
                            }, mJSONInflaterHost);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            defaultNetworkError();
                            VLEventLogger.onMessageFailed(error.getMessage());
                        }
                    });
            ContextUtils.hideKeyboard(getActivity());
            mBinding.etMessageInput.clearFocus();
        }
    }

    /**
     * A null "flash" counts as a failure. With a "flash" but a null "success", the flash text is
     * shown and logged as sent. Otherwise the send is logged and the flash text shown.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> sendMessageRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {
            if(response.isNull("flash")){
                Toast.makeText(getActivity(), R.string.Error, Toast.LENGTH_SHORT).show();
                VLEventLogger.onMessageFailed();
            }
            else if(response.isNull("success")){
                Toast.makeText(getActivity(), response.optString("flash"), Toast.LENGTH_SHORT).show();
                VLEventLogger.onMessageSent(response.optString("flash"));
            }
            else{
                VLEventLogger.onMessageSent();
                Toast.makeText(getActivity(), response.optString("flash"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replies that arrive after the screen became unavailable are dropped.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mConversationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCached, boolean isPartial) {
            if (isUnavailable()) {
                return;
            }
            ConversationDialogHelper.onConversationResponse(getActivity(), getWarehouse().getUser().getUserId(), getWarehouse().getUser().getUsername(), response, mJSONInflaterHost);
        }
    };


    /**
     * The layout's own loading overlay follows the base class indicator.
     */
    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();
        mBinding.flLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        mBinding.flLoading.setVisibility(View.GONE);
    }

    /**
     * Ads are excluded on the owner's own profile and use the profile screen slot otherwise.
     */
    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return mUserId.equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId()) ? StaticAdBoardAddress.EXCLUDE : StaticAdBoardAddress.SCREEN_PROFILE;
    }

    /**
     * The offset ratio is the scrolled distance over the total range. For example, range 400 and
     * offset -300 give 0.75, so the info block fades to alpha 0.25 and the collapsed toolbar shows
     * the display name; below 0.75 the title is blank.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float offSetRatio = (float) Math.abs(i) / (float) totalScrollRange;

        mBinding.infoHolder.setAlpha(1 - offSetRatio);

        if (offSetRatio >= 0.75f) {
            mBinding.collapsingToolbar.setTitle(getWarehouse().getUser().getDisplayName());
        } else {
            mBinding.collapsingToolbar.setTitle("");
        }
    }

    /**
     * Returns true at once so the item appears selected, then acts 115 ms later if an activity is
     * still attached. The profile item does nothing. Each other id, including unknown ones,
     * finishes this activity, after starting its screen for the four known ids.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int itemId = item.getItemId();
                if (getActivity()!=null){
                    if (itemId == R.id.navigation_video_chat) {
                        VideoChatRandomCallActivity.start(getActivity());
                    } else if (itemId == R.id.navigation_likes) {
                        LikesActivity.start(getActivity());
                    } else if (itemId == R.id.navigation_match) {
                        FindAFriendManager.startFafActivity(getActivity());
                    } else if (itemId == R.id.navigation_messages) {
                        MessageBoxActivity.start(getActivity());
                    } else if (itemId == R.id.navigation_profile) {
                        return;
                    }
                    getActivity().finish();
                }

            }
        }, 115);
        return true;
    }

    /**
     * Assumes the first child of the navigation view is the menu view, with one item view per menu
     * item in menu order. It adds a badge to each item, hides the badges on match and video, and
     * keeps the text views for likes, messages and profile, which updateBottomNavigation needs.
     */
    private void prepareNavigationBadgeView() {
        int menuSize = navigationView.getMenu().size();
        for (int i = 0; i < menuSize; i++) {
            BottomNavigationMenuView bottomMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomMenuView.getChildAt(i);
            View badge = LayoutInflater.from(getActivity()).inflate(R.layout.notification_badge, bottomMenuView, false);
            itemView.addView(badge);

            MenuItem menuItem = navigationView.getMenu().getItem(i);
            switch (menuItem.getItemId()) {
                case R.id.navigation_likes:
                    tvBadgeCountLikes = (TextView) badge.findViewById(R.id.tv_notification_badge);
                    break;
                case R.id.navigation_match:
                    badge.setVisibility(View.GONE);
                    break;
                case R.id.navigation_video_chat:
                    badge.setVisibility(View.GONE);
                    break;
                case R.id.navigation_messages:
                    tvBadgeCountMessages = (TextView) badge.findViewById(R.id.tv_notification_badge);
                    break;
                case R.id.navigation_profile:
                    tvBadgeCountProfile = (TextView) badge.findViewById(R.id.tv_notification_badge);
                    break;
            }
        }

    }
    /**
     * Shows the stored likes and message counts as badges when non-empty and hides them otherwise.
     * The profile badge shows "1" while the user has no photo.
     */
    private void updateBottomNavigation() {
        PanelSharedPreferencesManager panelSharedPreferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();

        String likesCount = panelSharedPreferencesManager.getString("like_and_matchesvisit_last_check_count", "");
        String messages = panelSharedPreferencesManager.getString("new_message_count", "");

        if (TextUtils.isEmpty(likesCount)) {
            tvBadgeCountLikes.setVisibility(View.GONE);
        } else {
            tvBadgeCountLikes.setVisibility(View.VISIBLE);
            tvBadgeCountLikes.setText(likesCount);
        }
        if (TextUtils.isEmpty(messages)) {
            tvBadgeCountMessages.setVisibility(View.GONE);
        } else {
            tvBadgeCountMessages.setVisibility(View.VISIBLE);
            tvBadgeCountMessages.setText(messages);
        }

        if (!mUserHasPhoto) {
            tvBadgeCountProfile.setVisibility(View.VISIBLE);
            tvBadgeCountProfile.setText("1");
        } else {
            tvBadgeCountProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Checks video permission again before placing the same profile call as onVideochatClicked.
     */
    @Override
    public void onPermissionGranted() {
        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_PROFILE_CALL_CLICK, null,null, null,null);
            VideoChatHelper.initiateCallFromProfile(getView(), getContext(),
                    Integer.valueOf(getWarehouse().getUser().getUserId()),
                    getFragmentManager());
        }
    }

    @Override
    public void onPermissionDenied() {
    }

    /**
     * A blocked permission shows the explanation dialog only if an activity is attached.
     */
    @Override
    public void onPermissionBlocked() {
        if (getActivity() != null) {
            VideoChatPermissionManager.displayVideoPermissionBlockedDialog(getActivity());
        }
    }


    /**
     * Lays out a fixed dummy header at position 0, an owner-only pending-gifts header at position
     * 1, and the gifts after them. Item counts and positions shift by the number of headers.
     */
    public class GiftItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER_DUMMY = 0;
        private static final int TYPE_HEADER_OWNER = 1;
        private static final int TYPE_ITEM = 2;
        /**
         * Read from resources when the adapter is built, so the fragment must be attached then; it
         * sets how many cells fit across the screen.
         */
        private final int MIN_BADGE_COUNT = getResources().getInteger(R.integer.gamification_badge_column_count);

        private ArrayList<GiftItemProfile> mGifts;
        private int mPendingGiftCount;
        private UserDetails user;

        public GiftItemAdapter(ArrayList<GiftItemProfile> gifts, int pendingGiftCount) {
            mGifts = gifts;
            mPendingGiftCount = pendingGiftCount;
            // The owner flag is taken from the user loaded at construction and decides the header
            // layout from then on.
            user = getWarehouse().getUser();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_profile, parent, false);
                return new GiftItemAdapter.GiftViewHolder(itemView);
            } else if (viewType == TYPE_HEADER_OWNER) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_profile_header, parent, false);
                return new GiftItemAdapter.GiftHeadViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamification_dummy_head_item, parent, false);
                return new GiftItemAdapter.GiftDummyHeadViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GiftViewHolder) {
                GiftViewHolder giftVH = (GiftViewHolder) holder;

                // Subtracts the header cells. For example, for an owner, position 4 maps to gift
                // index 2; for a visitor, position 1 maps to index 0.
                int offset = user.isOwner() ? 2 : 1;
                int giftPosition = position - offset;

                GiftItemProfile item = mGifts.get(giftPosition);
                giftVH.mTxtCount.setText(getResources().getString(R.string.format_number_x, item.getCount()));

                if (item.getCount() == 0) {
                    giftVH.mTxtCount.setVisibility(View.INVISIBLE);
                } else {
                    giftVH.mTxtCount.setVisibility(View.VISIBLE);
                }

                // Setting a null URL first resets a recycled cell before the new image loads.
                giftVH.mImgGift.setImageUrl(null, VLCoreApplication.getInstance().getImageLoader());
                giftVH.mImgGift.setImageUrl(item.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            } else if (holder instanceof GiftHeadViewHolder) {
                GiftHeadViewHolder giftHead = (GiftHeadViewHolder) holder;

                // The pending header shows the pending count, hidden when zero. Tapping it shows a
                // toast when there are none and opens the pending gifts screen otherwise.
                giftHead.mTxtCount.setText(getResources().getString(R.string.format_number_x, mPendingGiftCount));

                if (mPendingGiftCount == 0) {
                    giftHead.mTxtCount.setVisibility(View.INVISIBLE);
                } else {
                    giftHead.mTxtCount.setVisibility(View.VISIBLE);
                }

                giftHead.mImgGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPendingGiftCount == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_pending_gifts), Toast.LENGTH_LONG).show();
                        } else {
                            PendingGiftsActivity.start(getContext());
                        }
                    }
                });
            }

        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TYPE_HEADER_DUMMY;
            } else if (position == 1 && user.isOwner()) {
                return TYPE_HEADER_OWNER;
            } else {
                return TYPE_ITEM;
            }

        }

        /**
         * Three gifts give 5 cells for the owner and 4 for a visitor.
         */
        @Override
        public int getItemCount() {

            return user.isOwner() ? mGifts.size() + 2 : mGifts.size() + 1;
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            NetworkImageView mImgGift;
            TextView mTxtCount;

            public GiftViewHolder(View itemView) {
                super(itemView);

                mImgGift = itemView.findViewById(R.id.niv_gift_item_image);
                mTxtCount = itemView.findViewById(R.id.gift_item_count);

                // Width follows the screen's short side in portrait and long side in landscape
                int widthPixels;
                // The cell width is based on the screen's short side in portrait and its long side
                // in landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widthPixels = getResources().getDisplayMetrics().widthPixels;
                } else {
                    widthPixels = getResources().getDisplayMetrics().heightPixels;
                }
                int possibleMargin = (int) getResources().getDimension(R.dimen.profile_verification_item_margin);

                int totalWidth = widthPixels - possibleMargin;

                // Divides the width by the column count plus 0.2 so that part of the next cell
                // shows. For example, 1080 px minus a 40 px margin over 4.2 columns gives about
                // 247 px.
                double rest = totalWidth / (MIN_BADGE_COUNT + 0.2);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (int) rest;

                itemView.setLayoutParams(params);
            }
        }

        class GiftHeadViewHolder extends RecyclerView.ViewHolder {

            ImageView mImgGift;
            TextView mTxtCount;

            public GiftHeadViewHolder(View itemView) {
                super(itemView);

                mTxtCount = itemView.findViewById(R.id.gift_item_count);
                mImgGift = itemView.findViewById(R.id.iv_gift_item_image);

                int widthPixels;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widthPixels = getResources().getDisplayMetrics().widthPixels;
                } else {
                    widthPixels = getResources().getDisplayMetrics().heightPixels;
                }

                int possibleMargin = (int) getResources().getDimension(R.dimen.profile_verification_item_margin);

                int totalWidth = widthPixels - possibleMargin;

                double rest = totalWidth / (MIN_BADGE_COUNT + 0.2);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (int) rest;

                itemView.setLayoutParams(params);
            }
        }

        class GiftDummyHeadViewHolder extends RecyclerView.ViewHolder {
            public GiftDummyHeadViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Applies the same visitor filtering as getGiftAdapter, replaces the pending count and
         * redraws every cell.
         */
        private void setGifts(boolean owner, ArrayList<GiftItemProfile> gifts, int pendingGiftCount) {

            if (!owner) {
                ArrayList<GiftItemProfile> existingGift = new ArrayList<>();
                for (GiftItemProfile item : gifts) {
                    if (item.getCount() > 0)
                        existingGift.add(item);
                }
                mGifts = existingGift;
            } else {
                mGifts = gifts;
            }
            mPendingGiftCount = pendingGiftCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Like the gift adapter, but the position-1 header (add story) appears only when the owner can
     * add stories, and it switches to an uploading label while an upload runs.
     */
    public class StoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER_DUMMY = 0;
        private static final int TYPE_HEADER_OWNER = 1;
        private static final int TYPE_ITEM = 3;
        private final int MIN_BADGE_COUNT = getResources().getInteger(R.integer.gamification_badge_column_count);

        private ArrayList<StoryItem> mStories;
        private boolean mUploading;
        private UserDetails user;

        public StoryItemAdapter(ArrayList<StoryItem> stories) {
            mStories = stories;
            user = getWarehouse().getUser();
        }

        /**
         * Read and written by setUploadingState; it changes the header text and what a header tap
         * does.
         */
        public boolean isUploading() {
            return mUploading;
        }

        public void setUploading(boolean uploading) {
            mUploading = uploading;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_profile, parent, false);
                return new StoryViewHolder(itemView);
            } else if (viewType == TYPE_HEADER_OWNER) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_profile_header, parent, false);
                return new StoryHeadViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamification_dummy_head_item, parent, false);
                return new StoryDummyHeadViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StoryViewHolder) {
                StoryViewHolder storyVH = (StoryViewHolder) holder;

                // The offset is 2 only when the add-story header exists. For example, an owner
                // with adding enabled maps position 3 to story 1, while a visitor maps position 3
                // to story 2.
                int offset = user.isOwner() && user.isAddStoryEnabled() ? 2 : 1;
                int storyPosition = position - offset;

                StoryItem item = mStories.get(storyPosition);
                storyVH.mTxtLikeCount.setText(getString(R.string.format_number, item.getLikeCount()));
                storyVH.mImgLocked.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
                storyVH.mImgThumbnail.setImageUrl(item.getThumbnailUrl(), VLCoreApplication.getInstance().getImageLoader());
                // The story index is captured so the pager opens at the tapped story.
                final int itemPosition = storyPosition;
                storyVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UserStoryPagerActivity.start(getContext(), mUserId, itemPosition);
                    }
                });
                storyVH.mImgThumbnailBackground.setImageResource(item.isWatched() ? R.drawable.item_story_background_ring_watched : R.drawable.item_story_background_ring_unwatched);
            } else if (holder instanceof StoryHeadViewHolder) {
                StoryHeadViewHolder storyHeadViewHolder = (StoryHeadViewHolder) holder;
                // The header always shows the logged-in user's session photo.
                storyHeadViewHolder.mImgProfilePhoto.setImageUrl(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(), VLCoreApplication.getInstance().getImageLoader());
                storyHeadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While uploading, a tap opens the upload progress screen. Otherwise an
                        // owner without photos is asked to add one, which requires the host to be
                        // ProfileActivity. Anyone else gets the add-story dialog, which may ask
                        // for a coin purchase under REQUEST_CODE_PURCHASE_COINS.
                        if (mUploading) {
                            StoryUploadingActivity.start(getContext());
                        } else {
                            if (!isUnavailable()) {
                                if (getWarehouse().getUser().isOwner() && getWarehouse().getUser().getPhotoCount() == 0) {
                                    ((ProfileActivity) getActivity()).showAddPhotoDialog();
                                } else {
                                    DialogUtils.showAddStoryDialogIfNeeded(getActivity(),
                                            user.getExistingCoin(),
                                            user.getRequiredCoinToAddVideo(),
                                            user.isExtendedVerified(),
                                            REQUEST_CODE_PURCHASE_COINS);
                                }

                            }
                        }

                    }
                });
                // While uploading, the add icon is hidden but keeps its space, and the label reads
                // "uploading".
                storyHeadViewHolder.mImageViewAddStoryIcon.setVisibility(mUploading ? View.INVISIBLE : View.VISIBLE);
                storyHeadViewHolder.mTextViewAddStory.setText(mUploading ? getResources().getString(R.string.uploading) : getResources().getString(R.string.add_a_story));
            }

        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TYPE_HEADER_DUMMY;
            } else if (position == 1 && user.isOwner() && user.isAddStoryEnabled()) {
                return TYPE_HEADER_OWNER;
            } else {
                return TYPE_ITEM;
            }

        }

        @Override
        public int getItemCount() {

            // For example, an owner who can add stories with 2 stories has 4 cells; otherwise the
            // count is 3.
            return user.isOwner() && user.isAddStoryEnabled() ? mStories.size() + 2 : mStories.size() + 1 ;
        }



        /**
         * Replaces the list and redraws every cell; the uploading flag is kept.
         */
        private void setStories(ArrayList<StoryItem> stories) {
            mStories = stories;
            notifyDataSetChanged();
        }

        class StoryViewHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView mImgThumbnail;
            ImageView mImgThumbnailBackground;
            ImageView mImgLocked;
            TextView mTxtLikeCount;

            public StoryViewHolder(View itemView) {
                super(itemView);
                mImgThumbnail = itemView.findViewById(R.id.cniv_thumbnail);
                mImgThumbnailBackground = itemView.findViewById(R.id.iv_thumbnail_background);
                mImgLocked = itemView.findViewById(R.id.iv_locked);
                mTxtLikeCount = itemView.findViewById(R.id.tv_like_count);

                // Uses the same cell width rule as the gift cells, so both rows line up.
                int widthPixels;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widthPixels = getResources().getDisplayMetrics().widthPixels;
                } else {
                    widthPixels = getResources().getDisplayMetrics().heightPixels;
                }
                int possibleMargin = (int) getResources().getDimension(R.dimen.profile_verification_item_margin);

                int totalWidth = widthPixels - possibleMargin;

                double rest = totalWidth / (MIN_BADGE_COUNT + 0.2);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();

                params.width = (int) rest;
                itemView.setLayoutParams(params);
            }
        }

         class StoryHeadViewHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView mImgProfilePhoto;
            ImageView mImageViewAddStoryIcon;
             TextView mTextViewAddStory;

            /**
             * The header cell takes the same width as the story cells.
             */
            public StoryHeadViewHolder(View itemView) {
                super(itemView);
                mImgProfilePhoto = itemView.findViewById(R.id.cniv_thumbnail);
                mImageViewAddStoryIcon = itemView.findViewById(R.id.iv_story_header_add_story_icon);
                mTextViewAddStory = itemView.findViewById(R.id.tv_add_story);

                int widthPixels;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widthPixels = getResources().getDisplayMetrics().widthPixels;
                } else {
                    widthPixels = getResources().getDisplayMetrics().heightPixels;
                }

                int possibleMargin = (int) getResources().getDimension(R.dimen.profile_verification_item_margin);

                int totalWidth = widthPixels - possibleMargin;

                double rest = totalWidth / (MIN_BADGE_COUNT + 0.2);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();

                params.width = (int) rest;

                itemView.setLayoutParams(params);
            }
        }

        class StoryDummyHeadViewHolder extends RecyclerView.ViewHolder {
            public StoryDummyHeadViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Click callbacks that the data-bound layout calls. mBindingEventListener implements them, and
     * onToggleLikeClicked, onToggleFriendshipStatusClicked and onUploadPhotoClicked have empty
     * bodies there.
     */
    public interface ProfileEventListener {
        void onToggleLikeClicked();
        void onToggleFriendshipStatusClicked();
        void onProfilePictureClicked();
        void onUploadPhotoClicked();
        void onEditStatusClicked();
        void onStartConversationClicked();
        void onEditPersonalInfoClicked();
        void onFriendStatsClicked();
        void onLikeStatsClicked();
        void onBasicInfoEditClicked();
        void onMoreEditClicked();
        void onEducationEditClicked();
        void onFavoritesEditClicked();
        void onAboutMeClicked();
    }
}
