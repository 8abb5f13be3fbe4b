package com.obvaria.gift;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 101: claiming the daily free coins from the coin store.
 */
public class FreeCoinsTest extends StoryTestSupport {

    @Test
    public void freeCoinsItemAddsCoins() throws Exception {
        JSONObject me = registerUser("freecoiner", "secret123", 0);
        signIn(me);
        NdInAppBillingCoinActivity store = Robolectric.buildActivity(NdInAppBillingCoinActivity.class).setup().get();
        final View root = store.getWindow().getDecorView();
        waitFor(() -> findText(root, "Daily free coins") != null);
        View cell = findText(root, "Daily free coins");
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.rl_inner_item_container).performClick();
        waitFor(() -> call("GET", "gift/list", me.getString("session_id"), null).getInt("totalUserCoins") == 10);
    }
}
