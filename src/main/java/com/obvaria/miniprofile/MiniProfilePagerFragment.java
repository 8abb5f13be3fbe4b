/*
 * Shows a swipeable pager of user profiles mixed with native ads, either as the mini profile
 * browser, opened at a position with a premium flag, or as a suggestions list. The mode argument
 * picks which warehouse supplies users. The premium flag picks which of its boards and adapter
 * registrations are used, and the board's strategy maps pager positions to users or ads. Selecting
 * a page renders the user line and arrows. In mini profile mode the user ids seen are gathered and
 * reported on pause; in suggestion mode start and end statistics are logged once each. Like,
 * friendship and conversation actions act on the user at the current pager position.
 */
package com.obvaria.miniprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaViewPagerFragment;
import com.obvaria.common.ImagePagerAdapter;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentMiniProfileBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.MiniProfileWarehouse;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseView;
import pelmelin.core.warehouse.helper.ConversationHelper;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;

public class MiniProfilePagerFragment extends ObvaRiaViewPagerFragment<UserCoreInfo> implements WarehouseView,
        WarehouseListener, ViewPager.OnPageChangeListener, NativeAdViewHolder.NativeAdCloseListener {

    /**
     * Stored under ARG_MODE: mini profile mode tracks visited users and reads the premium flag,
     * while suggestion mode logs start and end statistics and never uses the premium board.
     */
    protected static final int MODE_MINI_PROFILE = 0;
    protected static final int MODE_SUGGESTION = 1;
    private static final String ARG_MODE = "mode";
    private static final String ARG_PREMIUM = "premium";
    private static final String STATE_END_NOTIFIED = "endNotified";
    private static final String STATE_START_NOTIFIED = "startNotified";
    private static final String STATE_NOTIFY_COUNT = "notifyCount";
    /**
     * User ids of profile pages seen since the last pause; created only in mini profile mode, so
     * it stays null in suggestion mode.
     */
    private Set<String> mVisitedUsersIdSet;
    private MiniProfileWarehouse<UserCoreInfo> mWarehouse;
    private boolean mPremium;
    private int mMode;
    private ImagePagerAdapter<UserCoreInfo> mImagePagerAdapter;
    private FragmentMiniProfileBinding mBinding;
    /**
     * Whether END and STARTED have already been logged; saved with the instance state so each is
     * logged once even across recreation.
     */
    private boolean endNotified;
    private boolean startNotified;
    /**
     * Count bucket set on data refresh and appended to the logged statistic names.
     */
    private String notifyCount;

    public static MiniProfilePagerFragment newInstance() {
        MiniProfilePagerFragment fragment = new MiniProfilePagerFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_MODE, MODE_SUGGESTION);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Mini profile mode, with the start position under the "position" key alongside the mode and
     * premium flag.
     */
    public static MiniProfilePagerFragment newInstance(int position, boolean premium) {
        MiniProfilePagerFragment fragment = new MiniProfilePagerFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt(ARG_MODE, MODE_MINI_PROFILE);
        args.putBoolean(ARG_PREMIUM, premium);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onExtractArguments(Bundle instanceState) {
        super.onExtractArguments(instanceState);

        // Both factory methods set arguments, so the mode is present for fragments built through
        // them.
        mMode = getArguments().getInt(ARG_MODE);
        if (mMode == MODE_MINI_PROFILE) {
            mVisitedUsersIdSet = new HashSet<>();
            mPremium = getArguments().getBoolean(ARG_PREMIUM);
        } else {
            mPremium = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_END_NOTIFIED, endNotified);
        outState.putBoolean(STATE_START_NOTIFIED, startNotified);
        outState.putString(STATE_NOTIFY_COUNT, notifyCount);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring the flags keeps a recreated fragment from logging STARTED or END a second
        // time.
        if (savedInstanceState != null) {
            startNotified = savedInstanceState.getBoolean(STATE_START_NOTIFIED);
            endNotified = savedInstanceState.getBoolean(STATE_END_NOTIFIED);
            notifyCount = savedInstanceState.getString(STATE_NOTIFY_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A confirmed single tap on a profile page opens that user's full profile; on a native ad
        // page it returns false and does nothing.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!getWarehouse().getPagerAdBoard(mPremium).getStrategy().isNativeAd(mCurrentAdvertisedPosition)) {
                    UserCoreInfo userInfo = getWarehouse().getPagerAdBoard(mPremium).getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
                    ABManager.startProfileActivity(getActivity(), userInfo.getUserId(), userInfo.getUsername());
                    return true;
                } else {
                    return false;
                }
            }

        });

        // The listener only feeds the detector and returns false, so the pager still receives
        // every event and swiping keeps working.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                return false;
            }
        });

        return view;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The shared event listener is bound so the layout's buttons call its methods.
        mBinding = FragmentMiniProfileBinding.inflate(inflater, container, false);
        mBinding.setListener(mListener);
        return mBinding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The report is skipped in suggestion mode, where the set is null, and when no profile
        // page was seen. Ids are sent as a JSON array string such as ["a","b"], and promoted is 2
        // for the premium list and 1 otherwise.
        if (mVisitedUsersIdSet != null && !mVisitedUsersIdSet.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>(2);
            params.put("photoOwnerIds", new JSONArray(mVisitedUsersIdSet).toString());
            params.put("promoted", mPremium ? "2" : "1");
            // Clearing before sending means each pause reports only users seen since the previous
            // pause.
            mVisitedUsersIdSet.clear();

            sendVolleyRequestToServer(Request.Method.POST, "android/search_friends_splash_views",
                    params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean isCached, boolean isFinal) {

                        }
                    });

            ConversationHelper.cancelConversationRequests();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The conversation listener looks up the user at the current position when a response
        // arrives. Cancelling first keeps a late response from being matched to the newly selected
        // page's user.
        ConversationHelper.cancelConversationRequests();

        super.onPageSelected(position);

        setNavigatorArrows();

        // Ad pages carry no user, so only profile pages are added; a user seen twice is stored
        // once because the set is a HashSet.
        if (mMode == MODE_MINI_PROFILE && !getPagerAdBoard().getStrategy().isNativeAd(position))
            mVisitedUsersIdSet.add(getPagerAdBoard().getStrategy().getItemAtPosition(position).getUserId());

        if (mMode == MODE_SUGGESTION) {
            // These are else-if checks, so a selection of page 0 never also logs END. With a
            // single page, END is logged only on a later selection of it.
            if (!startNotified && position == 0) {
                startNotified = true;
                VLCoreApplication.getInstance().getNativeAdStatisticsProxy()
                        .logStat(String.valueOf(StaticAdBoardAddress.SCREEN_SUGGESTIONS), 0, null, null, "STARTED_" + notifyCount);
            } else if (!endNotified && position == getPagerAdapter().getCount() - 1) {
                endNotified = true;
                VLCoreApplication.getInstance().getNativeAdStatisticsProxy()
                        .logStat(String.valueOf(StaticAdBoardAddress.SCREEN_SUGGESTIONS), 0, null, null, "END_" + notifyCount);
            }

            getPagerAdBoard().getStrategy().isNativeAd(position);
        }
    }

    @Override
    protected void renderForPosition(int position) {
        // The position is the pager position; the strategy maps it to a user.
        AdStrategy<UserCoreInfo> strategy = getWarehouse().getPagerAdBoard(mPremium).getStrategy();

        UserCoreInfo userInfo;
        try {
            userInfo = strategy.getItemAtPosition(position);
        } catch (IndexOutOfBoundsException ignored) {
            mViewPager.setCurrentItem(0);
            return;
        }
        mBinding.setUser(userInfo);
        // Executing pending bindings puts the user's fields into the views now rather than on the
        // next frame.
        mBinding.executePendingBindings();

        String location = userInfo.getLocationText();
        // Without a location text, country is used, prefixed by city when present: city Lyon and
        // country France give "Lyon, France", so the line reads display name, 25, Lyon, France.
        if (TextUtils.isEmpty(location)) {
            location = userInfo.getCountry();
            if (!TextUtils.isEmpty(userInfo.getCity()))
                location = userInfo.getCity() + ", " + location;
        }
        mBinding.tvUserInfo.setText(userInfo.getDisplayName() + ", " + userInfo.getAge() + ", " + location);

        setNavigatorArrows();
    }

    private void setNavigatorArrows() {
        // With a strategy count of 5, position 0 hides the previous arrow and position 4 hides the
        // next one; middle positions show both.
        if (mCurrentAdvertisedPosition == 0) {
            mBinding.ivPagerPrev.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
        }

        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard(mPremium).getStrategy().getCount() - 1) {
            mBinding.ivPagerNext.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideControllers() {
        // The option row and user info line are hidden and shown as a pair.
        mBinding.llOptions.setVisibility(View.GONE);
        mBinding.tvUserInfo.setVisibility(View.GONE);
    }

    @Override
    protected void displayControllers() {
        mBinding.llOptions.setVisibility(View.VISIBLE);
        mBinding.tvUserInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();

        // Both arrows are hidden while loading and shown again by hideLoadingIndicator.
        mBinding.ivPagerNext.setVisibility(View.GONE);
        mBinding.ivPagerPrev.setVisibility(View.GONE);
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();

        mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
    }

    @Override
    public MiniProfileWarehouse<UserCoreInfo> getWarehouse() {
        // Chosen once by mode and then kept: suggestion mode gets a warehouse for this fragment's
        // reference code, and mini profile mode the meet new friends warehouse.
        if (mWarehouse == null) {
            if (mMode != MODE_MINI_PROFILE)
                mWarehouse = ObvaRiaApplication.getInstance().getSuggestionWarehouseFactory().getInstance(getWarehouseReferenceCode());
            else
                mWarehouse = ObvaRiaApplication.getInstance().getMeetNewFriendsWarehouseFactory().getInstance();
        }

        return mWarehouse;
    }

    @Override
    protected void setWarehouseOffset(int offset) {
        // Each warehouse call here passes mPremium, selecting the premium or regular list.
        getWarehouse().setOffset(mPremium, offset);
    }

    @Override
    protected void registerPagerAdapter() {
        getWarehouse().registerAdapter(mPremium, getPagerAdapter());
    }

    @Override
    protected void unregisterPagerAdapter() {
        getWarehouse().unregisterAdapter(mPremium, getPagerAdapter());
    }

    @Override
    protected ListAdBoard<UserCoreInfo> getPagerAdBoard() {
        return getWarehouse().getPagerAdBoard(mPremium);
    }

    @Override
    protected void onEmptyDataSet() {
        // An empty data set closes the host activity; the null check covers a fragment that is no
        // longer attached.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        // Only this fragment's own warehouse, in suggestion mode, updates the bucket. A raw count
        // of 12 gives 10+, 9 gives 8-10, 6 gives 5-7, and anything up to 4, including 0, gives
        // 1-4.
        if (warehouse == getWarehouse() && mMode == MODE_SUGGESTION) {
            int rawCount = getWarehouse().getPagerAdBoard().getStrategy().getRawCount();
            if (rawCount > 10) {
                notifyCount = "10+";
            } else if (rawCount > 7) {
                notifyCount = "8-10";
            } else if (rawCount > 4) {
                notifyCount = "5-7";
            } else {
                notifyCount = "1-4";
            }
        }

        super.onDataRefreshed(warehouse);
    }

    @Override
    protected NativeAdPagerAdapter<UserCoreInfo> getPagerAdapter() {
        // Built once over the current board, with the fragment itself passed in.
        if (mImagePagerAdapter == null)
            mImagePagerAdapter = new ImagePagerAdapter<>(getActivity(), getWarehouse().getPagerAdBoard(mPremium), this);

        return mImagePagerAdapter;
    }

    @Override
    public void onNativeAdRendered(NativeAdProviderType providerType, View adView) {
        // The async hook does nothing here; the arrows are then refreshed for the current
        // position.
        onNativeAdRenderedAsync(providerType, adView);
        setNavigatorArrows();
    }

    @Override
    public void onNativeAdRenderedAsync(NativeAdProviderType providerType, View adView) {

    }

    @Override
    protected void onNativeAdPageSelected(int position, NativeAdProviderType providerType) {
        // In suggestion mode the ad at this position is tagged with its index, for example
        // SuggestionIndex3 at position 3; a position without an ad is skipped.
        if (mMode == MODE_SUGGESTION) {
            ScheduledNativeAd nativeAd = getWarehouse().getPagerAdBoard().getStrategy().getNativeAdAtPosition(position);
            if (nativeAd != null)
                nativeAd.addTag("SuggestionIndex" + position);
        }

        // The verify and VIP badges belong to user pages, so they are hidden on an ad page.
        mBinding.ivVerifyBadge.setVisibility(View.GONE);
        mBinding.ivVipBadge.setVisibility(View.GONE);
    }

    @Override
    public void onCloseClicked() {
        // Closing an ad moves away from it: back when it is the last page, since no next page
        // exists, otherwise forward.
        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy().getCount() - 1) {
            mListener.onPreviousPageArrowClicked();
        } else {
            mListener.onNextPageArrowClicked();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mini_profile;
    }

    /**
     * Callbacks bound to the layout; each acts on the user or page at mCurrentAdvertisedPosition.
     */
    public interface MiniProfileEventListener {

        void onToggleLikeClicked();

        void onToggleFriendshipStatusClicked();

        void onStartConversationClicked();

        void onNextPageArrowClicked();

        void onPreviousPageArrowClicked();

    }

    private MiniProfileEventListener mListener = new MiniProfileEventListener() {
        @Override
        public void onToggleLikeClicked() {
            // The warehouse takes a raw position, so the pager position is converted through the
            // strategy first.
            getWarehouse().toggleLike(MiniProfilePagerFragment.this, mPremium,
                    getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition), true,
                    new ProfileLikeHelper.OnToggleLikeResponseListener() {
                        @Override public void onSuccess(String message) {
                            if (!TextUtils.isEmpty(message))
                                Utils.showLongToast(getActivity(), message);
                            // notifyChange marks every bound property changed, so the like state
                            // shown is refreshed.
                            mBinding.notifyChange();
                        }

                        @Override public void onError(String message) {
                            ContextUtils.showToast(getActivity(), message);
                        }
                    });
        }

        @Override
        public void onToggleFriendshipStatusClicked() {
            getWarehouse().toggleFriendship(MiniProfilePagerFragment.this, mPremium,
                    getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition), true,
                    new FriendshipHelper.OnToggleFriendshipResponseListener() {
                        @Override public void onSuccess(String message) {
                            if (!TextUtils.isEmpty(message))
                                Utils.showLongToast(getActivity(), message);
                            mBinding.notifyChange();
                        }

                        @Override
                        public void onError() {
                            // General failures show the generic error string; privacy failures
                            // show the message passed in.
                            Utils.showLongToast(getActivity(), R.string.error);
                        }

                        @Override public void onPrivacyError(String message) {
                            ContextUtils.showToast(getActivity(), message);
                        }
                    });
        }

        @Override
        public void onStartConversationClicked() {
            ConversationHelper.startConversation(getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition),
                    mConversationListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            defaultNetworkError();
                        }
                    });
        }

        @Override
        public void onNextPageArrowClicked() {
            // ViewPager clamps the target to its page range, so at the last page this stays in
            // place.
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1, true);
        }

        @Override
        public void onPreviousPageArrowClicked() {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1, true);
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mConversationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCached, boolean isFinalResponse) {
            // Responses that arrive after the fragment has become unavailable are dropped.
            if (isUnavailable())
                return;

            // The user is read at response time from the current position, not captured when the
            // request was made.
            UserCoreInfo userCoreInfo = getWarehouse().getPagerAdBoard(mPremium).getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
            ConversationDialogHelper.onConversationResponse(getActivity(), userCoreInfo.getUserId(), userCoreInfo.getUsername(), response, mJSONInflaterHost);
        }
    };
}
