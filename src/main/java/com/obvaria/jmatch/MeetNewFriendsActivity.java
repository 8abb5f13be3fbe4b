/*
 * Hosts the meet-new-friends screen: a custom toolbar with swipe, story, filter spinner and a
 * popup menu, above a MeetNewFriendsFragment whose warehouse supplies the listed users. Both a
 * spinner change and an OK result from the search-criteria screen lead to a refresh of that
 * warehouse. The spinner refreshes at once, while the search-criteria result only sets
 * refreshFragmentData, which onResume consumes after it has found or created the fragment.
 * onCreate recovers pending in-app purchases on first creation only and can send a just-registered
 * user to their profile. Back must be pressed twice within five seconds to leave.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.core.InAppBillingTransactionManager;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.model.CustomMenuItem;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.story.StoryListActivity;
import com.obvaria.util.ABManager;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.warehouse.MeetNewFriendsWarehouse;

public class MeetNewFriendsActivity extends BaseNavigationActivity
        implements HeaderPagerBoostTriggerView.OnButtonClickListener {

    /**
     * Request code for the search-criteria screen; onActivityResult reacts only to results
     * carrying this code.
     */
    public static final int REQUEST_CODE_SEARCH_CRITERIA = 2000;

    private Spinner mSpinner;
    /**
     * Last spinner position acted on; -1 means the first selection callback has not arrived yet.
     */
    private int mSpinnerSelectedPosition = -1;

    private Toolbar mToolbar;

    private ImageView mIvSwipeScreen;

    private MeetNewFriendsFragment meetNewFriendsFragment;

    /**
     * True during the five-second window after a first back press; mQuitRunnable resets it.
     */
    private boolean mBackPressed = false;
    private Handler mQuitHandler;
    private Runnable mQuitRunnable;

    /**
     * Set by an OK search-criteria result and cleared in onResume once the warehouse refresh has
     * been issued.
     */
    private boolean refreshFragmentData;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity already exists in the task, the
     * activities above it are cleared and that instance is reused.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, MeetNewFriendsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = findViewById(R.id.toolbar);
        prepareToolbar();
        ObvaRiaNotificationManager.getInstance(this).setNotificationBadgeCount(0);

        // A null bundle means a fresh start rather than a recreation such as a rotation, so
        // purchase recovery and the onboarding check run once per launch.
        if (savedInstanceState == null){
            InAppBillingTransactionManager.recoverNonConsumedPurchases(this, mIabInterceptor, null, null);
            InAppBillingTransactionManager.recoverNonNotifiedPurchases(this, mIabInterceptor, null, null);

            // A user who has just registered is sent to their own profile, and this screen is
            // finished.
            if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED){
                SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
                ABManager.startProfileActivity(this, sessionSharedPreferencesManager.getUserId(),
                        sessionSharedPreferencesManager.getUsername());
                finish();
            }
        }

        // The handler posts on the main thread's looper, so mQuitRunnable and onBackPressed both
        // touch mBackPressed on the same thread.
        mQuitHandler = new Handler();
        mQuitRunnable = new Runnable() {
            @Override
            public void run() {
                mBackPressed = false;
            }
        };
    }

    @Override
    protected void prepareToolbar() {
        if (mToolbar != null) {
            // Clearing the views first keeps repeated calls from stacking several inflated toolbar
            // layouts.
            mToolbar.removeAllViews();

            // Remove padding and content insets around Toolbar
            mToolbar.setPadding(0, 0, 0, 0);
            mToolbar.setContentInsetsAbsolute(0, 0);

            LayoutInflater inflater = LayoutInflater.from(this);
            View layoutScreen = inflater.inflate(com.obvaria.social.R.layout.action_meet_new_friends, null, false);
            mToolbar.addView(layoutScreen);

            //  Custom View. START
            mIvSwipeScreen = layoutScreen.findViewById(com.obvaria.social.R.id.iv_swipe);
            mIvSwipeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FindAFriendManager.toggleToSwipe(MeetNewFriendsActivity.this);
                }
            });

            ImageView imageViewStory = layoutScreen.findViewById(com.obvaria.social.R.id.item_story_discover);
            imageViewStory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryListActivity.start(MeetNewFriendsActivity.this);
                }
            });

            ImageView imageViewFilter = layoutScreen.findViewById(com.obvaria.social.R.id.action_search_criteria);
            imageViewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showListPopupWindow(v);
                }
            });

            mSpinner = layoutScreen.findViewById(com.obvaria.social.R.id.spinner_meet_new_friends_filter);
            String[] items = getResources().getStringArray(com.obvaria.social.R.array.meet_new_friends_filters);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    com.obvaria.social.R.layout.spinner_meet_new_friends_textview,
                    items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
            mSpinner.getBackground().setColorFilter(
                    ContextUtils.getColorByAttr(this, R.attr.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Setting the adapter makes the spinner report its initial selection, so the
                    // first callback only records that position without a refresh. For example, 0
                    // is recorded at start; picking 2 stores 2 and calls applyFilter(2); picking 2
                    // again returns without a refresh.
                    if (mSpinnerSelectedPosition == -1){
                        mSpinnerSelectedPosition = mSpinner.getSelectedItemPosition();
                        return;
                    }else if (mSpinnerSelectedPosition != mSpinner.getSelectedItemPosition()){
                        mSpinnerSelectedPosition = mSpinner.getSelectedItemPosition();
                    }else {
                        // selection unchanged, no need to refresh data
                        return;
                    }

                    applyFilter(mSpinner.getSelectedItemPosition());
                }

                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // Custom View. END
        }
    }

    /**
     * Maps a spinner position to the request value at the same index of
     * meet_new_friends_filters_params, so that array must list its values in the same order as the
     * displayed filters. For example, pos 1 sends {"filter": values[1]}. The fragment's warehouse
     * then reloads with those parameters.
     */
    private void applyFilter(int pos) {
        Map<String, String> params = new HashMap<>();
        String[] values = getResources().getStringArray(com.obvaria.social.R.array.meet_new_friends_filters_params);

        params.put("filter", values[pos]);
        MeetNewFriendsWarehouse<UserCoreInfo> warehouse = meetNewFriendsFragment.getWarehouse();
        warehouse.setRequestParams(params);
        warehouse.refreshData();
    }

    private void showListPopupWindow(View anchorView) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setModal(true);
        // The width is in pixels, so the popup's physical size varies with screen density.
        listPopupWindow.setWidth(500);

        List<CustomMenuItem> menuItems = new ArrayList<>();
        // The third argument of each item is the tag passed back to onClickDeleteButton and
        // matched by the switch below.
        menuItems.add(new CustomMenuItem(getResources().getString(com.obvaria.social.R.string.SearchCriteria), com.obvaria.social.R.drawable.filter_discover, "SearchCriteria"));
        // Subscribers see a VIP-member entry instead of become-VIP; its tag has no case in the
        // switch, so choosing it only closes the popup.
        if (SubscriptionManager.isUserSubscribed()){
            menuItems.add(new CustomMenuItem(getResources().getString(com.obvaria.social.R.string.vip_member_big_txt), com.obvaria.social.R.drawable.ic_vip_yellow_24dp, "BecomeVipSubscribed"));
        }else {
            menuItems.add(new CustomMenuItem(getResources().getString(com.obvaria.social.R.string.become_vip), com.obvaria.social.R.drawable.ic_vip_yellow_24dp, "BecomeVip"));
        }
        menuItems.add(new CustomMenuItem(getResources().getString(com.obvaria.social.R.string.settings), com.obvaria.social.R.drawable.ic_settings_pink_24dp, "Settings"));


        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setAdapter(new ListPopupWindowAdapter(this, menuItems,
                new ListPopupWindowAdapter.OnClickDeleteButtonListener() {
                    @Override
                    public void onClickDeleteButton(String origin) {
                        switch (origin) {
                            case "SearchCriteria":
                                // The warehouse's current criteria are passed so the search screen
                                // can start from them; its OK result comes back through
                                // onActivityResult.
                                SearchCriteriaActivity.startActivityForResult(MeetNewFriendsActivity.this, REQUEST_CODE_SEARCH_CRITERIA, meetNewFriendsFragment.getWarehouse().getSearchCriteria());
                                break;
                            case "BecomeVip":
                                InAppBillingSubscriptionActivity.start(MeetNewFriendsActivity.this);
                                break;
                            case "Settings":
                                Intent intent =  new Intent(MeetNewFriendsActivity.this, MainPreferencesActivity.class);
                                startActivity(intent);
                                break;
                        }

                        // The popup is dismissed after every choice, including tags the switch
                        // does not handle.
                        listPopupWindow.dismiss();
                    }
                }));

        listPopupWindow.show();
    }

    @Override
    protected int getNavigationMenuItemId() {
        return com.obvaria.social.R.id.navigation_match;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a recreation the fragment manager restores the fragment into vg_fragment, so an
        // existing one is reused instead of stacking a second instance.
        Fragment fr = getSupportFragmentManager().findFragmentById(com.obvaria.social.R.id.vg_fragment);
        if (fr == null){
            meetNewFriendsFragment = MeetNewFriendsFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .replace(com.obvaria.social.R.id.vg_fragment, meetNewFriendsFragment)
                    .commit();
        }else {
            meetNewFriendsFragment = (MeetNewFriendsFragment) fr;
        }

        try{
            // onActivityResult runs before onResume when this screen comes back, so a
            // search-criteria result is applied here once the fragment reference is set.
            if (refreshFragmentData){
                meetNewFriendsFragment.getWarehouse().refreshData();
                refreshFragmentData = false;
            }
        }catch (NullPointerException e){

        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a hint and opens a 5000 ms window. A second press inside it
        // cancels the pending reset and leaves. For example, presses at 0 s and 3 s quit, while
        // presses at 0 s and 6 s each just show the hint.
        if (!mBackPressed) {
            Toast.makeText(this, com.obvaria.social.R.string.press_back_to_quit, Toast.LENGTH_SHORT).show();
            mBackPressed = true;
            // disable mBackPressed after 5 seconds
            mQuitHandler.postDelayed(mQuitRunnable, 5000);
        } else {
            mQuitHandler.removeCallbacks(mQuitRunnable);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh is deferred to onResume, and the same OK result and data are passed on to
        // whichever activity started this one for a result.
        if (requestCode == REQUEST_CODE_SEARCH_CRITERIA && resultCode == Activity.RESULT_OK){
            refreshFragmentData = true;
            setResult(resultCode, data);
        }
    }

    @Override
    protected int getContentViewId() {
        return com.obvaria.social.R.layout.activity_meet_new_friends;
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MEET_NEW_FRIENDS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_MEET_NEW_FRIENDS;
    }

    @Override
    public void onButtonClick() {

        SessionSharedPreferencesManager sessionSharedPreferencesManager = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();

        if (sessionSharedPreferencesManager.isFafShowcaseInstantPurchaseEnabled()){
            HashMap<String, String> analyticsExtraParams = new HashMap<>();
            analyticsExtraParams.put("source", "faf");

            InAppBillingManager.instantPurchase(this,
                    mIabInterceptor,
                    sessionSharedPreferencesManager.getFafShowcaseSku(),
                    sessionSharedPreferencesManager.getFafShowcaseItemType(),
                    analyticsExtraParams);
        }else {
            InAppBillingShowcaseActivity.start(this, "faf");
        }
    }
}
