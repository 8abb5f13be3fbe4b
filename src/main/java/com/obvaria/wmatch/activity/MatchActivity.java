/*
 * Loads batches of suggested users from the "search/swipe" endpoint, downloads their profile
 * photos on background tasks, and hands every bitmap to a SwipeFindaFriendView only once the whole
 * batch is ready and at least minRequestTime has passed since the request started. The user list
 * and cursor currentUsersIndex are static, so a recreated activity reuses them. Four per-instance
 * arrays are indexed in step with that list. handleSearchRequestResult sizes and resets the
 * arrays, then starts up to MAXIMUM_BACKGROUND_THREADS downloads. Each finished download calls
 * doneLoadingBitmap, which starts the next pending one or, after the last, shows the batch. Like
 * and dislike actions advance the cursor and send like/match_like or like/match_dislike requests;
 * a like answered by a user who already liked back opens a MatchFragment overlay.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.chat.ChatActivity;
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.model.User;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.Utils;
import com.obvaria.view.SwipeFindaFriendView;
import com.obvaria.wmatch.fragment.MatchFragment;
import com.obvaria.wmatch.iface.MatchInteractionListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Also receives the MatchFragment overlay's callbacks (sendMessage, keepPlaying, tellYourFriends),
 * each of which removes or acts on the fragment in content_holder.
 */
