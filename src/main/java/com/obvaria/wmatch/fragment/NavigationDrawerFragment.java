/*
 * Shows the app's navigation drawer: a ListView with a profile header, an optional "app of the
 * day" header and one row per section, each row carrying an icon, a title and an unread badge.
 * Each row holds a fixed key (the INDEX_ constants), and two mapping methods convert between keys,
 * list indexes and click positions, shifting for the optional header and the optional match me
 * row. Clicks are routed by key to the matching activity, which usually finishes the host.
 * updateNavigationDrawer reloads the header and the badge counts from panel preferences, and only
 * works after onCreateView has built the views.
 */
package com.obvaria.wmatch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvaria.ads.AppOfTheDayActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.iab.credit.InAppBillingCreditActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.util.ShowcaseActivity;
import com.obvaria.wmatch.activity.FavoritesActivity;
import com.obvaria.wmatch.activity.FriendsActivity;
import com.obvaria.wmatch.activity.LikesActivity;
import com.obvaria.wmatch.activity.MatchActivity;
import com.obvaria.wmatch.activity.MatchesActivity;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;
import com.obvaria.wmatch.activity.MessageBoxActivity;
import com.obvaria.wmatch.activity.NotificationsActivity;
import com.obvaria.wmatch.activity.SuggestionActivity;
import com.obvaria.wmatch.activity.VisitorsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.view.NetworkImageView;

public class NavigationDrawerFragment extends ObvaRiaFragment implements AdapterView.OnItemClickListener {

    /**
     * These are row keys, not list positions: with both optional entries present, key k sits at
     * click position k, and 0 is the profile header.
     */
    public static final int INDEX_PROFILE = 0;
    public static final int INDEX_MEET_NEW_FRIENDS = 1;
    public static final int INDEX_SUGGESTIONS = 2;
    public static final int INDEX_MESSAGES = 3;
    public static final int INDEX_MATCH_ME = 4;
    public static final int INDEX_NOTIFICATIONS = 5;
    public static final int INDEX_VISITORS = 6;
    public static final int INDEX_FAVORITES = 7;
    public static final int INDEX_FRIENDS = 8;
    public static final int INDEX_LIKES = 9;
    public static final int INDEX_MATCHES = 10;
    public static final int INDEX_SETTINGS = 11;

    private static final String PREFIX_BACKGROUND_APP_OF_THE_DAY = "http://static.example/media/images/appoftheday/appoftheday";
    private static final String POSTFIX_BACKGROUND_APP_OF_THE_DAY = ".jpg";
    /**
     * Static, so the random background picked once (1 to 5) is reused by later drawer instances in
     * the same process.
     */
    public static int mAppOfTheDayBackgroundNumber = 0;

    /**
     * Static list position of the checked row, kept across drawer instances; the default of 1 is
     * the first row below the profile header.
     */
    public static int SELECTED_INDEX = 1;

    /**
     * Either 1 when the app of the day header is in the list, or 0; it doubles as the offset
     * removed from click positions.
     */
    private int mAppOfTheDayIndex;

    private View mAppOfTheDayView;
    private List<NavigationDrawerItem> mDrawerItemList;
    private ListView mDrawerListView;
    private DrawerLayoutAdapter mDrawerAdapter;

    private View mHeaderView;
    private boolean mIsMatchMeEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsMatchMeEnabled = ServerConfiguredSwitch.isNavigationDrawerMatchMeEnabled();


