/*
 * Keeps two user lists for the friend search screen. The paged common list is filled from
 * profile/search_friends/<page>, and the premium list is rebuilt from each response's
 * premium_list. Each list backs two ad boards, one for recycler-view lists and one for the
 * mini-profile pager, and the isPremium argument of the MiniProfileWarehouse methods picks the
 * list, board or adapter set. The first page goes through the refresh callback, which replaces
 * data and resets list ads, while later pages are appended. Like and friendship toggles delegate
 * to helper classes and return results only while the caller is still registered.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.strategy.FrequencyAdStrategy;
import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedViewPagerWarehouse;
import pelmelin.core.warehouse.base.NativeAdPagerAdapterNotifiable;
import pelmelin.core.warehouse.base.VLRecyclerViewAdapterNotifiable;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;

/**
 * Observing items for display in Meet New Friends screen.
 *
 */
public class MeetNewFriendsWarehouse<
        T extends IUserItem & IFriendable & ILikeable>
        extends BasePaginatedViewPagerWarehouse<T>
        implements MiniProfileWarehouse<T> {

    private static final String TAG = "MeetNewFriendsWarehouse";
    /**
     * The page number is appended to this path, 0 for the first page.
     */
    private static final String URL = "profile/search_friends/";

    private final List<T> mUsers;
    /**
     * Only ever cleared and refilled in place, so the premium boards built on it in the
     * constructor keep seeing the current entries.
     */
    private List<T> mPremiumUsers;

    /**
     * Passed unchanged with every request; null until setRequestParams is called.
     */
    private Map<String, String> mRequestParams;
    private SearchCriteria mSearchCriteria;
    private final ObjectBuilder<T> mBuilder;
    /**
     * Set only by the refresh callback, so it tells whether the first page came from cache.
     */
    private boolean mCacheResponse;

    /**
     * Premium list adapters; the premium list board reaches them through the notifiable created in
     * the constructor.
     */
    protected Set<VLRecyclerViewAdapter> mPremiumAdapters;
    private Set<INativeAdPagerAdapter<T>> mPremiumPagerAdapters;
    private ListAdBoard<T> mPremiumAdBoard;
    private ListAdBoard<T> mPremiumPagerAdBoard;
    private ListAdBoard<T> mAdBoard;
    private ListAdBoard<T> mPagerAdBoard;

    /**
     * Appends a later page to mUsers and rebuilds the premium list if the response carries one.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback
            = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean cached, boolean reset) {
            // Search options from each response update the current criteria.
            mSearchCriteria.update(response.optJSONObject("options"));

            appendData(mUsers, response, "users", mBuilder,
                    cached, reset, mAdBoard, mPagerAdBoard);

            extractPremiumUsers(response);

            onMoreDataLoaded();
        }
    };

    /**
     * Handles the first page, replacing mUsers instead of appending to it.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback
            = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean cached, boolean reset) {
            mCacheResponse = cached;
            mSearchCriteria.update(response.optJSONObject("options"));

            replaceData(mUsers, response, "users", mBuilder,
                    cached, reset, mAdBoard, mPagerAdBoard);

            extractPremiumUsers(response);

            // Ads placed for the previous data set are dropped after a refresh
            mAdBoard.getStrategy().invalidateAll();
            // Only the two list boards are reset here; the pager boards keep their ads until
            // invalidatePagerNativeAds is called.
            mPremiumAdBoard.getStrategy().invalidateAll();

            onDataRefreshed();
        }
    };

    /**
     * The premium boards are bound to mPremiumUsers through notifiables over the premium adapter
     * sets. The common boards are bound to mUsers through the base class notifiables.
     */
    public MeetNewFriendsWarehouse(ObjectBuilder<T> builder) {
        mUsers = new ArrayList<>();
        mPremiumUsers = new ArrayList<>();

        mSearchCriteria = new SearchCriteria();
        mBuilder = builder;
        mPremiumAdapters = new HashSet<>();
        mPremiumPagerAdapters = new HashSet<>();

        mPremiumAdBoard = ListAdBoard.getInstance(mPremiumUsers,
                new VLRecyclerViewAdapterNotifiable(mPremiumAdapters),
                ListAdBoardAddress.LIST_MEET_NEW_FRIENDS_PREMIUM);
        mPremiumPagerAdBoard = ListAdBoard.getInstance(mPremiumUsers,
                new NativeAdPagerAdapterNotifiable<>(mPremiumPagerAdapters, mListeners),
                ListAdBoardAddress.PAGER_MINI_PROFILE_PREMIUM);

        mAdBoard = ListAdBoard.getInstance(mUsers, mRecyclerViewAdapterNotifiable,
                ListAdBoardAddress.LIST_MEET_NEW_FRIENDS);
        mPagerAdBoard = ListAdBoard.getInstance(mUsers, mPagerAdapterNotifiable,
                ListAdBoardAddress.PAGER_MINI_PROFILE);
    }

    public SearchCriteria getSearchCriteria() {
        return mSearchCriteria;
    }

    @Override
    public void toggleLike(final WarehouseListener source, boolean isPremium,
            final int position, boolean like,
            final ProfileLikeHelper.OnToggleLikeResponseListener listener) {
        // The position indexes the premium or the common list by isPremium. A stale position lands
        // in the catch below, which redraws the matching views instead of failing.
        try {
            final T user = isPremium
                    ? mPremiumUsers.get(position) : mUsers.get(position);

            ProfileLikeHelper.toggleLike(this, user, like,
                    new ProfileLikeHelper.OnToggleLikeResponseListener() {
                        @Override
                        public void onSuccess(String msg) {
                            // The item is redrawn even if source has unregistered; only the
                            // caller's callback is dropped then.
                            MeetNewFriendsWarehouse.this.notifyChanged(position);
                            if (listener != null && mListeners.contains(source)) {
                                listener.onSuccess(msg);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (listener != null && mListeners.contains(source)) {
                                listener.onError(msg);
                            }
                        }
                    });
        } catch (IndexOutOfBoundsException e) {
            // A position out of range means the views are out of step with the list, so the
            // premium boards or the whole data set are told to redraw.
            if (isPremium) {
                getPremiumAdBoard().getStrategy().notifyDataSetChanged();
                getPremiumPagerAdBoard().getStrategy().notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * @param source The listener that originally executed the request; results are
     *               only delivered while it is still registered to the warehouse.
     */
    @Override
    public void toggleFriendship(final WarehouseListener source,
            boolean isPremium, final int position,
            boolean add, final FriendshipHelper.OnToggleFriendshipResponseListener listener) {
        try {
            final T user = isPremium
                    ? mPremiumUsers.get(position) : mUsers.get(position);

            FriendshipHelper.toggleFriendshipStatus(this, user, add,
                    new FriendshipHelper.OnToggleFriendshipResponseListener() {
                        @Override
                        public void onSuccess(String msg) {
                            MeetNewFriendsWarehouse.this.notifyChanged(position);
                            if (listener != null && mListeners.contains(source)) {
                                listener.onSuccess(msg);
                            }
                        }

                        @Override
                        public void onPrivacyError(String msg) {
                            if (listener != null && mListeners.contains(source)) {
                                listener.onPrivacyError(msg);
                            }
                        }

                        @Override
                        public void onError() {
                            // Unlike success and privacy errors, a plain error reaches the
                            // listener even after source has unregistered.
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    });
        } catch (IndexOutOfBoundsException e) {
            if (isPremium) {
                getPremiumAdBoard().getStrategy().notifyDataSetChanged();
                getPremiumPagerAdBoard().getStrategy().notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isInitialized() {
        // Only the common list counts; premium users alone do not mark the warehouse as
        // initialized.
        return !mUsers.isEmpty();
    }

    @Override
    public void performLoadMoreData() {
        // Uses the page number kept by the base class.
        sendVolleyRequestToServer(Request.Method.GET,
                URL + getNextPage(),
                mRequestParams,
                mLoadMoreDataCallback);

    }

    @Override
    protected void loadFirstPage(boolean reset) {
        // Passes the reset flag on with the request; the result goes to the refresh callback.
        sendVolleyRequestToServer(Request.Method.GET, URL + "0",
                mRequestParams, mRefreshDataCallback, reset);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        mRequestParams = requestParams;
    }

    private void extractPremiumUsers(JSONObject response) {
        // A response without premium_list leaves the previous premium users in place, while an
        // empty array clears them.
        JSONArray premiumUserObjects = response.optJSONArray("premium_list");
        if (premiumUserObjects != null) {
            mPremiumUsers.clear();
            for (int i = 0; i < premiumUserObjects.length(); ++i) {
                JSONObject jsonObj = premiumUserObjects.optJSONObject(i);
                mPremiumUsers.add(mBuilder.build(jsonObj));
            }
            // Both premium boards are notified because both are built on this list.
            getPremiumAdBoard().getStrategy().notifyDataSetChanged();
            getPremiumPagerAdBoard().getStrategy().notifyDataSetChanged();
        }
    }

    @Override
    public ListAdBoard<T> getPagerAdBoard(boolean isPremium) {
        return isPremium ? getPremiumPagerAdBoard() : getPagerAdBoard();
    }

    @Override
    public void setOffset(boolean isPremium, int offset) {
        // Premium offsets go only to the premium pager board; common offsets go to the base class.
        if (isPremium) {
            setPremiumOffset(offset);
        } else {
            setOffset(offset);
        }
    }

    @Override
    public int getUserCount(boolean isPremium) {
        return isPremium ? mPremiumUsers.size() : mUsers.size();
    }

    @Override
    public void onPageSelected(boolean premium, int position) {
        // only pages of the common list are forwarded
        if (!premium) {
            onPageSelected(position);
        }
    }

    public void registerPremiumAdapter(VLRecyclerViewAdapter adapter) {
        // Kept in a set, so registering the same adapter twice leaves one entry.
        mPremiumAdapters.add(adapter);
    }

    public void unregisterPremiumAdapter(VLRecyclerViewAdapter adapter) {
        mPremiumAdapters.remove(adapter);
    }

    @Override
    public void registerAdapter(boolean isPremium, INativeAdPagerAdapter<T> adapter) {
        // Premium pager adapters are kept here; common ones use the base class registration.
        if (isPremium) {
            mPremiumPagerAdapters.add(adapter);
        } else {
            registerAdapter(adapter);
        }
    }

    @Override
    public void unregisterAdapter(boolean isPremium, INativeAdPagerAdapter<T> adapter) {
        if (isPremium) {
            mPremiumPagerAdapters.remove(adapter);
        } else {
            unregisterAdapter(adapter);
        }
    }

    /**
     * Resets pager ads for both lists, which the refresh callback leaves alone.
     */
    public void invalidatePagerNativeAds() {
        mPagerAdBoard.getStrategy().invalidateAll();
        mPremiumPagerAdBoard.getStrategy().invalidateAll();
    }

    public void setPremiumOffset(int offset) {
        // The offset is applied only when the premium pager board uses a FrequencyAdStrategy; any
        // other strategy ignores it.
        if (mPremiumPagerAdBoard.getStrategy() instanceof FrequencyAdStrategy) {
            ((FrequencyAdStrategy) mPremiumPagerAdBoard.getStrategy()).setOffset(offset);
        }
    }

    @Override
    protected void selfDestruct(int refCode) {
        // Nothing to do here
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    public ListAdBoard<T> getPremiumAdBoard() {
        return mPremiumAdBoard;
    }

    @Override
    public ListAdBoard<T> getPagerAdBoard() {
        return mPagerAdBoard;
    }

    public ListAdBoard<T> getPremiumPagerAdBoard() {
        return mPremiumPagerAdBoard;
    }

    public boolean isCacheResponse() {
        // Reflects the last first-page load only; load-more responses do not change it.
        return mCacheResponse;
    }

    @Override
    public String toString() {
        // Adds the premium list size to the base description.
        return super.toString() + ", mPremiumUsers.size()=" + mPremiumUsers.size();
    }
}
