package pelmelin.core.warehouse;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

/**
 * A paged list of users: the friends of one user (friend/list/{username}/{page}), or the users the
 * session user blocked (block/list/{page}). A user whose privacy hides the friends answers with
 * "privacy" false and a flash, which the screen shows instead of the list.
 */
public class FriendsWarehouse<T> extends BasePaginatedWarehouse<T> {

    private static final String TAG = "FriendsWarehouse";
    private static final String URL = "friend/list/";

    private final String mUrl;
    /**
     * The friends of this user; null for the blocked users list.
     */
    private final String mUsername;
    private final ObjectBuilder<T> mBuilder;
    private final List<T> mUsers;
    private final ListAdBoard<T> mAdBoard;
    private String mPrivacyError;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            // Only a present "privacy" that reads false refuses the list.
            if (!response.isNull("privacy") && !response.optBoolean("privacy")) {
                mPrivacyError = response.optString("flash");
                setNextPage(NO_PAGE);
            } else {
                mPrivacyError = null;
                replaceData(mUsers, response, "users", mBuilder, fromCache, isFinal, mAdBoard);
                mAdBoard.getStrategy().invalidateAll();
            }
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (!response.isNull("privacy") && !response.optBoolean("privacy")) {
                mPrivacyError = response.optString("flash");
                setNextPage(NO_PAGE);
            } else {
                appendData(mUsers, response, "users", mBuilder, fromCache, isFinal, mAdBoard);
            }
            onMoreDataLoaded();
        }
    };

    /**
     * The friends of the user with this username.
     */
    public FriendsWarehouse(String username, ObjectBuilder<T> builder) {
        this(URL + username + "/", username,
                isSessionUsername(username) ? ListAdBoardAddress.LIST_FRIENDS : ListAdBoardAddress.LIST_PROFILE_FRIENDS,
                builder);
    }

    /**
     * The url holds everything before the page number.
     */
    public FriendsWarehouse(String url, String username, ListAdBoardAddress address, ObjectBuilder<T> builder) {
        mUrl = url;
        mUsername = username;
        mBuilder = builder;
        mUsers = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mUsers, mRecyclerViewAdapterNotifiable, address);
    }

    private static boolean isSessionUsername(String username) {
        return username != null && username.equals(
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
    }

    @Override
    protected void loadFirstPage(boolean cache) {
        sendVolleyRequestToServer(Request.Method.GET, mUrl + "0", null, mRefreshDataCallback, cache);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, mUrl + getNextPage(), null, mLoadMoreDataCallback);
    }

    /**
     * Another user's friends are dropped with their last screen; the session user's lists stay for
     * the session.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        if (mUsername != null && !isSessionUsername(mUsername)) {
            VLCoreApplication.getInstance().getFriendWarehouseFactory().destruct(this, mUsername);
        }
    }

    @Override
    public boolean isInitialized() {
        // A privacy refusal is a finished load too, though the list stays empty.
        return mPrivacyError != null || !mUsers.isEmpty();
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    public String getPrivacyError() {
        return mPrivacyError;
    }

    @Override
    public String toString() {
        return super.toString() + ", mUrl=" + mUrl + ", mUsers.size()=" + mUsers.size();
    }
}
