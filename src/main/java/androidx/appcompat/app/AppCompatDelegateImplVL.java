/*
 * Swaps the window-decor action bar for one backed by a Toolbar when the host is an Activity, and
 * rewires the window callback to match. Passing a toolbar installs a ToolbarActionBar whose
 * wrapped callback takes window events; passing null drops the action bar and restores the plain
 * callback.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class AppCompatDelegateImplVL extends AppCompatDelegateImpl {

    public AppCompatDelegateImplVL(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // Hosts that are not activities are left unchanged, since the title lookup and finish
        // below need an Activity.
        if (!(this.mOriginalWindowCallback instanceof Activity)) {
            return;
        }
        ActionBar ab = getSupportActionBar();
        if (ab instanceof WindowDecorActionBar) {
            throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
        }
        this.mMenuInflater = null;
        if (ab != null) {
            // The old action bar is torn down before the new one replaces it.
            ab.onDestroy();
        }
        if (toolbar != null) {
            ToolbarActionBar tbab = new ToolbarActionBar(toolbar, ((Activity) this.mContext).getTitle(), this.mAppCompatWindowCallback);
            this.mActionBar = tbab;
            // The wrapper from ToolbarActionBar takes over the window's callback so window and
            // menu events reach the toolbar action bar.
            this.mWindow.setCallback(tbab.getWrappedWindowCallback());
            // The toolbar's navigation icon simply finishes the activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ((Activity) AppCompatDelegateImplVL.this.mContext).finish();
                }
            });
        } else {
            this.mActionBar = null;
            this.mWindow.setCallback(this.mAppCompatWindowCallback);
        }
    }

    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    public void invalidateOptionsMenu() {
    }
}
