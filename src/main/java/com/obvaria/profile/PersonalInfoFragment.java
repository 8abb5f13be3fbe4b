/*
 * Shows a user's profile details by binding the warehouse's UserDetails into a data-bound layout
 * each time the warehouse reports fresh data, then redrawing the about-me text by hand.
 * Swipe-to-refresh and a result for REQUEST_CODE_PERSONAL_INFO both ask the warehouse to reload,
 * and that reload ends in onDataRefreshed. Education and about-me edits change the current
 * PersonalInfo in place and hand it to editUser; the other edit buttons open separate preference
 * activities. The warehouse is built lazily from the ids read in onExtractArguments, so those must
 * be extracted before the first getWarehouse call, or it is built with null ids.
 */
package com.obvaria.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.model.PersonalInfo;
import com.obvaria.model.UserDetails;
import com.obvaria.preferences.activity.UserInfoBasicPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoFavoritesPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoMoreAboutPreferencesActivity;
import com.obvaria.profile.dialog.ChangeStatusDialog;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentInfoBinding;

import pelmelin.core.warehouse.ProfileWarehouse;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseView;

/**
 * updateStatus is the callback ChangeStatusDialog reaches through setListener; onDataRefreshed is
 * the warehouse callback that drives every redraw.
 */
public class PersonalInfoFragment extends ObvaRiaFragment
        implements WarehouseView, WarehouseListener, ChangeStatusDialog.ChangeStatusDialogInteractionListener {

    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_USERNAME = "username";
    /**
     * The only request code onActivityResult reacts to; any other code is ignored.
     */
    private static final int REQUEST_CODE_PERSONAL_INFO = 1001;
    /**
     * Tag used to find an already shown about-me dialog so it is replaced rather than stacked.
     */
    private static final String TAG_EDIT_STATUS_DIALOG = "editStatusDialog";

    private FragmentInfoBinding mLayoutBinding;

    private ProfileWarehouse<UserDetails> mWarehouse;

    private String mUserId;
    private String mUsername;

    /**
     * Both ids go into the argument bundle so they are still available when the fragment is
     * recreated and onExtractArguments reads them back.
     */
    public static PersonalInfoFragment newInstance(String userId, String username) {
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        args.putString(PARAM_USERNAME, username);
        personalInfoFragment.setArguments(args);

        return personalInfoFragment;
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        mUserId = args.getString(PARAM_USER_ID);
        mUsername = args.getString(PARAM_USERNAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mLayoutBinding = FragmentInfoBinding.inflate(inflater, container, false);

        mLayoutBinding.vlSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // The pull gesture only starts a reload; the spinner is stopped later in onDataRefreshed.
        mLayoutBinding.vlSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWarehouse().refreshData();
            }
        });

        return mLayoutBinding.getRoot();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // Stops the spinner for every refresh, whether the swipe or onActivityResult started it.
        mLayoutBinding.vlSwipeRefreshLayout.setRefreshing(false);

        UserDetails user = getWarehouse().getUser();

        mLayoutBinding.setUser(user);
        // The layout's click bindings call into mEventHandler, so it is bound together with the
        // user.
        mLayoutBinding.setListener(mEventHandler);
        // Applies the bindings now rather than on the next frame, so they are in place before
        // drawAboutMeView changes the same views directly.
        mLayoutBinding.executePendingBindings();

        drawAboutMeView(user);
    }

    /**
     * Non-owners lose the edit frame, icon and hint; then the text is chosen: "\n \n" becomes
     * three spaces, which counts as blank and shows not_filled to others but "" to the owner. Null
     * or empty text shows not_filled to others and stays empty for the owner, so the hint stays
     * visible.
     */
    private void drawAboutMeView(UserDetails user) {
        String aboutMeText;

        if (!user.isOwner()) {
            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                mLayoutBinding.infoAboutMeFrame.setBackgroundDrawable(null);
            } else {
                mLayoutBinding.infoAboutMeFrame.setBackground(null);
            }
            mLayoutBinding.infoAboutMeEditImage.setVisibility(View.GONE);

            // Full-width params with start gravity make the read-only text fill the row instead of
            // keeping the editable layout's sizing.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            mLayoutBinding.infoAboutMeTxt.setGravity(Gravity.START);
            mLayoutBinding.infoAboutMeTxt.setLayoutParams(layoutParams);

            mLayoutBinding.infoAboutMeTxt.setHint("");
            mLayoutBinding.infoAboutMeTxt.invalidate();
        }

        aboutMeText = user.getPersonalInfo().getInfo();
        if (!TextUtils.isEmpty(aboutMeText)) {
            aboutMeText = aboutMeText.replace('\n', ' ');
            // matches anchors the whole string, so this is true only when every character is a
            // space; tabs or other whitespace do not count.
            if (aboutMeText.matches("  *")) {
                if (!user.isOwner()) {
                    aboutMeText = getResources().getString(R.string.not_filled);
                } else {
                    aboutMeText = "";
                }
            }
        } else {
            if (!user.isOwner()) {
                aboutMeText = getResources().getString(R.string.not_filled);
            }
        }
        mLayoutBinding.infoAboutMeTxt.setText(aboutMeText);
    }

    @Override
    public ProfileWarehouse<UserDetails> getWarehouse() {
        // Created once from the factory keyed by user id and username, then cached for every later
        // call.
        if (mWarehouse == null)
            mWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance(mUserId, mUsername);

        return mWarehouse;
    }

    PersonalInfoEventListener mEventHandler = new PersonalInfoEventListener() {
        @Override
        public void onBasicInfoEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoBasicPreferencesActivity.class));
        }

        @Override
        public void onMoreEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoMoreAboutPreferencesActivity.class));
        }

        @Override
        public void onEducationEditClicked() {
            // The current education value preselects that index in education_array; choosing an
            // item saves it immediately and closes the dialog, while cancel changes nothing.
            new ObvaRiaDialogBuilder(getActivity())
                    .setSingleChoiceItems(R.array.education_array, getWarehouse().getUser().getPersonalInfo().getEducation(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads PersonalInfo at click time, not when the dialog
                                    // opened, and modifies that object in place before submitting
                                    // it.
                                    PersonalInfo personalInfo = getWarehouse().getUser().getPersonalInfo();
                                    personalInfo.setEducation(which);
                                    getWarehouse().editUser(personalInfo);
                                    dialog.dismiss();
                                }
                            })
                    .setTitle(R.string.Education)
                    .setNegativeButton(R.string.app_cancel, null)
                    .show();
        }

        @Override
        public void onFavoritesEditClicked() {
            startActivity(new Intent(getActivity(), UserInfoFavoritesPreferencesActivity.class));
        }

        @Override
        public void onAboutMeClicked() {
            // Taps do nothing until the warehouse is initialized, and never on another user's
            // profile.
            if (getWarehouse().isInitialized() && getWarehouse().getUser().isOwner()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                // Removing any earlier dialog in the same transaction keeps only one on screen;
                // the back stack entry lets Back pop the dialog.
                Fragment prevEditStatusDialog = getChildFragmentManager().findFragmentByTag(TAG_EDIT_STATUS_DIALOG);
                if (prevEditStatusDialog != null) {
                    ft.remove(prevEditStatusDialog);
                }
                ft.addToBackStack(null);

                ChangeStatusDialog changeStatusDialog = ChangeStatusDialog.newInstance(getWarehouse().getUser().getPersonalInfo().getInfo(), getResources
                        ().getString(R.string.AboutYou));
                changeStatusDialog.setListener(PersonalInfoFragment.this);
                // show commits the transaction, which throws IllegalStateException once the host's
                // state is saved; it is swallowed, so the dialog simply does not appear.
                try {
                    changeStatusDialog.show(ft, TAG_EDIT_STATUS_DIALOG);
                } catch (IllegalStateException e) {

                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked; a matching request code alone triggers the reload.
        switch (requestCode) {
            case REQUEST_CODE_PERSONAL_INFO:
                getWarehouse().refreshData();
                break;
        }
    }

    @Override
    public void updateStatus(String status) {
        // Overwrites the about-me text on the current PersonalInfo object and submits the whole
        // object through editUser.
        PersonalInfo personalInfo = getWarehouse().getUser().getPersonalInfo();
        personalInfo.setInfo(status);
        getWarehouse().editUser(personalInfo);
    }

    public interface PersonalInfoEventListener {
        void onBasicInfoEditClicked();

        void onMoreEditClicked();

        void onEducationEditClicked();

        void onFavoritesEditClicked();

        void onAboutMeClicked();
    }
}
