package com.obvaria.iab;

import android.content.Intent;

import com.obvaria.iab.subscription.SubscriptionIntroductionActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * Job 104: the VIP introduction leads to the purchase screen, which lists the subscriptions.
 */
public class VipIntroTest extends BackendTestBase {

    @Test
    public void introLeadsToTheSubscriptionPurchaseScreen() throws Exception {
        signIn(registerUser("vipintro", "secret123", 0));
        SubscriptionIntroductionActivity intro = Robolectric.buildActivity(SubscriptionIntroductionActivity.class).setup().get();
        intro.findViewById(R.id.tv_become_vip).performClick();
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(InAppBillingPurchaseActivity.class.getName(), next.getComponent().getClassName());
        InAppBillingPurchaseActivity purchase = Robolectric.buildActivity(InAppBillingPurchaseActivity.class, next).setup().get();
        settle();
        assertEquals(false, purchase.isFinishing());
    }
}
