/*
 * Acts on a pending app update recorded in session preferences. A hard update replaces the current
 * activity with HardUpdateActivity, and a soft update shows a dialog once every 21 soft-update
 * calls. The stored update keys are cleared once the installed version code passes
 * forceUpdateVersionCode. dialog2 keeps the last shown dialog so dismissUpdateDialog can close it
 * from another caller.
 */
package com.obvaria.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.main.HardUpdateActivity;
import com.obvaria.social.R;

import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;

public class UpdateForcer {

    private static Dialog dialog2;

    public static void handleUpdate(String updateMethod, Activity updateActivity, boolean hasExceededMaxSoftUpdate, String updateUrl) {
        // Any exception, such as one from a null updateMethod, is caught and dropped, so callers
        // never see a failure from this method.
        try {
            SessionSharedPreferencesManager sm = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
            int forceUpdateVersionCode = sm.getInt("forceUpdateVersionCode", 0);
            // A newer installed version means the forced update is done, so the stored keys are
            // removed and nothing is shown; with no stored value the threshold is 0, so any
            // version code above 0 takes this path.
            if (ContextUtils.getVersionCode() > forceUpdateVersionCode) {
                sm.remove("updateMethod");
                sm.remove("updateUrl");
                sm.remove("forceUpdateVersionCode");
                return;
            }
            // Once hasExceededMaxSoftUpdate is true, a "hard" method takes neither branch, because
            // it is not "soft" either.
            if (updateMethod.equals("hard") && !hasExceededMaxSoftUpdate) {
                Intent intent = new Intent(updateActivity, HardUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("updateUrl", updateUrl);
                updateActivity.finish();
                updateActivity.startActivity(intent);
            } else if (updateMethod.equals("soft")) {
                long launchCount = sm.getLong("forceUpdateLaunchCount", 0);
                // The counter cycles 0 to 20 and wraps back to 0; the dialog appears only when the
                // value read is 0, so it shows on the first call and then on every 21st.
                sm.putLong("forceUpdateLaunchCount", launchCount >= (long)20 ? 0 : launchCount + 1);
                if (launchCount == 0) {
                    showUpdateDialog(updateActivity, updateUrl);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void dismissUpdateDialog() {
        if (dialog2 != null) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }

    public static void showUpdateDialog(final Context mContext, final String updateUrl) {
        // Kept in the static field so dismissUpdateDialog can reach it; the listeners capture the
        // local final copy.
        dialog2 = new Dialog(mContext);
        final Dialog dialog = dialog2;
        dialog.setContentView(R.layout.dialog_update);
        TextView update = (TextView) dialog.findViewById(R.id.tv_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL opens this app's own store listing through a market: link; the
                // fixed package name is used only if getPackageName throws.
                if (updateUrl.equals("")) {
                    String packageName;
                    try {
                        packageName = mContext.getPackageName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageName = "com.obvaria.social";
                    }
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } else {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                }
                dialog.dismiss();
            }
        });
        TextView maybeLater = (TextView) dialog.findViewById(R.id.tv_maybe_later);
        maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the counter to 1 restarts the soft-update cycle, so twenty more
                // handleUpdate calls pass before the dialog returns.
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().putLong("forceUpdateLaunchCount", 1);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
