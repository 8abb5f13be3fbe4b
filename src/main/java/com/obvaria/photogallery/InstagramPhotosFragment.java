/*
 * Shows the user's Instagram photos in the shared selectable grid, with its own warehouse and
 * Instagram empty-state icon and text. When the warehouse asks for verification, it hands over a
 * token and username, and the fragment runs Instagram verification with them. Success refreshes
 * both this photo warehouse and the profile warehouse. Failure shows any server message and closes
 * the screen. Upload results go to the base class's progress bar.
 */
package com.obvaria.photogallery;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;
import com.obvaria.util.Utils;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.warehouse.InstagramPhotosWarehouse;
import pelmelin.core.warehouse.InstagramPhotosWarehouseListener;

public class InstagramPhotosFragment extends SocialPhotosFragment
        implements InstagramPhotosWarehouseListener {

    private InstagramPhotosWarehouse mWarehouse;

    public static InstagramPhotosFragment newInstance(boolean fromProfile) {
        InstagramPhotosFragment fragment = new InstagramPhotosFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(SocialPhotosActivity.EXTRA_FROM_PROFILE, fromProfile);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public InstagramPhotosWarehouse getWarehouse() {
        // Fetched lazily from the application's Instagram warehouse factory and cached for later
        // calls.
        if (mWarehouse == null)
            mWarehouse =
                    ObvaRiaApplication.getInstance().getInstagramPhotosWarehouseFactory().getInstance();
        return mWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        // The button text is 0, while the icon and text below are Instagram-specific.
        return 0;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_instagram;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.we_could_not_find_any_photos_in_your_instagram_account;
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    @Override
    public void onVerificationRequired(String token, String username) {
        // Verification needs an activity context, so the request is skipped when the fragment is
        // detached.
        if (getActivity() != null)
            VerificationHandler.getInstance(getVolleyProxy())
                               .verifyByInstagram(getActivity(), token, username,
                                       new VerificationCallback() {
                                           @Override
                                           public void onSuccess(int statusCode, JSONObject data) {
                                               // After verification the photo list is reloaded, and
                                               // the profile warehouse is refreshed too.
                                               getWarehouse().refreshData();
                                               VLCoreApplication.getInstance().getProfileWarehouseFactory()
                                                                .refresh();
                                           }

                                           @Override
                                           public void onFailed(int statusCode, String message) {
                                               // The callback can arrive after the fragment is
                                               // detached; returning early keeps getActivity() from
                                               // being used while null.
                                               if (getActivity() == null) return;
                                               // A null or empty message only skips the toast; the
                                               // screen still closes below.
                                               if (!TextUtils.isEmpty(message)) {
                                                   Utils.showLongToast(getActivity(), message);
                                               }
                                               getActivity().finish();
                                           }
                                       });
    }

    @Override
    public void onPhotosUploaded(JSONObject result) {
        // The same hand-off as in the Facebook fragment: handlePostImageResult runs when the bar
        // finishes.
        mFakeProgressBar.uploadFinished(result);
    }
}
