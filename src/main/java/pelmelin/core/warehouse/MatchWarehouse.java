/*
 * Loads swipe cards for the match screen from the search/swipe endpoint and sends like, super-like
 * and dislike requests for the card at a given position. Each response goes through one shared
 * listener. It builds users with the ObjectBuilder and skips ids already in mUsers, then inserts
 * restriction, VIP and boost placeholder cards into that same list. The ad board was built on
 * mUsers, so ad index computation and the inserted cards work on one list. Like and super-like
 * results go back to registered listeners that implement MatchWarehouseListener.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IImageResource;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.util.BoostVipManager;
import pelmelin.core.util.RestrictionManager;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Observing items for display in Match screen.
 *
 */
public class MatchWarehouse<T extends IUserItem & IImageResource> extends BasePaginatedWarehouse<T> {

    /**
     * A registered WarehouseListener receives these callbacks only if it also implements this
     * interface.
     */
    public interface MatchWarehouseListener {
        void onUserLiked(int position);

        /**
         * Called for every super-like response whatever its outcome. The count string is empty and
         * the booleans are false when the response lacks those keys.
         */
        void onUserSuperLiked(int position, String remainingSuperLikeCount, boolean notEnoughSuperLike,boolean success);
    }

    /**
     * Profile picture of the current user.
     */
    private String mProfilePicture;

    /**
     * Reset at the start of each response and set once a restriction card is inserted, so the
     * insertion pass adds at most one restriction card per batch.
     */
    private boolean restrictionAlreadAdded = false;

    /**
     * Stores the profile picture, appends new users, inserts placeholder cards from the point
     * where this batch starts, then notifies views.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mResponseListener
            = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedResponse, boolean isReset) {
            JSONObject user = response.optJSONObject("user");
            if (user != null) {
                // Kept only when the response carries a user object; otherwise the previous
                // picture stays.
                mProfilePicture = user.optString("photo_square");
            }

            JSONArray users = response.optJSONArray("users");
            if (users == null) {
                users = new JSONArray();
            }

            // An empty batch sets the next page to -1, and any non-empty batch sets it to 0.
            setNextPage(users.length() == 0 ? -1 : 0);

            // Read before new users are appended and used as the start index of the insertion
            // passes, so cards from earlier batches are not scanned again. Zero marks the first
            // batch.
            final int offset = getAdBoard().getStrategy().getRawCount();
            restrictionAlreadAdded = false;
            // When card swiping is restricted, the first batch gets a restriction card flagged as
            // the first one at index 0.
            if(restrictionManager.isCardSwipeRestricted()&&offset==0){
                addRestrictionItem(mUsers, offset,true);
            }
            for (int i = 0; i < users.length(); i++) {
                JSONObject jsonObj = users.optJSONObject(i);
                T newIUserItem = mBuilder.build(jsonObj);

                // Linear scan by user id over everything already in mUsers, including earlier
                // users of the same batch, so an id repeated within one response is added once.
                boolean isExisited = false;
                for (T iUserItem : mUsers) {
                    if (iUserItem.getUserId().equals(newIUserItem.getUserId())) {
                        isExisited = true;
                        break;
                    }
                }
                //Don't add again if userItem is added.
                if (!isExisited) {
                    mUsers.add(newIUserItem);
                }
            }
            setInProgress(false);

            // Recomputed after the users are appended so that getAdvertisedPosition below sees the
            // grown list.
            getAdBoard().getStrategy().computeAdIndexes();
            final int positionStart = offset;
            // The list grows while cards are inserted, so its size is read on every pass
            for (int i = positionStart; i < mUsers.size(); i++) {
                // Skipped on the first batch. On later batches, an index whose advertised position
                // is a multiple of the rewarded frequency gets a restriction card; with frequency
                // 10 that is advertised position 10 or 20. If the manager declines the insert, the
                // flag stays false and later indexes are still tried.
                if(!restrictionAlreadAdded&&offset!=0){
                    if ((getAdBoard().getStrategy().getAdvertisedPosition(i))
                            %restrictionManager.getRewardedRestrictionFrequency() == 0) {
                        addRestrictionItem(mUsers, i,false);
                    }
                }
            }
            if(boostVipManager.isEnabled()){
                if(boostVipManager.isVIPCardEnabled()) {
                    for (int i = positionStart; i < mUsers.size(); i++) {
                        // A VIP card goes at each positive index that is a multiple of twice the
                        // default frequency; with frequency 5 that is 10, 20, 30. Each insert
                        // shifts later items right, and the size is reread so the pass reaches the
                        // new end.
                        if(i%(boostVipManager.getDefaultFrequency()*2)==0&&i>0){
                            addVIPItem(mUsers,i);
                        }
                    }
                }
                // Runs on the list as it stands after the VIP pass.
                if(boostVipManager.isBoostCardEnabled()){
                    for (int i = positionStart; i < mUsers.size(); i++) {
                        if(boostVipManager.isVIPCardEnabled()){
                            // With VIP cards also on, boosts take only the odd multiples of the
                            // frequency, e.g. 5, 15, 25 for frequency 5, leaving the even
                            // multiples to VIP cards.
                            if (i%(boostVipManager.getDefaultFrequency()) == 0 && i % (boostVipManager.getDefaultFrequency()*2) !=0 && i>0) {
                                addBoostItem(mUsers,i);
                            }
                        }
                        else
                        {
                            // Without VIP cards, every positive multiple of the frequency gets a
                            // boost card, e.g. 5, 10, 15.
                            if (i%(boostVipManager.getDefaultFrequency()) == 0 && i>0) {
                                addBoostItem(mUsers,i);
                            }
                        }

                    }
                }
            }
            // Views are notified only after every insertion pass, so they see the finished list.
            notifyDataSetChanged();
            onDataRefreshed();
        }
    };

    /**
     * Holds user cards together with the inserted placeholder cards. The ad board is built on this
     * same list, so it is changed in place and never reassigned.
     */
    private final List<T> mUsers;
    private RestrictionManager restrictionManager;
    private BoostVipManager boostVipManager;
    private final ListAdBoard<T> mAdBoard;
    private final ObjectBuilder<T> mBuilder;
    /**
     * Starts at 1 and grows by one for each restriction card inserted.
     */
    private int restrictionIterationCount;

