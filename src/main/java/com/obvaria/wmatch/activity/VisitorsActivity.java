/*
 * Hosts the visitors list in a navigation-drawer screen and offers a clear-all action from its
 * menu. onResume either adds a new VisitorsFragment to the empty container or picks up the
 * fragment already there, so mVisitorsFragment points at the displayed list. The clear action
 * opens a yes/no dialog, and only yes asks that fragment's warehouse to clear the visitors.
 */
package com.obvaria.wmatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.VisitorsFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class VisitorsActivity extends NavigationDrawerActivity {

    /**
     * Set only in onResume, whether the fragment was just created or was already in the container;
     * read when yes is pressed in the clear dialog.
     */
    private VisitorsFragment mVisitorsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // Returns true so the inflated menu with the clear action is shown.
        inflater.inflate(R.menu.menu_visitors, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        if (f == null) {
            mVisitorsFragment = VisitorsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vg_fragment, mVisitorsFragment).commit();
        } else if (f instanceof VisitorsFragment) {
            // A fragment the manager restored is reused rather than replaced, so the clear action
            // acts on the list that is on screen.
            mVisitorsFragment = (VisitorsFragment) f;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear) {
            clearVisitors();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearVisitors() {
        // One listener serves both dialog buttons and tells them apart by which; the no button
        // falls to the default case and does nothing.
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mVisitorsFragment.getWarehouse().clearVisitors();
                    break;
                default:
                    break;
                }
            }
        };

        new ObvaRiaDialogBuilder(VisitorsActivity.this).setTitle(getString(R.string.ClearAll) + "?")
                .setMessage(R.string.delete_visitors_confirmation).setPositiveButton(R.string.yes, ocl)
                .setNegativeButton(R.string.no, ocl).show();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_VISITORS;
    }
}