public class MatchActivity extends NavigationDrawerActivity implements MatchInteractionListener,
        UploadPhotoInteractionListener {

    /**
     * Matched in onActivityResult to tell the search criteria screen's result from other results.
     */
    private static final int REQUEST_CODE_SEARCH_CRITERIA = 1001;

    /**
     * Caps how many ImageUrlToBitmap tasks the post-search step starts at once; each completion
     * then starts at most one more, so those two paths never raise the count.
     */
    private final int MAXIMUM_BACKGROUND_THREADS = 3;

    private final String SHARED_PREF_KEY = "swipe_shared_pref";
    private final String SHARED_PREF_FISRT_LIKE = "first_like";
    private final String SHARED_PREF_FISRT_DISLIKE = "first_dislike";
    private final String SHARED_PREF_SHOW_TUTORIAL = "show_tutorial";

    /**
     * Set to false only by emptyResult and read through isFirstLoad().
     */
    private boolean isFirstLoad = true;

    private SearchCriteria mSearchCriteria;

    /**
     * Static, like users, so both survive the activity being recreated; loadMore reuses the old
     * list while this index is below its length.
     */
    private static int currentUsersIndex = 0;
    public static AtomicReferenceArray<User> users = null;//used to store the suggested users

    /**
     * bitmapLoaded, bitmapLoading, bitmapImageArray and imageUrlToBitmapArray always have
     * users.length() slots after handleSearchRequestResult and share the same index as users.
     */
    private AtomicReferenceArray<Boolean> bitmapLoaded = null;
    private AtomicReferenceArray<Boolean> bitmapLoading = null;
    private AtomicReferenceArray<Bitmap> bitmapImageArray = null;
    private AtomicReferenceArray<ImageUrlToBitmap> imageUrlToBitmapArray = null;
    /**
     * True from loadMore until doneLoadingBitmap shows the batch; clearing it there makes the
     * final display step run once per load.
     */
    private boolean loading = false;
    protected SwipeFindaFriendView swipeView = null;
    /**
     * Read on the main thread when the button bar is raised. Example: a 120 px button drawable and
     * padding 10 give a bar 140 px tall.
     */
    public AtomicInteger buttonPadding = new AtomicInteger(0);

    public int buttonsLayoutHeight = 0;
    public boolean hideButtons = false;

    private LinearLayout buttonsLayout;

    /**
     * Batch display waits until minRequestTime ms after requestStart, so a fast load still shows
     * the waiting state for about three seconds.
     */
    private long requestStart = 0;
    private long minRequestTime = 3000;

    /**
     * Both names hold the same Integer object, so blocks synchronized on either one exclude each
     * other.
     */
    private final Integer mutexLoaded = 0;
    private final Integer mutexLoading = mutexLoaded;

    /**
     * Square photo of the signed-in user, taken from the search response; the changed flag tells
     * reloadUserPhoto whether a redraw is needed.
     */
    private static String userPhotoUrl;
    private static boolean userPhotoUrlChanged;//to tell if user photo is changed

    /**
     * Query parameters sent with every "search/swipe" request.
     */
    protected Map<String, String> mSearchParams;

    /**
     * Loaded from preferences in onCreate; true until the matching first-time confirmation dialog
     * has been shown once.
     */
    private boolean firstLike = false;
    private boolean firstDislike = false;

    private class MatchException extends Exception{
    }

    public float getCanvasScaleFactor() {
        return 1;
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain the
     * swipe_find_a_friend view and the rel_swipe_buttons bar that this class looks up.
     */
    protected int getLayoutResId() {
        return R.layout.swipe_find_a_friend_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        swipeView = findViewById(R.id.swipe_find_a_friend);
        // The view gets its activity before the tutorial, photo or batch code below calls into it.
        swipeView.setActivity(this);

        // Load shared preferences
        SharedPreferences prefs = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // Each flag defaults to true, so on a fresh install the tutorial and both first-time
        // dialogs appear.
        firstLike = prefs.getBoolean(SHARED_PREF_FISRT_LIKE, true);
        firstDislike = prefs.getBoolean(SHARED_PREF_FISRT_DISLIKE, true);
        boolean showTutorial = prefs.getBoolean(SHARED_PREF_SHOW_TUTORIAL, true);
        if (showTutorial) {
            swipeView.showTutorial();
            // Disable it
            SharedPreferences.Editor editor = prefs.edit();
            // Writes the same key as SHARED_PREF_SHOW_TUTORIAL, so the tutorial shows only once.
            editor.putBoolean("show_tutorial", false);
            editor.apply();
        }

        //initializing variables
        mSearchParams = new HashMap<>();
        mSearchParams.put("obvaRia", "1");
        //to check if userPhotoUrl set from first load request or not, then load user photo
        if (userPhotoUrl != null) {
            userPhotoUrlChanged = true;
            reloadUserPhoto();
        }

        //setup the bottom buttons for dropdown animation
        buttonsLayout = findViewById(R.id.rel_swipe_buttons);
        ViewGroup.LayoutParams buttonsParams = buttonsLayout.getLayoutParams();
        // The bar starts as tall as the dislike button drawable with no padding; doneLoadingBitmap
        // later adds buttonPadding above and below.
        buttonsParams.height = getResources().getDrawable(R.drawable.dislike_page_active).getIntrinsicHeight();

        buttonsLayout.setLayoutParams(buttonsParams);
        buttonsLayout.setPadding(0, 0, 0, 0);
        buttonsLayoutHeight = getResources().getDrawable(R.drawable.dislike_page_active).getIntrinsicHeight();
        // Only layout size and padding are changed later here; visibility is not set again by this
        // class.
        buttonsLayout.setVisibility(View.GONE);

        mSearchCriteria = new SearchCriteria();
        // The new criteria object is filled from the "options" field of the first search response.
        loadMore();

        // The drawer opens unless the starting intent carries any "close_navigation" string extra.
        if (getIntent().getStringExtra("close_navigation") == null) {
            mNavigationDrawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_meet_new_friends, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search_criteria:
                // The current criteria go to the search criteria screen; an edited copy returns in
                // onActivityResult.
                SearchCriteriaActivity.startActivityForResult(this, REQUEST_CODE_SEARCH_CRITERIA, mSearchCriteria);
                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result replaces the criteria; reloadSuggestedUsers then clears the list and
        // searches again.
        if (requestCode == REQUEST_CODE_SEARCH_CRITERIA && resultCode == Activity.RESULT_OK) {

            // Update new search criteria
            SearchCriteria newSearchCriteria = data.getParcelableExtra("searchCriteria");
            mSearchCriteria = newSearchCriteria;
            //re-search
            reloadSuggestedUsers();

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    public void loadMore() {
        // Two paths: while the static list still has unseen users, no request is sent and the
        // bitmaps are rebuilt for the existing list; otherwise a new search is sent. Both paths
        // notify the interstitial ad board afterwards.
        loading = true;
        //just re-using the current loaded array to prevent empty user list when getting from server.
        if ((users != null && currentUsersIndex < users.length())) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Backdating the start by 2000 ms shortens the later minimum wait. With
                    // minRequestTime 3000, doneLoadingBitmap waits at most about 1000 ms.
                    requestStart = System.currentTimeMillis() - 2000;
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    handleSearchRequestResult(null, true);
                }
            }.execute();
        } else {
            //normal way to get users
            requestStart = System.currentTimeMillis();
            // The response arrives in mSearchListener, which passes it to
            // handleSearchRequestResult with loadCurrent false.
            sendVolleyRequestToServer(Request.Method.GET, "search/swipe", mSearchParams, mSearchListener, null);
        }
        // Process ad board
        VLCoreApplication.getInstance().getInterstitialAdBoard().processNavigation(this, StaticAdBoardAddress.SCREEN_MATCH);
    }

    //Sent request to server to like  user.
    //return true if success
    //return false if not, for example: first time it will show dialog with information to ask again.
    public boolean likeUser(final int position) {
        //check if it this the first time that user like someone
        if (firstLike) {
            // Only show the dialog while the activity is available
            if (Utils.checkActivityAvaiable(this)) {

                // Disable it
                SharedPreferences prefs = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
                // The flag is cleared before the dialog is shown, so the dialog appears once even
                // if it is dismissed. In that case no like is sent and the index does not move.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SHARED_PREF_FISRT_LIKE, false);
                editor.apply();
                firstLike = false;

                new ObvaRiaDialogBuilder(MatchActivity.this)
                        .setPositiveButton(R.string.like,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The caller got false and did not swipe, so the confirm
                                        // button animates the like and advances the index itself.
                                        swipeView.likeCurrentUser();
                                        currentUsersIndex++;
                                        Map<String, String> myParams = new HashMap<>();
                                        myParams.put("swipelike", "1");

                                        // Uses the position passed in, not currentUsersIndex, to
                                        // pick the liked user.
                                        sendVolleyRequestToServer(Request.Method.GET, "like/match_like/" + users.get(position).getID(), myParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {
                                                // The overlay appears only when the server reports
                                                // success and the liked user has already liked this
                                                // user back.
                                                if (response.optBoolean("success")) {
                                                    try {
                                                        final User friend = users.get(position);
                                                        if (friend.hasLikedMe()) {
                                                            // Adding a fragment after the activity state is
                                                            // saved would throw, so the overlay is skipped then.
                                                            boolean shouldShowFragment = !MatchActivity.this.mStateSaved;
                                                            if (!shouldShowFragment) {
                                                                return;
                                                            }
                                                            Fragment fragment = MatchFragment.newInstance(
                                                                    userPhotoUrl,
                                                                    friend.getID(),
                                                                    friend.getUserName(),
                                                                    friend.getProfilePhoto(),
                                                                    friend.getDisplayName());
                                                            // The overlay sits in content_holder; sendMessage
                                                            // and keepPlaying remove it from there.
                                                            MatchActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.content_holder, fragment).commit();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                })
                        .setMessage(getResources().getString(R.string.swipe_fragment_really_like).replace("username", users.get(position).getDisplayName()))
                        .create()
                        .show();
            }
            // Returned whether or not the dialog could be shown. If the activity was unavailable,
            // firstLike stays true and the dialog is tried on the next like.
            return false;
        } else {
            // The index advances before the request, and true tells the caller to perform the
            // swipe itself.
            currentUsersIndex++;

            Map<String, String> myParams = new HashMap<>();
            myParams.put("swipelike", "1");

            sendVolleyRequestToServer(Request.Method.GET, "like/match_like/" + users.get(position).getID(), myParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {
                    if (response.optBoolean("success")) {
                        try {
                            final User friend = users.get(position);
                            if (friend.hasLikedMe()) {
                                boolean shouldShowFragment = !MatchActivity.this.mStateSaved;
                                if (!shouldShowFragment) {
                                    return;
                                }
                                Fragment fragment = MatchFragment.newInstance(
                                        userPhotoUrl,
                                        friend.getID(),
                                        friend.getUserName(),
                                        friend.getProfilePhoto(),
                                        friend.getDisplayName());
                                MatchActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.content_holder, fragment).commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }

    }

    //Sent request to server to dislike  user.
    //return true if success
    //return false if not, for example: first time it will show dialog with information to ask again.
    public boolean dislikeUser(final int position) {
        //check if it this the first time that user dislike someone
        if (firstDislike) {
            // Only show the dialog while the activity is available
            if (Utils.checkActivityAvaiable(this)) {

                // Disable it
                SharedPreferences prefs = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SHARED_PREF_FISRT_DISLIKE, false);
                editor.apply();
                // As with likes, the flag is persisted before showing the dialog, so the dialog
                // appears at most once.
                firstDislike = false;

                new ObvaRiaDialogBuilder(MatchActivity.this)
                        .setPositiveButton(R.string.not_interested,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dislike request carries no parameters, and its
                                        // response is ignored.
                                        sendVolleyRequestToServer(Request.Method.GET, "like/match_dislike/" + users.get(position).getID(), null,
                                                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {

                                                    }
                                                });
                                        // The request is sent before the view animates and the
                                        // index advances; the caller already received false.
                                        swipeView.dislikeCurrentUser();
                                        currentUsersIndex++;
                                    }
                                })
                        .setMessage(getResources().getString(R.string.are_you_really_not_interested_in_username).replace("username", users.get(position).getDisplayName()))
                        .create()
                        .show();
            }
            return false;
        } else {
            // Sent without waiting for confirmation; the caller performs the swipe because true is
            // returned.
            sendVolleyRequestToServer(Request.Method.GET, "like/match_dislike/" + users.get(position).getID(), null,
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {

                        }
                    });
            // Moves the shared cursor past the disliked user.
            currentUsersIndex++;
            return true;
        }
    }

    /**
     * Sleeps 500 ms off the main thread, then animates the like and sends it for the user at
     * currentUsersIndex, advancing the index. No first-like dialog or match overlay is involved
     * here.
     */
    public void likeCurrentUser() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //delay half a second
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                swipeView.likeCurrentUser();

                Map<String, String> myParams = new HashMap<>();
                myParams.put("swipelike", "1");

                sendVolleyRequestToServer(Request.Method.GET, "like/match_like/" + users.get(currentUsersIndex++).getID(), myParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {

                    }
                });
            }
        }.execute();
    }

    /**
     * After the same 500 ms delay, this only advances the index and animates. It sends no server
     * request.
     */
    public void dislikeCurrentUser() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //delay half a second
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                currentUsersIndex++;
                swipeView.dislikeCurrentUser();
            }
        }.execute();
    }

    //to open friend's profile
    public void openProfile(int position) {
        // Id and user name both come from the static list at the given position.
        ABManager.startProfileActivity(this, users.get(position).getID(), users.get(position).getUserName());
    }

    //to reload suggested users to re-search from server
    public void reloadSuggestedUsers() {
        // The view's bitmaps are cleared first. The list is nulled and the index reset so loadMore
        // takes the network path.
        swipeView.updateBitmapArray(null, 0);
        users = null;
        currentUsersIndex = 0;
        loadMore();
    }

    private void doneLoadingBitmap(int index) {

        // Marks this index loaded before looking for more work.
        synchronized (mutexLoaded) {
            bitmapLoaded.set(index, true);
        }

        //start loading the next bitmap that is not loading yet
        synchronized (mutexLoading) {
            // Starts the first index not yet loading and returns. The final display step below is
            // reached only when every index has at least started loading.
            for (int i = 0; i < bitmapLoading.length(); i++) {
                if (!bitmapLoading.get(i)) {
                    // A list cleared by reloadSuggestedUsers stops the chain of downloads.
                    if (users == null)
                        return;
                    bitmapLoading.set(i, true);
                    startLoadingBitmap(i);
                    return;
                }
            }
        }

        synchronized (mutexLoaded) {
            // Any index still downloading means a later completion will finish the batch.
            for (int i = 0; i < bitmapLoaded.length(); i++) {
                if (!bitmapLoaded.get(i))
                    return;
            }
            // Only the first call to find every slot loaded gets past this point; later calls see
            // loading false and stop.
            if (!loading) {
                return;
            }
            loading = false;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - requestStart < minRequestTime) {
                    try {
                        // Example: a request started at t with the last bitmap done at t+1200 ms
                        // sleeps 1800 ms, so the batch appears at t+3000 ms.
                        Thread.sleep(minRequestTime - (currentTime - requestStart));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                //all bitmaps are loaded, show them
                swipeView.updateBitmapArray(bitmapImageArray, currentUsersIndex);
                ViewGroup.LayoutParams params = buttonsLayout.getLayoutParams();

                //bring the buttons layout up
                params.height = getResources().getDrawable(R.drawable.dislike_page_active).getIntrinsicHeight() + buttonPadding.get() * 2;
                buttonsLayout.setLayoutParams(params);
                buttonsLayout.setPadding(0, buttonPadding.get(), 0, buttonPadding.get());
            }
        }.execute();
    }

    private void startLoadingBitmap(int i) {
        if (imageUrlToBitmapArray != null) {//protect dual call to destroy swipe finder friend
            // An AsyncTask runs only once, so each start creates a fresh task and replaces that
            // slot's previous one.
            imageUrlToBitmapArray.set(i, new ImageUrlToBitmap(i));
            imageUrlToBitmapArray.get(i).execute();
        }
    }

    //reload userPhotoUrl if changed
    public void reloadUserPhoto() {
        //to check if userPhotoUrl set from first load request or not
        if (userPhotoUrl == null) {
            // Nothing to draw until a search response has supplied the user's photo address.
            return;
        }
        //reload only when photo is changed
        if (!userPhotoUrlChanged) {
            return;
        }
        // The flag is cleared before the asynchronous load, so a failed load is not retried until
        // the address changes again.
        userPhotoUrlChanged = false;// updated photo, reset it please
        // Volley's ImageLoader may call onResponse first with isImmediate true and no bitmap, then
        // again once the image arrives. The null check below skips that first call.
        ObvaRiaApplication.getInstance().getImageLoader().get(userPhotoUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {

                final Bitmap photo = response.getBitmap();
                if (photo != null) {
                    // Crops the photo to a circle. An opaque disc is drawn into a transparent
                    // bitmap, then SRC_IN keeps photo pixels only inside the disc. Example: a
                    // 200x200 photo gives a disc centred at (100,100) with radius 100. The radius
                    // comes from the width alone.
                    Bitmap output = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    final int color = 0xff424242;
                    final Paint paint = new Paint();
                    final Rect rect = new Rect(0, 0, photo.getWidth(), photo.getHeight());

                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(color);
                    canvas.drawCircle(photo.getWidth() / 2, photo.getHeight() / 2,
                            photo.getWidth() / 2, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(photo, rect, rect, paint);

                    swipeView.updateUserPhoto(output);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
    }

    //reset userPhoto's url
    public static void resetUserPhoto() {
        // With the address null, the next search response sets it again and marks it changed;
        // until then reloadUserPhoto does nothing.
        userPhotoUrl = null;
    }

    /**
     * Background step: loadCurrent waits 250 ms and keeps the existing list, while a server result
     * replaces the list. Both then resize or reset the bitmap arrays and cancel old downloads.
     * onPostExecute starts the first downloads or reports no users.
     */
    protected void handleSearchRequestResult(JSONObject result, boolean loadCurrent) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (loadCurrent) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With loadCurrent true, result is null and this branch is skipped.
                    JSONObject user = result.optJSONObject("user");

                    //set user new photo url if need
                    if (user != null) {
                        // optString gives an empty string when the field is missing, and that
                        // leaves the stored address unchanged.
                        final String photoUrl = user.optString("photo_square");
                        if (!photoUrl.isEmpty()) {
                            if (userPhotoUrl == null) {
                                userPhotoUrl = photoUrl;
                                userPhotoUrlChanged = true;
                            } else if (!photoUrl.equals(userPhotoUrl)) {
                                userPhotoUrl = photoUrl;
                                userPhotoUrlChanged = true;
                            }
                        }
                    }

                    // Don't forget to update search criteria
                    mSearchCriteria.update(result.optJSONObject("options"));

                    JSONArray userArray = result.optJSONArray("users");
                    // A missing or empty "users" array ends with false, and onPostExecute shows
                    // the no-user state.
                    if (userArray == null || userArray.length() == 0) {
                        return false;
                    }

                    //replace the option for users
                    if (users == null || users.length() != userArray.length()) {
                        users = new AtomicReferenceArray<>(new User[userArray.length()]);
                    }
                    for (int i = 0; i < userArray.length(); i++) {
                        try {
                            users.set(i, new User(userArray.getJSONObject(i), null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A fresh batch is always viewed from its first user.
                    currentUsersIndex = 0;
                }

                // The list may have been cleared by reloadSuggestedUsers while this task was
                // waiting.
                if (users == null)
                    return false;
                //init the loaded array
                if (bitmapImageArray == null) {
                    bitmapImageArray = new AtomicReferenceArray<>(new Bitmap[users.length()]);
                    bitmapLoaded = new AtomicReferenceArray<>(new Boolean[users.length()]);
                    bitmapLoading = new AtomicReferenceArray<>(new Boolean[users.length()]);
                } else if (bitmapImageArray.length() != users.length()) {
                    // On a size change, old bitmaps are recycled before the arrays are replaced.
                    // With an equal size, they stay until each download overwrites its slot.
                    for (int i = 0; i < bitmapImageArray.length(); i++) {
                        if (bitmapImageArray.get(i) != null) {
                            bitmapImageArray.get(i).recycle();
                            bitmapImageArray.set(i, null);
                        }

                    }
                    bitmapImageArray = null;
                    bitmapLoaded = null;
                    bitmapLoading = null;

                    bitmapImageArray = new AtomicReferenceArray<>(new Bitmap[users.length()]);
                    bitmapLoaded = new AtomicReferenceArray<>(new Boolean[users.length()]);
                    bitmapLoading = new AtomicReferenceArray<>(new Boolean[users.length()]);
                }
                if (imageUrlToBitmapArray != null) {//protect dual call to destroy swipe finder friend
                    for (int i = 0; i < imageUrlToBitmapArray.length(); i++) {
                        // Cancelling with interruption keeps tasks from the previous batch from
                        // writing into the new arrays; their onPostExecute checks isCancelled.
                        if (imageUrlToBitmapArray.get(i) != null && !imageUrlToBitmapArray.get(i).isCancelled()) {
                            imageUrlToBitmapArray.get(i).cancel(true);
                            imageUrlToBitmapArray.set(i, null);
                        }

                    }
                    imageUrlToBitmapArray = null;
                }

                imageUrlToBitmapArray = new AtomicReferenceArray<>(new ImageUrlToBitmap[users.length()]);
                // The Boolean arrays start filled with nulls, and doneLoadingBitmap unboxes them
                // with !get(i). Every slot must therefore hold false before any download starts.
                for (int i = 0; i < users.length(); i++) {
                    bitmapLoaded.set(i, false);
                    bitmapLoading.set(i, false);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Runs after each search so an address newly set from the response gets drawn.
                reloadUserPhoto();
                if (success) {
                    synchronized (mutexLoading) {
                        // Example: with 10 users, indexes 0, 1 and 2 start here, and each
                        // completion in doneLoadingBitmap starts the next one.
                        int count = 0;
                        for (int i = 0; i < users.length(); i++) {
                            if (bitmapLoading.length() > i) {
                                if (!bitmapLoading.get(i)) {
                                    bitmapLoading.set(i, true);
                                    startLoadingBitmap(i);
                                    if (++count >= MAXIMUM_BACKGROUND_THREADS) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // emptyResult and notEmptyResult are protected hooks a subclass can extend;
                    // here only emptyResult changes state.
                    notEmptyResult();
                } else {
                    swipeView.updateNoUserFound();
                    emptyResult();
                }
            }
        }.execute();
    }

    /**
     * Synchronized like notEmptyResult. isFirstLoad becomes false only after an empty search
     * result.
     */
    protected synchronized void emptyResult() {
        isFirstLoad = false;
    }

    protected synchronized void notEmptyResult() {

    }

    protected boolean isFirstLoad() {
        return isFirstLoad;
    }

    /**
     * Created with the activity and used only by loadMore's network path.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mSearchListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean fromCache, boolean dataChanged) {
                    handleSearchRequestResult(response, false);
                }
            };

    @Override
    public void onDestroy() {
        // Cancels pending downloads and recycles held bitmaps. A task still running then finds the
        // arrays null or itself cancelled and stores nothing. The static list and cursor are kept
        // for the next instance.
        if (imageUrlToBitmapArray != null) {//protect dual call to destroy swipe finder friend
            for (int i = 0; i < imageUrlToBitmapArray.length(); i++) {
                if (imageUrlToBitmapArray.get(i) != null && !imageUrlToBitmapArray.get(i).isCancelled()) {
                    imageUrlToBitmapArray.get(i).cancel(true);
                    imageUrlToBitmapArray.set(i, null);
                }

            }
        }
        imageUrlToBitmapArray = null;
        if (bitmapImageArray != null) {
            for (int i = 0; i < bitmapImageArray.length(); i++) {
                if (bitmapImageArray.get(i) != null) {
                    bitmapImageArray.get(i).recycle();
                    bitmapImageArray.set(i, null);
                }

            }
            bitmapImageArray = null;
        }
        super.onDestroy();
    }

    @Override
    public void sendMessage(String name, String uid) {
        // Opens the chat with the matched user, then removes the overlay from content_holder.
        ChatActivity.startActivity(this, uid, name, null, "false");
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_holder);
        if (frag != null) {
            MatchActivity.this.getSupportFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public void keepPlaying() {
        // Closing the overlay is the only action; swiping continues from the current index.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_holder);
        if (frag != null) {
            MatchActivity.this.getSupportFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public void tellYourFriends() {
        // Shares a fixed subject and store-page text through the system chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        //noinspection deprecation
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "W-Match");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvaria.social");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // The same ad board address that loadMore passes to the interstitial board.
        return StaticAdBoardAddress.SCREEN_MATCH;
    }

    /**
     * Downloads and decodes one user's profile photo for a single index. On the main thread, it
     * stores the bitmap and reports completion through doneLoadingBitmap.
     */
    private class ImageUrlToBitmap extends AsyncTask<Void, Void, Bitmap> {
        private int workingOnIndex;

        public ImageUrlToBitmap(int i) {
            super();
            workingOnIndex = i;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Returning null makes onPostExecute store nothing. That happens when the list or
            // arrays are gone, the index is out of range, the user slot is empty, or the task is
            // cancelled.
            if (users == null || users.length() <= workingOnIndex || users.get(workingOnIndex) == null || bitmapImageArray == null || isCancelled()) {//does not have user or it means cancel
                return null;
            }
            try {
                URL url = new URL(users.get(workingOnIndex).getProfilePhoto());
                // The stream is opened through the Firebase Performance wrapper so the request is
                // measured, and try-with-resources closes it after decoding.
                try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException, a spinner drawable is decoded instead, so the index still
                // counts as loaded and the batch can finish.
                return BitmapFactory.decodeResource(getResources(), R.drawable.spinner_black);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (!isCancelled() && result != null) {
                //first, recycle the old one if it is.
                if (bitmapImageArray != null && bitmapImageArray.length() > workingOnIndex && bitmapImageArray.get(workingOnIndex) != null && !bitmapImageArray.get(workingOnIndex).isRecycled()) {
                    bitmapImageArray.get(workingOnIndex).recycle();
                    bitmapImageArray.set(workingOnIndex, null);
                }
                //put into array which cached bitmap
                bitmapImageArray.set(workingOnIndex, result);
                // Runs on the main thread, after the bitmap is stored, so the display step sees
                // it.
                doneLoadingBitmap(workingOnIndex);
            }
        }
    }
}