    public MatchWarehouse(ObjectBuilder<T> builder) {
        mUsers = new ArrayList<>();
        restrictionManager = RestrictionManager.getInstance(VLCoreApplication.getInstance().getApplicationContext());
        boostVipManager = BoostVipManager.getInstance(VLCoreApplication.getInstance().getApplicationContext());
        // The ad board is bound to mUsers under the swipe-match address and notifies through the
        // base adapter notifiable.
        mAdBoard = ListAdBoard.getInstance(mUsers, mBaseAdapterNotifiable,
                ListAdBoardAddress.SWIPE_MATCH);
        mBuilder = builder;
        restrictionAlreadAdded = false;
        restrictionIterationCount = 1;
    }
    /**
     * Inserts at positionStart only when restrictions are both enabled and available. The
     * first_restricted key is set only for the card placed on the first batch. On JSONException
     * the trace is printed and nothing is inserted.
     */
    public void addRestrictionItem(List<T> list,final int positionStart,boolean isFirstRestriction){
        if(!restrictionManager.isRestrictionEnabled()){
            return;
        }
        if(!restrictionManager.isRestrictionAvailable()){
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("restricted",true);
            if(isFirstRestriction) {
                jsonObject.put("first_restricted", true);
            }
            T newRestrictionItem = mBuilder.build(jsonObject);
            list.add(positionStart, newRestrictionItem);
            restrictionAlreadAdded = true;
            restrictionIterationCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a placeholder carrying isVipCard at positionStart; does nothing while VIP cards are
     * off.
     */
    public void addVIPItem(List<T> list,final int positionStart){
        if(!boostVipManager.isVIPCardEnabled()){
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isVipCard", true);
            T newVIPItem = mBuilder.build(jsonObject);
            list.add(positionStart, newVIPItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a placeholder carrying isBoostCard at positionStart; does nothing while boost cards
     * are off.
     */
    public void addBoostItem(List<T> list,final int positionStart){
        if(!boostVipManager.isBoostCardEnabled()){
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isBoostCard", true);
            T newVIPItem = mBuilder.build(jsonObject);
            list.add(positionStart, newVIPItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean isInitialized() {
        // Placeholder cards count too, so a list holding only inserted cards already reports
        // initialized.
        return !mUsers.isEmpty();
    }

    @Override
    protected void performLoadMoreData() {
        // Loading more hits the same endpoint as the first page; it only skips the clear.
        refresh(false);
    }

    @Override
    protected void loadFirstPage(boolean isPullingToRefresh) {
        // Always clears the list, whatever isPullingToRefresh says.
        refresh(true);
    }

    private void refresh(boolean isPullingToRefresh) {
        if (isPullingToRefresh) {
            // Cleared and notified before the request so views drop the old cards; the duplicate
            // check in the response listener then starts from an empty list.
            mUsers.clear();
            notifyDataSetChanged();
        }

        final Map<String, String> params = new HashMap<>();
        // Every load sends this same parameter and no page number.
        params.put("obvaRia", "1");
        sendVolleyRequestToServer(Request.Method.GET,
                "search/swipe", params, mResponseListener);
        RestrictionManager.initialize(VLCoreApplication.getInstance().getApplicationContext());
        BoostVipManager.initialize(VLCoreApplication.getInstance().getApplicationContext());
    }

    @Override
    protected void selfDestruct(int refCode) {
        VLCoreApplication.getInstance()
                .getMatchWarehouseFactory().destroy(refCode);
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    /**
     * Sends a super like for the user and forwards the result to {@link MatchWarehouseListener}s.
     */
    public void superlikeUser(final int position) {
        // An invalid position throws IndexOutOfBoundsException here, before any request is sent.
        final T user = mUsers.get(position);
        final Map<String, String> params = new HashMap<>();
        sendVolleyRequestToServer(Request.Method.GET, "like/match_super_like/" + user.getUserId(), params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCachedResponse, boolean isReset) {
                        // Forwarded whether or not the super-like succeeded, unlike likeUser,
                        // which forwards only successes.
                        forwardUsersuperLiked(position, response.optString("remainingSuperlikecount"),response.optBoolean("notEnoughSuperlike"),response.optBoolean("success"));
                    }
                }
        );

    }


    /**
     * Sends a like with both swipe flags set. Listeners hear back only when the response has
     * success true, so a failed like produces no callback.
     */
    public void likeUser(final int position) {
        final T user = mUsers.get(position);

        Map<String, String> params = new HashMap<>();
        params.put("swipelike", "1");
        params.put("real_swipelike", "1");

        sendVolleyRequestToServer(Request.Method.GET, "like/match_like/" + user.getUserId(), params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCachedResponse, boolean isReset) {
                        if (response.optBoolean("success")) {
                            forwardUserLiked(position);
                        }
                    }
                }
        );
    }


    /**
     * No listener is told about a dislike, whatever the server replies.
     */
    public void dislikeUser(final int position) {
        final T user = mUsers.get(position);
        final Map<String, String> params = new HashMap<>();

        sendVolleyRequestToServer(Request.Method.GET, "like/match_dislike/" + user.getUserId(), params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCachedResponse, boolean isReset) {
                        //Response is ignored
                    }
                }
        );
    }


    private void forwardUserLiked(int position) {
        // Listeners that do not implement MatchWarehouseListener are skipped.
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof MatchWarehouseListener) {
                ((MatchWarehouseListener) listener).onUserLiked(position);
            }
        }
    }

    private void forwardUsersuperLiked(int position,String remainingSuperLikeCount,boolean notEnoughsuperLike,boolean success) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof MatchWarehouseListener) {
                ((MatchWarehouseListener) listener).onUserSuperLiked(position,remainingSuperLikeCount,notEnoughsuperLike,success);
            }
        }
    }


    /**
     * Null until a response with a user object arrives; an empty string if that object lacks
     * photo_square.
     */
    public String getUserProfilePicture() {
        return mProfilePicture;
    }
}
