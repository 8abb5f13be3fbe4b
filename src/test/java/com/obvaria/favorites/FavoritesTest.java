/*
 * Exercises the favorites screen opened from the drawer, with favorites placed on the server
 * through sServer.addFavoriteForTest. Three private helpers walk the activity's fragments: viewOf
 * finds a fragment of a given class that has a view, listOf finds the recycler view inside it, and
 * rows counts that list's adapter items. Each helper returns null or 0 while the fragment or list
 * is not there yet, so it can be polled from waitFor. The tests cover a person row opening a
 * profile, a favorite photo opening the favorites gallery, and the empty state's button.
 */
package com.obvaria.favorites;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.chat.Screens;
import com.obvaria.photogallery.FavoritePhotosActivity;
import com.obvaria.profile.ProfileTestSupport;
import com.obvaria.social.R;
import com.obvaria.wmatch.activity.FavoritesActivity;
import com.obvaria.wmatch.fragment.FavoritePeopleFragment;
import com.obvaria.wmatch.fragment.FavoritePhotosFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The favorites screen lists the favorite people and photos, and a favorite photo
 * opens the favorites gallery. The app has no call that adds a favorite, so the server is given
 * them as test data.
 */
public class FavoritesTest extends ProfileTestSupport {

    /**
     * isInstance also matches subclasses of type; fragments of that type whose view is still null
     * are skipped, and the first one with a view is returned.
     */
    private static View viewOf(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        View view = viewOf(activity, type);
        // Both favorites fragments use the same pelmelin.core recycler id, so only the fragment
        // class tells the people list and the photo list apart.
        return view == null ? null : view.findViewById(pelmelin.core.R.id.vl_recycler_view);
    }

    private static int rows(FragmentActivity activity, Class<? extends Fragment> type) {
        RecyclerView list = listOf(activity, type);
        // A missing list or adapter counts as 0 rows, so a check such as rows(...) == 1 stays
        // false until the data is bound instead of throwing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void favoritesShowPeopleAndPhotosAndPersonOpensProfile() throws Exception {
        JSONObject me = registerUser("favkeeper", "secret123", 0);
        JSONObject other = registerUser("favperson", "secret123", 1);
        // The last argument picks the kind of favorite: false here with a user id, true on the
        // next line with the value uploadPhoto returns.
        sServer.addFavoriteForTest(me.getString("user_id"), other.getString("user_id"), false);
        sServer.addFavoriteForTest(me.getString("user_id"), uploadPhoto(other), true);
        FavoritesActivity activity = (FavoritesActivity) openDrawerItem("favkeeper", "secret123", "Favourites");
        waitFor(() -> listOf(activity, FavoritePeopleFragment.class) != null
                && Screens.shows(listOf(activity, FavoritePeopleFragment.class), "favperson"));
        waitFor(() -> rows(activity, FavoritePhotosFragment.class) == 1);

        RecyclerView people = listOf(activity, FavoritePeopleFragment.class);
        // Only the prefix "Female, " is matched, so whatever follows it in the row does not affect
        // the check.
        assertTrue(Screens.shows(people, "Female, "));
        Screens.row(people, "favperson").performClick();
        // The launch is read right after the click without polling, and the class is matched by
        // its name suffix only.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("ProfileActivity"));
    }

    @Test
    public void favoritePhotoOpensTheFavoritesGallery() throws Exception {
        JSONObject me = registerUser("favviewer", "secret123", 0);
        JSONObject other = registerUser("favposter", "secret123", 1);
        // A first photo is uploaded but not favorited, so only one of the owner's two photos is a
        // favorite; the counts of 1 in both the list and the gallery pager rely on this.
        uploadPhoto(other);
        sServer.addFavoriteForTest(me.getString("user_id"), uploadPhoto(other), true);
        FavoritesActivity activity = (FavoritesActivity) openDrawerItem("favviewer", "secret123", "Favourites");
        waitFor(() -> rows(activity, FavoritePhotosFragment.class) == 1);
        RecyclerView photos = listOf(activity, FavoritePhotosFragment.class);
        Screens.texts(photos);
        photos.getChildAt(0).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoritePhotosActivity.class.getName(), next.getComponent().getClassName());
        // The gallery is built from the captured intent, so the extras the favorites screen put on
        // it are what FavoritePhotosActivity receives.
        FavoritePhotosActivity gallery = Robolectric.buildActivity(FavoritePhotosActivity.class, next).setup().get();
        waitFor(() -> {
            ViewPager pager = gallery.findViewById(R.id.vl_view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void noFavoritesLeadToMeetNewFriends() throws Exception {
        registerUser("favnobody", "secret123", 0);
        FavoritesActivity activity = (FavoritesActivity) openDrawerItem("favnobody", "secret123", "Favourites");
        waitFor(() -> viewOf(activity, FavoritePeopleFragment.class) != null
                && Screens.shows(viewOf(activity, FavoritePeopleFragment.class), "You have no favorites yet."));
        // The button is looked up inside the people fragment's view, where the empty screen is
        // shown.
        viewOf(activity, FavoritePeopleFragment.class).findViewById(pelmelin.core.R.id.vl_empty_screen_button).performClick();
        assertEquals(com.obvaria.wmatch.activity.MeetNewFriendsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
