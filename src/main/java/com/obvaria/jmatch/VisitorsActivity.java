/*
 * Hosts the visitors list: the wrapper layout is titled in onCreate, and VisitorsFragment is
 * attached on resume only when the container holds no fragment. The clear-all menu action goes
 * through a yes/no dialog whose listener finds the fragment again by container id and clears its
 * warehouse. The boost header callback reads the session preferences on each tap to choose an
 * instant purchase or the showcase. Back is offered first to the notification handling of the base
 * activity.
 */
package com.obvaria.jmatch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.social.R;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.fragment.VisitorsFragment;

import java.util.HashMap;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;

/**
 * The visitors of the session user's profile, opened from the home header and from visitor
 * notifications. Hosts VisitorsFragment; its boost header buys or shows the visitors showcase,
 * and the menu clears the list after confirmation.
 */
public class VisitorsActivity extends ObvaRiaActivity implements HeaderPagerBoostTriggerView.OnButtonClickListener {

    private static final String TAG = "VisitorsActivity";

    /**
     * Used as the source by both purchase paths, so the instant purchase and the showcase report
     * the same origin.
     */
    private static final String SHOWCASE_SOURCE = "visitors";

    /**
     * Starts the screen with a plain intent that has no extras and no flags.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VisitorsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentWrapperContentView(R.string.visitors);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the add is skipped whenever the container already holds a
        // fragment, and returning to the screen does not stack a second list.
        addFragmentIfEmpty(VisitorsFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_visitors, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear action is handled here; any other item, such as the home button, is left
        // to the base activity.
        if (item.getItemId() == R.id.action_clear) {
            displayClearVisitorsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button clears the visitors.
     */
    private void displayClearVisitorsDialog() {
        // One listener serves both dialog buttons, so the button id in which is the only way to
        // tell them apart.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // The fragment is looked up when the button is tapped rather than kept in a field,
                // so a fragment recreated while the dialog is open is still found; instanceof is
                // also false when the container is empty.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
                if (fragment instanceof VisitorsFragment) {
                    ((VisitorsFragment) fragment).getWarehouse().clearVisitors();
                }
            }
        };

        // The title is the clear-all string with a question mark appended.
        new ObvaRiaDialogBuilder(this).setTitle(getString(R.string.ClearAll) + "?")
                .setMessage(R.string.delete_visitors_confirmation)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener)
                .show();
    }

    /**
     * The boost header button: buys the configured visitors item at once when the server allows
     * it, otherwise opens the showcase page. Both are tagged with the "visitors" source.
     */
    @Override
    public void onButtonClick() {
        // Read on each tap, so a changed server setting applies without reopening the screen.
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        if (sessionSharedPreferencesManager.isVisitorsShowcaseInstantPurchaseEnabled()) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("source", SHOWCASE_SOURCE);
            // mIabInterceptor comes from the base activity and is passed along with the SKU, item
            // type and source map.
            InAppBillingManager.instantPurchase(this, mIabInterceptor,
                    sessionSharedPreferencesManager.getVisitorsShowcaseSku(),
                    sessionSharedPreferencesManager.getVisitorsShowcaseItemType(), extraData);
        } else {
            InAppBillingShowcaseActivity.start(this, SHOWCASE_SOURCE);
        }
    }

    @Override
    public void onBackPressed() {
        // When the notification handling reports that it dealt with Back, the default finish is
        // skipped.
        if (!onBackPressedFromNotification()) {
            super.onBackPressed();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // Ads are placed on the visitors board of the static ad configuration.
        return StaticAdBoardAddress.SCREEN_VISITORS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_VISITORS;
    }
}
