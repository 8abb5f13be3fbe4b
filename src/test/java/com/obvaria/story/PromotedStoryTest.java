/*
 * Checks the promoted strip. The owner buys the VIP product through the payment endpoint and then
 * publishes a story. The viewer's story list must then open the promoted pager from the strip
 * inside the story fragment, and that pager must show the story's description.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The promoted stories strip above the grid opens the promoted pager.
 */
public class PromotedStoryTest extends StoryTestSupport {

    @Test
    public void vipOwnersStoryIsPromotedAndOpens() throws Exception {
        JSONObject me = registerUser("promoviewer", "secret123", 0);
        JSONObject owner = registerUser("promoowner", "secret123", 1);
        // The product and purchase token go as a JSON string in the data field, and the result
        // flag must be true before the test goes on.
        JSONObject purchase = call("POST", "payment/android_payment_dateme_on_match", owner.getString("session_id"),
                Map.of("data", "{\"productId\":\"vip_1_month\",\"purchaseToken\":\"test-purchase-promo\"}"));
        assertEquals(true, purchase.getBoolean("result"));
        publishStory(owner, "Promoted one", 0);
        signIn(me);
        StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        final View strip = list.findViewById(R.id.story_fragment);
        // A one-element array lets the lambda store the RecyclerView it finds, since a lambda can
        // capture only effectively final locals.
        final RecyclerView[] row = new RecyclerView[1];
        waitFor(() -> {
            row[0] = findRecycler(strip);
            // The test waits for more than one item in the adapter and more than one laid-out row;
            // the row that is then tapped is the last one.
            return row[0] != null && row[0].getAdapter() != null && row[0].getAdapter().getItemCount() > 1
                    && row[0].getChildCount() > 1;
        });
        row[0].getChildAt(row[0].getChildCount() - 1).performClick();
        // The tap must have started the promoted pager, not the ordinary story pager.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(PromotedStoryPagerActivity.class.getName(), next.getComponent().getClassName());
        PromotedStoryPagerActivity pager = Robolectric.buildActivity(PromotedStoryPagerActivity.class, next).setup().get();
        final View root = pager.getWindow().getDecorView();
        waitFor(() -> findText(root, "Promoted one") != null);
    }
}