        // The list is built only when absent, so a repeated onCreate on the same instance does not
        // add duplicate rows.
        if (mDrawerItemList == null) {
            mDrawerItemList = new ArrayList<NavigationDrawerItem>();
            mDrawerItemList.add(new NavigationDrawerItem(R.string.meet_new_friends, R.drawable.selector_drawer_meet_new_friends, INDEX_MEET_NEW_FRIENDS));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.suggestions, R.drawable.selector_drawer_suggestions, INDEX_SUGGESTIONS));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.messages, R.drawable.selector_drawer_messages, INDEX_MESSAGES));

            // The match me row is optional, so the list is one shorter without it, and later keys
            // no longer equal their list index plus one.
            if (mIsMatchMeEnabled) {
                mDrawerItemList.add(new NavigationDrawerItem(R.string.match_me, R.drawable.selector_drawer_match_me, INDEX_MATCH_ME));
            }
            mDrawerItemList.add(new NavigationDrawerItem(R.string.notifications, R.drawable.selector_drawer_updates, INDEX_NOTIFICATIONS));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.visitors, R.drawable.selector_drawer_visitors, INDEX_VISITORS));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.favourites, R.drawable.selector_drawer_favourites, INDEX_FAVORITES));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.friends, R.drawable.selector_drawer_friends, INDEX_FRIENDS));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.likes, R.drawable.selector_drawer_likes, INDEX_LIKES));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.right_menu_matches, R.drawable.selector_drawer_matches, INDEX_MATCH_ME));
            mDrawerItemList.add(new NavigationDrawerItem(R.string.settings, R.drawable.selector_drawer_setting, INDEX_SETTINGS));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Added first, so the profile header is always list position 0.
        mHeaderView = inflater.inflate(R.layout.header_drawer_list, mDrawerListView, false);
        mDrawerListView.addHeaderView(mHeaderView);

        mDrawerListView.setOnItemClickListener(this);
        mDrawerAdapter = new DrawerLayoutAdapter();
        mDrawerListView.setAdapter(mDrawerAdapter);
        // Runs before the app of the day header is added, so the checked position is counted
        // without it.
        mDrawerListView.setItemChecked(SELECTED_INDEX, true);


        if (VLCoreApplication.getInstance().getAdConfig().isNativeAdEnabled()) {
            // Shown only when native ads are enabled, the ad provider wants it and the user is not
            // onboarding.
            mAppOfTheDayIndex = VLCoreApplication.getInstance().getNativeAdProvider().shouldDisplayAppOfTheDay() && !UserOnboardUtils.isOnboarding() ? 1 : 0;
        } else {
            mAppOfTheDayIndex = 0;
        }

        if (mAppOfTheDayIndex > 0) {
            mAppOfTheDayView = inflater.inflate(R.layout.item_app_of_the_day, mDrawerListView, false);
            TextView drawerItemTitle = (TextView) mAppOfTheDayView.findViewById(R.id.tv_drawer_item_title);
            drawerItemTitle.setText(R.string.app_of_the_day);
            // From API 17 the icon goes on the start side, so it follows right-to-left layouts.
            if (Build.VERSION.SDK_INT >= 17) {
                drawerItemTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selector_drawer_app_of_the_day, 0, 0, 0);
            } else {
                drawerItemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_drawer_app_of_the_day, 0, 0, 0);
            }

            final NetworkImageView networkImageView = (NetworkImageView) mAppOfTheDayView.findViewById(R.id.iv_background);
            if (mAppOfTheDayBackgroundNumber == 0) {
                mAppOfTheDayBackgroundNumber = new Random().nextInt(5) + 1;
            }

            // Crop the bitmap vertically so it fills the item at the item's aspect ratio
            networkImageView.setImageLoaderListener(new NetworkImageView.ImageLoaderListener() {
                @Override
                public void onImageBitmapSet(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Example: an item of 400 by 100 and a 600 by 600 bitmap give ratio 4,
                        // scaledHeight 150 and dy 225, so rows 225 to 375 of the bitmap are mapped
                        // onto the whole item.
                        double requiredRatio = (double) mAppOfTheDayView.getMeasuredWidth() / (double) mAppOfTheDayView.getMeasuredHeight();
                        Matrix imageMatrix = networkImageView.getImageMatrix();
                        float scaledHeight = (float) ((double) bitmap.getHeight() / requiredRatio);
                        float dy = (bitmap.getHeight() - scaledHeight) / 2f;
                        imageMatrix.setRectToRect(
                                new RectF(0, dy, bitmap.getWidth(), scaledHeight + dy),
                                new RectF(0, 0, mAppOfTheDayView.getMeasuredWidth(), mAppOfTheDayView.getMeasuredHeight()),
                                Matrix.ScaleToFit.CENTER);
                        networkImageView.setImageMatrix(imageMatrix);
                    }
                }
            });

            // The URL is the prefix, the number 1 to 5, and ".jpg".
            networkImageView.setImageUrl(PREFIX_BACKGROUND_APP_OF_THE_DAY + mAppOfTheDayBackgroundNumber + POSTFIX_BACKGROUND_APP_OF_THE_DAY, VLCoreApplication.getInstance().getImageLoader());
            try {
                // As the second header it sits at list position 1, which onItemClick checks.
                mDrawerListView.addHeaderView(mAppOfTheDayView);
            } catch (IllegalStateException ex) {
                // If the ListView refuses a header added after its adapter, the offset drops to 0
                // so click positions stay aligned with the rows.
                mAppOfTheDayIndex = 0;
            }
        }
        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the same conditions on each resume and drops the header once they no longer
        // hold, resetting the offset to 0.
        if (!VLCoreApplication.getInstance().getNativeAdProvider().shouldDisplayAppOfTheDay() || UserOnboardUtils.isOnboarding()) {
            mAppOfTheDayIndex = 0;
            mDrawerListView.removeHeaderView(mAppOfTheDayView);
        }
    }

    /**
     * Needs onCreateView to have run first, because it uses the header view and the adapter.
     */
    public void updateNavigationDrawer() {
        setupHeaderView();
        mDrawerAdapter.notifyDataSetChanged();
    }

    private void setupHeaderView() {
        PanelSharedPreferencesManager preferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();

        com.android.volley.toolbox.NetworkImageView profilePhoto = (com.android.volley.toolbox.NetworkImageView) mHeaderView.findViewById(R.id.iv_profile_photo);
        // An empty string is used when no photo URL is stored.
        profilePhoto.setImageUrl(preferencesManager.getString("user_photo_95", ""), ObvaRiaApplication.getInstance().getImageLoader());

        TextView userNameAndAge = (TextView) mHeaderView.findViewById(R.id.tv_user_info);
        // Shown as "name, age" from two stored strings.
        userNameAndAge.setText(preferencesManager.getString("logged_user", "") + ", " + preferencesManager.getString("age", ""));

        TextView userCredits = (TextView) mHeaderView.findViewById(R.id.tv_credits);
        // When the switch is on, the credits label is hidden and gets no click handler.
        if (ServerConfiguredSwitch.isShowcaseusersEnabled()) {
            userCredits.setVisibility(View.GONE);
        } else {
            userCredits.setText(preferencesManager.getString("user_credits", ""));
            userCredits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppBillingCreditActivity.startActivity(getActivity());
                }
            });
        }

        TextView becomeVip = (TextView) mHeaderView.findViewById(R.id.tv_become_vip);
        // A subscribed user sees the VIP label in white with no click handler; when subscriptions
        // are unavailable the label is hidden.
        if (SubscriptionManager.isSubscriptionAvailable()) {
            if (!SubscriptionManager.isUserSubscribed()) {
                becomeVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InAppBillingSubscriptionActivity.start(getActivity());
                    }
                });
            } else {
                becomeVip.setText(R.string.vip_member_big_txt);
                becomeVip.setTextColor(getResources().getColor(android.R.color.white));
            }
        } else {
            becomeVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 1 is the app of the day header only while it is shown; it opens its activity
        // and leaves the selection unchanged.
        if (position == mAppOfTheDayIndex && mAppOfTheDayIndex == 1) {
            AppOfTheDayActivity.startActivity(getActivity());
            return;
        }

        // Removes the header offset. Example with the header shown: the profile header at 0
        // becomes -1, and the first row at 2 becomes 1, which is the meet new friends key.
        position -= mAppOfTheDayIndex;
        // Stores the raw list position again, since the offset is added back.
        SELECTED_INDEX = position + mAppOfTheDayIndex;

        position = getKeyFromAdapterPosition(position);

        switch (position) {
            case INDEX_PROFILE:
            // -1 is the profile header when the app of the day header shifted positions.
            case -1:
                String loggedUserID = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
                String loggedUserName = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername();
                ABManager.startProfileActivity(getActivity(), loggedUserID, loggedUserName);
                closeCurrentActivity();
                break;
            case INDEX_MEET_NEW_FRIENDS:
                openFAF();
                break;
            case INDEX_SUGGESTIONS:
                SuggestionActivity.startActivity(getActivity());
                break;
            case INDEX_MATCH_ME:
                Intent intent = new Intent(getActivity(), MatchActivity.class);
                intent.putExtra("close_navigation", "true");
                startActivity(intent);
                closeCurrentActivity();
                break;
            case INDEX_MESSAGES:
                startActivity(new Intent(getActivity(), MessageBoxActivity.class));
                closeCurrentActivity();
                break;
            case INDEX_NOTIFICATIONS:
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                closeCurrentActivity();
                break;
            case INDEX_FAVORITES:
                startActivity(new Intent(getActivity(), FavoritesActivity.class));
                closeCurrentActivity();
                break;
            case INDEX_VISITORS:
                startActivity(new Intent(getActivity(), VisitorsActivity.class));
                closeCurrentActivity();
                break;
            // Settings and suggestions start their screen without finishing the host activity.
            case INDEX_SETTINGS:
                startActivity(new Intent(getActivity(), MainPreferencesActivity.class));
                break;
            case INDEX_LIKES:
                LikesActivity.startActivity(getActivity());
                closeCurrentActivity();
                break;
            case INDEX_FRIENDS:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                closeCurrentActivity();
                break;
            case INDEX_MATCHES:
                MatchesActivity.startActivity(getActivity());
                closeCurrentActivity();
            default:
                break;
        }
    }

    // Without the match me item, adapter positions from 4 on are shifted by one key
    private int getKeyFromAdapterPosition(int position) {
        // -1 and 0 both stand for the profile header and pass through unchanged.
        if (position == -1 || position == INDEX_PROFILE) {
            return position;
        }
        // Example without match me: notifications is the fourth row, so it arrives as 4 and maps
        // to key 5.
        if (position >= 4 && !mIsMatchMeEnabled) {
            return position + 1;
        }
        return position;
    }

    /**
     * Turns a row key into its index in mDrawerItemList: one for the profile header, plus one more
     * past match me when that row is absent. Example: key 5 gives index 3 without match me and 4
     * with it.
     */
    private int getKeyFromListPosition(int position) {
        if (position >= 4 && !mIsMatchMeEnabled) {
            return position - 2;
        } else {
            return position - 1;
        }
    }

    private void closeCurrentActivity() {
        // Click handlers can fire after the fragment is detached, when getActivity returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The position counts the header rows too, because the ListView's adapter includes them.
     */
    public View getViewByPosition(int pos) {
        final int firstListItemPosition = mDrawerListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mDrawerListView.getChildCount() - 1;

        // Example: if the first visible position is 2 with 5 children, positions 2 to 6 are on
        // screen, and position 4 returns child 2. Off-screen positions get a new row view built by
        // the adapter.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return mDrawerListView.getAdapter().getView(pos, null, mDrawerListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mDrawerListView.getChildAt(childIndex);
        }
    }

    public void openShowcaseForItem(int itemIndex) {
        // The showcase request code is handled in onActivityResult, where RESULT_OK opens meet new
        // friends.
        Intent intent = ShowcaseActivity.getActivityIntent(getActivity(), getViewByPosition(itemIndex - mAppOfTheDayIndex));
        startActivityForResult(intent, ShowcaseActivity.REQUEST_CODE_SHOWCASE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ShowcaseActivity.REQUEST_CODE_SHOWCASE:
                    openFAF();
                    break;
            }
        }
    }

    public void openFAF() {
        // Opening this screen ends onboarding, which also hides the app of the day header on later
        // resumes.
        if (UserOnboardUtils.isOnboarding()) {
            UserOnboardUtils.setUserOnboardStep(UserOnboardUtils.OnboardingSteps.COMPLETED);
        }
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        // CLEAR_TOP reuses an existing instance lower in the task and removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        closeCurrentActivity();
    }

    private class DrawerLayoutAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only the section rows are counted; the ListView adds the header rows around this
            // adapter.
            return mDrawerItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the title's string resource id, not the text.
            return mDrawerItemList.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DrawerItemHolder holder;
            // Recycled rows carry their holder in the view tag, so the lookups happen only once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_navigation_drawer, parent, false);
                holder = new DrawerItemHolder();
                holder.mIconTitle = (TextView) convertView.findViewById(R.id.tv_drawer_item_title);
                holder.mIconCount = (TextView) convertView.findViewById(R.id.tv_drawer_item_count);

                convertView.setTag(holder);
            } else {
                holder = (DrawerItemHolder) convertView.getTag();
            }

            holder.mIconTitle.setText(mDrawerItemList.get(position).title);
            if (Build.VERSION.SDK_INT >= 17) {
                holder.mIconTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawerItemList.get(position).icon, 0, 0, 0);
            } else {
                holder.mIconTitle.setCompoundDrawablesWithIntrinsicBounds(mDrawerItemList.get(position).icon, 0, 0, 0);
            }
            // The badge is hidden when it is null, empty or "0".
            if (!TextUtils.isEmpty(mDrawerItemList.get(position).badge) && !mDrawerItemList.get(position).badge.equals("0")) {
                holder.mIconCount.setVisibility(View.VISIBLE);
                holder.mIconCount.setText(mDrawerItemList.get(position).badge);
            } else {
                holder.mIconCount.setVisibility(View.GONE);
            }
            // The suggestions badge uses a secondary background; every other row uses the default
            // one.
            if (mDrawerItemList.get(position).key == INDEX_SUGGESTIONS) {
                holder.mIconCount.setBackgroundResource(R.drawable.background_navigation_drawer_item_count_secondary);
            } else {
                holder.mIconCount.setBackgroundResource(R.drawable.background_navigation_drawer_item_count);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            PanelSharedPreferencesManager preferencesManager = ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();
            mDrawerItemList.get(getKeyFromListPosition(INDEX_SUGGESTIONS)).badge = preferencesManager.getString("suggestions_count", "");
            mDrawerItemList.get(getKeyFromListPosition(INDEX_MESSAGES)).badge = preferencesManager.getString("new_message_count", "");
            mDrawerItemList.get(getKeyFromListPosition(INDEX_NOTIFICATIONS)).badge = preferencesManager.getString("new_notification_count", "");
            mDrawerItemList.get(getKeyFromListPosition(INDEX_VISITORS)).badge = preferencesManager.getString("visit_last_check_count", "");
            mDrawerItemList.get(getKeyFromListPosition(INDEX_FRIENDS)).badge = preferencesManager.getString("friendrequest_last_check_count", "");
            mDrawerItemList.get(getKeyFromListPosition(INDEX_LIKES)).badge = preferencesManager.getString("profile_like_count", "");
            super.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's title and badge views so recycled rows skip findViewById.
     */
    private static class DrawerItemHolder {
        private TextView mIconTitle;
        private TextView mIconCount;
    }

    private class NavigationDrawerItem {
        private int icon;
        private int title;
        private int key;
        /**
         * Null until the first refresh loads it from preferences; rows without a count key keep
         * null and show no badge.
         */
        private String badge;

        public NavigationDrawerItem(int title, int icon, int key) {
            this.title = title;
            this.icon = icon;
            this.key = key;
        }
    }
}
