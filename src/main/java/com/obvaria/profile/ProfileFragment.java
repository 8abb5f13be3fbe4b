/*
 * Shows one user's profile (status line, counters, like and friendship controls, verification
 * badges) from a ProfileWarehouse picked by the user id and username in the fragment arguments.
 * The warehouse calls back into onDataRefreshed and onRefreshView, which push the user into the
 * data-binding layout and then draw the status and verification rows by hand. Clicks in the layout
 * reach mBindingEventListener, and each handler first checks that the warehouse is initialized and
 * whether the shown user is the owner. When another user's profile is shown, the session user's
 * own warehouse is watched as well, only so that the one-shot command from the arguments can wait
 * for owner data. Flags for one-time prompts and the executed command survive recreation through
 * the saved state.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.dialog.VerificationInfoDialog;
import com.obvaria.main.SplashActivity;
import com.obvaria.model.UserDetails;
import com.obvaria.model.VerificationItem;
import com.obvaria.preferences.activity.UserInfoPreferencesActivity;
import com.obvaria.preferences.dialog.DialogPreferencesChangeEmail;
import com.obvaria.profile.dialog.ChangeStatusDialog;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentProfileBinding;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.ShowcaseActivity;
import com.obvaria.util.UIUtils;
import com.obvaria.util.Utils;
import com.obvaria.wmatch.activity.LikesActivity;

import java.util.List;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.UserOnboardUtils;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.ProfileWarehouse;
import pelmelin.core.warehouse.ProfileWarehouseListener;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseView;
import pelmelin.core.warehouse.helper.ChangeEmailHelper;
import pelmelin.core.warehouse.helper.ConversationHelper;

public class ProfileFragment extends ObvaRiaFragment implements WarehouseView, WarehouseListener, ChangeStatusDialog.ChangeStatusDialogInteractionListener, ProfileWarehouseListener {
    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_COMMAND = "command";
    private static final String TAG_EDIT_STATUS_DIALOG = "editStatusDialog";
    /**
     * Request codes passed to startActivityForResult, told apart again in onActivityResult; both
     * must stay distinct.
     */
    private static final int ACTION_EDIT_PROFILE = 1001;
    private static final int SHOWCASE_REQUEST_CODE = 1002;
    private static final String STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED = "uploadPhoto";
    private static final String STATE_SHOWCASE_DISPLAYED = "showcase";
    private static final String COMMAND_EXECUTED = "commandExecuted";
    /**
     * Counters above STATS_LIMIT are shortened by integer division by STATS_ROUND in getStatText.
     */
    private static final int STATS_LIMIT = 10000;
    private static final int STATS_ROUND = 1000;
    /**
     * The host activity, cast in onAttach and cleared in onDetach, so it is null outside
     * attachment.
     */
    ProfileFragmentInteractionListener mListener;
    private FragmentProfileBinding mBinding;
    private String mUserId;
    private String mUsername;
    /**
     * Created lazily by getWarehouse from mUserId and mUsername, so it must not be used before
     * onExtractArguments has run.
     */
    private ProfileWarehouse<UserDetails> mWarehouse;
    /**
     * The session user's warehouse, created only when the shown profile belongs to someone else;
     * otherwise it stays null.
     */
    private ProfileWarehouse<UserDetails> mOwnerProfileWarehouse;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While true, onDestroyView keeps
     * the owner-warehouse reference.
     */
    private boolean mStateSaved;
    /**
     * Set once the add-photo prompt has been shown, so that rotation or another refresh does not
     * show it again.
     */
    private boolean mUploadPhotoDialogDisplayed;
    /**
     * Set when the onboarding showcase is scheduled; saved with the state so it runs at most once
     * per fragment instance.
     */
    private boolean mShowcaseHasShown;
    /**
     * Guards executeCommand so the argument command runs once, even after the fragment is
     * recreated.
     */
    private boolean mCommandExecuted;
    private String mCommand;
    /**
     * Becomes true when any refreshed warehouse holds the owner's data; the verification command
     * and dialog wait for it.
     */
    private boolean mOwnerDataLoaded;
    /**
     * Bound to the layout through setListener in onCreateView, so the click attributes in the
     * layout call these methods.
     */
    private ProfileEventListener mBindingEventListener = new ProfileEventListener() {
        @Override
        public void onProfilePictureClicked() {
            mListener.displayPhotosTab();
        }

        @Override
        public void onEditStatusClicked() {
            // A click before the first load does nothing, because getUser is only read from an
            // initialized warehouse.
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (user.isOwner()) {
                    displayStatusEditDialog();
                }
            }
        }

        @Override
        public void onToggleLikeClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (!user.isOwner()) {
                    toggleLike(true);
                }
            }
        }

        @Override
        public void onToggleFriendshipStatusClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (!user.isOwner())
                    toggleFriendship(true);
            }
        }

        @Override
        public void onStartConversationClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (!user.isOwner())
                    ConversationHelper.startConversation(getWarehouse().getUser(), mConversationListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            defaultNetworkError();
                        }
                    });
            }
        }

        @Override
        public void onEditPersonalInfoClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (user.isOwner())
                    UserInfoPreferencesActivity.startActivityForResult(getActivity(), ACTION_EDIT_PROFILE, ProfileFragment.this);
            }
        }

        @Override
        public void onUploadPhotoClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (warehouse.isInitialized()) {
                UserDetails user = warehouse.getUser();
                if (user.isOwner())
                    mListener.showAddPhotoDialog(true);
            }
        }

        @Override
        public void onFriendStatsClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (!warehouse.isInitialized())
                return;
            // With zero friends the tap is ignored, so an empty list screen is never opened.
            int friendCount = warehouse.getUser().getFriendCount();
            if (friendCount > 0)
                ProfileFriendsActivity.startActivity(getActivity(), getWarehouse().getUser().getUsername());
        }

        @Override
        public void onLikeStatsClicked() {
            ProfileWarehouse<UserDetails> warehouse = getWarehouse();
            if (!warehouse.isInitialized())
                return;
            UserDetails user = warehouse.getUser();
            int likeCount = user.getLikeCount();
            if (likeCount > 0) {
                // The owner sees their own likes screen, while another user's likes are opened by
                // that user's id; zero likes opens nothing.
                if (user.isOwner()) {
                    LikesActivity.startActivity(getActivity());
                } else {
                    ProfileLikesActivity.startActivity(getActivity(), user.getUserId());
                }
            }

        }
    };
    /**
     * Handles the start-conversation response and returns early when isUnavailable reports the
     * fragment can no longer use its activity, since the helper needs getActivity.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mConversationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject, boolean b, boolean b1) {
            if (isUnavailable())
                return;
            ConversationDialogHelper.onConversationResponse(getActivity(), getWarehouse().getUser().getUserId(), getWarehouse().getUser().getUsername(), jsonObject, mJSONInflaterHost);
        }
    };

    public ProfileFragment() {
    }

    /**
     * Packs the three values into the argument bundle so they are restored with the fragment;
     * command may be null, in which case executeCommand never acts.
     */
    public static ProfileFragment newInstance(String userId, String username, String command) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        args.putString(PARAM_USERNAME, username);
        args.putString(PARAM_COMMAND, command);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        mUserId = arguments.getString(PARAM_USER_ID);
        mUsername = arguments.getString(PARAM_USERNAME);
        mCommand = arguments.getString(PARAM_COMMAND);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three one-time flags are restored before any refresh, so a recreated fragment does
        // not repeat the prompts or the command.
        if (savedInstanceState != null) {
            mUploadPhotoDialogDisplayed = savedInstanceState.getBoolean(STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED);
            mShowcaseHasShown = savedInstanceState.getBoolean(STATE_SHOWCASE_DISPLAYED);
            mCommandExecuted = savedInstanceState.getBoolean(COMMAND_EXECUTED);
        }
        // An already initialized warehouse from the factory is asked for fresh data instead of
        // being shown as it is.
        if (getWarehouse().isInitialized()) {
            getWarehouse().refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so that a later onDestroyView without a state save releases the
        // owner-warehouse reference.
        mStateSaved = false;

        // Null when the shown profile is the session user's own, and then no owner listener is
        // registered.
        ProfileWarehouse<UserDetails> warehouse = getOwnerProfileWareHouse();
        if (warehouse != null) {
            warehouse.registerListener(this, this);
            if (warehouse.isInitialized()) {
                // An owner warehouse that already holds data is replayed at once through
                // onDataRefreshed, so mOwnerDataLoaded and the pending command catch up without
                // waiting for a new load.
                onDataRefreshed(warehouse);
            } else {
                warehouse.initialize();
            }
        }
    }

    /**
     * Runs the argument command once the shown profile is loaded. For example,
     * "command_toggle_like" calls toggleLike(true) on the first refresh and sets mCommandExecuted,
     * so later refreshes skip it. An unrecognised command leaves the flag false and is checked
     * again on each refresh.
     */
    private void executeCommand() {
        if (mCommandExecuted || mCommand == null || !getWarehouse().isInitialized())
            return;
        if ("command_toggle_friendship".equals(mCommand)) {
            mCommandExecuted = true;
            toggleFriendship(true);
        } else if ("command_toggle_like".equals(mCommand)) {
            mCommandExecuted = true;
            toggleLike(true);
        } else if ("command_edit_profile".equals(mCommand)) {
            mCommandExecuted = true;
            UserInfoPreferencesActivity.startActivityForResult(getActivity(), ACTION_EDIT_PROFILE, ProfileFragment.this);
        } else if ("command_open_verification_dialog".equals(mCommand)) {
            if (mOwnerDataLoaded && !isUnavailable()) {
                mCommandExecuted = true;
                displayVerificationDialog();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the three one-time flags read back in onCreate, then marks the state as saved for
        // onDestroyView.
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_UPLOAD_PHOTO_DIALOG_DISPLAYED, mUploadPhotoDialogDisplayed);
        outState.putBoolean(STATE_SHOWCASE_DISPLAYED, mShowcaseHasShown);
        outState.putBoolean(COMMAND_EXECUTED, mCommandExecuted);
        mStateSaved = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentProfileBinding.inflate(inflater, container, false);
        mBinding.setListener(mBindingEventListener);

        mBinding.vlSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // Pull-to-refresh reloads the shown profile; the spinner is stopped in onRefreshView when
        // the data returns.
        mBinding.vlSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWarehouse().refreshData();
            }
        });


        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The reference is kept when the state was saved; when the shown profile is the
            // owner's own, mOwnerProfileWarehouse is null and the NullPointerException from this
            // call is caught and ignored.
            if (!mStateSaved)
                mOwnerProfileWarehouse.unregisterReference(this);
        } catch (NullPointerException npe) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement ProfileFragmentInteractionListener fails here with a
        // message naming the activity.
        try {
            mListener = (ProfileFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileFragmentInteractionListener!");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending conversation requests are cancelled each time the fragment pauses.
        ConversationHelper.cancelConversationRequests();
    }


    /**
     * Removing a friend or a pending request asks for confirmation first and then calls the
     * warehouse with false; any other status is toggled at once with the caller's flag.
     */
    private void toggleFriendship(final boolean doFlashRequest) {
        final int friendshipStatus = getWarehouse().getUser().getFriendshipStatus();
        // 1: already friends, 3: friend request pending; both need confirmation before removal
        if (friendshipStatus == 1 || friendshipStatus == 3) {
            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        getWarehouse().toggleFriendship(false);
                    }
                }
            };
            if (friendshipStatus == 1) {
                showConfirmationDialog(getString(R.string.delete_from_friends), getString(R.string.remove_friendship_confirmation), dialogOnClickListener);
            } else {
                showConfirmationDialog(getString(R.string.delete_friend_request), getString(R.string.remove_friendship_request_confirmation), dialogOnClickListener);
            }
        } else {
            // Passes doFlashRequest through unchanged; every caller in this class passes true.
            getWarehouse().toggleFriendship(doFlashRequest);
        }
    }

    /**
     * Unliking needs confirmation, while liking is sent straight to the warehouse.
     */
    private void toggleLike(boolean doFlashRequest) {
        UserDetails userDetails = getWarehouse().getUser();

        if (userDetails.isLiked()) {
            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // The confirmed unlike uses the overload without the flag, and the dialog
                        // is dismissed whichever button was pressed.
                        getWarehouse().toggleLike();
                    }
                    dialogInterface.dismiss();
                }
            };
            showConfirmationDialog(getString(R.string.dislike), getString(R.string.dislike_confirmation), dialogOnClickListener);
        } else {
            getWarehouse().toggleLike(doFlashRequest);
        }

    }

    /**
     * Opens the status editor, filled with the current status, in the child fragment manager; its
     * result comes back through updateStatus.
     */
    private void displayStatusEditDialog() {
        if (!getWarehouse().isInitialized())
            return;

        // Any editor still attached under the same tag is removed in the same transaction, so at
        // most one is shown, and the transaction goes on the back stack.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment editStatusDialog = getChildFragmentManager().findFragmentByTag(TAG_EDIT_STATUS_DIALOG);
        if (editStatusDialog != null) ft.remove(editStatusDialog);
        ft.addToBackStack(null);

        ChangeStatusDialog dialog = ChangeStatusDialog.newInstance(getWarehouse().getUser().getPersonalInfo().getStatus());
        dialog.setListener(this);
        // show commits the transaction, and the IllegalStateException it throws once the state has
        // been saved is caught, so the tap is dropped.
        try {
            dialog.show(ft, TAG_EDIT_STATUS_DIALOG);
        } catch (IllegalStateException e) {
        }
    }


    /**
     * Shows the verification info dialog through the parent fragment manager, only after both the
     * shown profile and the owner data have loaded and the fragment is available.
     */
    private void displayVerificationDialog() {
        if (!getWarehouse().isInitialized()) {
            return;
        }
        if (isUnavailable() || !mOwnerDataLoaded) {
            return;
        }
        // An earlier copy under the same tag is removed in this transaction before the new one is
        // added, as in displayStatusEditDialog.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment editStatusDialog = getFragmentManager().findFragmentByTag("VerificationInfoDialog");
        if (editStatusDialog != null) ft.remove(editStatusDialog);
        ft.addToBackStack(null);

        VerificationInfoDialog dialog = VerificationInfoDialog.newInstance();
        dialog.setListener(new VerificationInfoDialog.VerificationInfoDialogListener() {
            @Override
            public void verificationDialogItemClicked(String type) {
                onVerificationItemClicked(type);
            }
        });
        dialog.show(ft, "VerificationInfoDialog");
    }

    /**
     * Starts verification of the given type for the session user; a visitor who is not logged in
     * is sent to SplashActivity instead.
     */
    private void onVerificationItemClicked(String type) {
        // Both verification callbacks refresh or toast through this fragment, so they are only
        // built after the login and initialization checks pass.
        if (Utils.isUserLoggedIn(getContext())) {
            if (!getWarehouse().isInitialized()) {
                return;
            }
            VerificationCallback verificationCallback = new VerificationCallback() {
                @Override
                public void onSuccess(int method, JSONObject jsonObject) {
                    getWarehouse().refreshData();
                    String flash = jsonObject.optString("flash");
                    if (!TextUtils.isEmpty(flash)) {
                        ContextUtils.showToast(getActivity(), flash);
                    }
                }

                @Override
                public void onFailed(int method, String message) {
                    ContextUtils.showToast(getActivity(), message);
                }
            };
            // Only "twitter", "email" and "google_plus" start anything; phone types such as
            // "digits" and "account_kit" fall through the switch without action.
            switch (type) {
                case "twitter":
                    VerificationHandler.getInstance(ProfileFragment.this).verifyByTwitter(getActivity(), verificationCallback);
                    break;
                case "email":
                    ChangeEmailHelper.changeEmail(ProfileFragment.this, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean fromCache, boolean finished) {
                            // The email dialog opens only when the response carries a non-null
                            // "confirmed" field and the activity is still alive and not finishing.
                            if (response.has("confirmed") && !response.isNull("confirmed")) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    new DialogPreferencesChangeEmail(getActivity(), response).show();
                                }
                            }
                        }
                    });
                    break;
                case "google_plus":
                    VerificationHandler.getInstance(ProfileFragment.this).verifyByGoogle(getActivity(), verificationCallback);
                    break;
            }
        } else {
            // Passes false and null to the splash screen.
            SplashActivity.startActivity(getActivity(), false, null);

        }
    }

    @Override
    public ProfileWarehouse<UserDetails> getWarehouse() {
        if (mWarehouse == null)
            mWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance(mUserId, mUsername);

        return mWarehouse;
    }

    private ProfileWarehouse<UserDetails> getOwnerProfileWareHouse() {
        // mUserId must be non-null here; the owner warehouse is created and referenced only when
        // mUserId differs from the session user id.
        if (mOwnerProfileWarehouse == null && !mUserId.equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            mOwnerProfileWarehouse = ObvaRiaApplication.getInstance().getProfileWarehouseFactory().getInstance();
            mOwnerProfileWarehouse.registerReference(this);
        }
        return mOwnerProfileWarehouse;
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        ProfileWarehouse profileWarehouse = (ProfileWarehouse) warehouse;

        if (profileWarehouse.getUser().isOwner()) {
            mOwnerDataLoaded = true;
        }

        // The command runs before the redraw, so a toggle started here is already reflected in the
        // data the redraw reads.
        executeCommand();
        onRefreshView(warehouse);
    }

    @Override
    public void onRefreshView(Warehouse warehouse) {
        // Refreshes of the owner warehouse stop here, so only the shown profile's data reaches the
        // layout.
        if (warehouse != getWarehouse())
            return;

        // Stops the pull-to-refresh spinner on each completed load of the shown profile.
        mBinding.vlSwipeRefreshLayout.setRefreshing(false);

        final UserDetails user = getWarehouse().getUser();
        mBinding.setUser(user);
        mBinding.executePendingBindings();


        drawStatusView(user);

        if (user.isOwner()) {
            // Right after registration the showcase is run once: the profile tab is selected, and
            // after a 1000 ms delay the showcase starts for the upload view if the fragment still
            // has an activity.
            if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED && ShowcaseActivity.canBeShown(mBinding.ivUploadPhoto) && !mShowcaseHasShown) {
                mListener.displayProfileTab();

                mShowcaseHasShown = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            startActivityForResult(ShowcaseActivity.getActivityIntent(getActivity(), mBinding.ivUploadPhoto), SHOWCASE_REQUEST_CODE);
                    }
                }, 1000);

            } else if (!UserOnboardUtils.isOnboarding() && user.getPhotoCount() == 0 && !mUploadPhotoDialogDisplayed) {
                // Outside onboarding, an owner with zero photos is prompted once to add one;
                // mUploadPhotoDialogDisplayed keeps it from repeating.
                mListener.showAddPhotoDialog(true);
                mUploadPhotoDialogDisplayed = true;
            }
        }

        // The list is cleared before each draw, so repeated refreshes do not pile up verification
        // rows.
        mBinding.verificationList.removeAllViews();
        drawVerificationView(user);
    }


    /**
     * For other users the status frame loses its background, edit icon and hint, and an empty
     * status hides the whole holder; the owner keeps the editable look.
     */
    private void drawStatusView(UserDetails user) {

        if (!user.isOwner()) {
            if (Build.VERSION.SDK_INT < 16) {
                mBinding.profileStatusFrame.setBackgroundDrawable(null);
            } else {
                mBinding.profileStatusFrame.setBackground(null);
            }
            mBinding.editStatusImage.setVisibility(View.GONE);
            mBinding.profileStatusFrame.invalidate();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A left margin of -1 dp is applied only when an activity is available to convert it,
            // otherwise zero.
            params.setMargins(getActivity() != null ? UIUtils.dpToPx(getActivity(), -1) : 0, 0, 0, 0);
            mBinding.txtStatus.setGravity(Gravity.START);
            mBinding.txtStatus.setLayoutParams(params);
            mBinding.txtStatus.setHint("");
            mBinding.txtStatus.invalidate();
        }

        String status = user.getPersonalInfo().getStatus();
        if (!TextUtils.isEmpty(status)) {
            // Newlines become spaces, and a status made only of spaces is then cleared; for
            // example "\n \n" becomes "   ", matches the pattern and is shown as "".
            status = status.replace('\n', ' ');
            if (status.matches("  *")) {// remove whitespace only msgs
                status = "";
            }
            mBinding.txtStatus.setText(status);
            // For other users a status that became empty after cleaning hides the holder, just
            // like a null or empty one.
            if (!user.isOwner() && status.isEmpty()) {
                mBinding.profileStatusHolder.setVisibility(View.GONE);
            }
        } else if (!user.isOwner()) {
            mBinding.profileStatusHolder.setVisibility(View.GONE);
        } else {
            // For the owner an empty status is still written, so no stale text stays in the field.
            mBinding.txtStatus.setText(status);
        }

    }

    /**
     * Other users show verification only when verified, and then with just their verified items;
     * the owner sees every item, plus the explanation text while unverified.
     */
    private void drawVerificationView(UserDetails user) {
        if (!user.isOwner()) {
            if (user.isVerified()) {
                mBinding.profileVerificationTextView.setText(getResources().getString(R.string.verification_verified));
                drawVerificationList(user);
            } else {
                mBinding.profileVerificationHolder.setVisibility(View.GONE);
            }
        } else {
            // The explanation view is added to verificationList only when the owner is unverified
            // and the text is non-empty.
            if (!user.isVerified() && user.getVerificationText() != null && !user.getVerificationText().isEmpty()) {
                mBinding.profileVerifyExplanationTextView.setText(user.getVerificationText());
                mBinding.verificationList.addView(mBinding.profileVerifyExplanationTextView);
            }
            drawVerificationList(user);
        }
    }

    /**
     * Rows are added in the order of getVerificationItems.
     */
    private void drawVerificationList(UserDetails user) {

        List<VerificationItem> verificationItems = user.getVerificationItems();
        for (int i = 0; i < verificationItems.size(); i++) {
            drawVerificationType(user, verificationItems.get(i));
        }

    }

    /**
     * Inflates one verification row with icon, colour and subtitle for its type, and wires the
     * click to start verification for the owner or to open the info dialog for others.
     */
    private void drawVerificationType(UserDetails user, VerificationItem type) {
        String verificationValue = type.getType();
        boolean mIsVerified = type.isVerified();
        int mFollowers = type.getFriendCount();

        // Visitors never see unverified items; only the owner sees them, as tasks to complete.
        if (!user.isOwner() && !mIsVerified)
            return;

        View verificationTypeView = LayoutInflater.from(getContext()).inflate(R.layout.item_verification, null);
        int iconType = 0;
        String mVerificationTitle = "";
        String mVerificationSubtitle = "";
        // These defaults remain for a type not listed in the switch: no icon, empty title and the
        // default colour.
        int mCircleBackgroundResource = R.color.verification_default;

        switch (verificationValue) {
            case "twitter":
                iconType = R.drawable.verification_twitter;
                mVerificationTitle = "Twitter";
                if (mIsVerified) {
                    mVerificationSubtitle = getResources().getString(R.string.verification_subtitle_followers, mFollowers);
                    mCircleBackgroundResource = R.color.verification_twitter;
                } else {
                    mCircleBackgroundResource = R.color.verification_default;
                }
                break;
            case "google_plus":
                iconType = R.drawable.google;
                mVerificationTitle = "Google";
                if (mIsVerified) {
                    mVerificationSubtitle = getResources().getString(R.string.verification_verified);
                    mCircleBackgroundResource = R.color.verification_google;
                } else {
                    mCircleBackgroundResource = R.color.verification_default;
                }
                break;
            case "email":
                iconType = R.drawable.verification_email;
                mVerificationTitle = getResources().getString(R.string.verification_email);
                if (mIsVerified) {
                    mVerificationSubtitle = getResources().getString(R.string.verification_verified);
                    mCircleBackgroundResource = R.color.verification_email;
                } else {
                    mCircleBackgroundResource = R.color.verification_default;
                }
                break;
            case "digits":
            case "account_kit":
                iconType = R.drawable.verification_phone;
                mVerificationTitle = getResources().getString(R.string.verification_phone_number);
                if (mIsVerified) {
                    mVerificationSubtitle = getResources().getString(R.string.verification_verified);
                    mCircleBackgroundResource = R.color.verification_phone;
                } else {
                    mCircleBackgroundResource = R.color.verification_default;
                }
                break;

        }

        TextView verifyTitleTextView = (TextView) verificationTypeView.findViewById(R.id.verification_title);
        verifyTitleTextView.setText(mVerificationTitle);
        TextView verifySubtitleTextView = (TextView) verificationTypeView.findViewById(R.id.verification_subtitle);
        // An empty subtitle means the item is unverified, so it gets the not-verified text and
        // colour; verified Twitter shows the follower count instead.
        if (mVerificationSubtitle.isEmpty()) {
            mVerificationSubtitle = getResources().getString(R.string.verification_not_verified);
            verifySubtitleTextView.setTextColor(getResources().getColor(R.color.verification_text_not_verified));
        }
        verifySubtitleTextView.setText(mVerificationSubtitle);
        ImageView verificationWebIcon = (ImageView) verificationTypeView.findViewById(R.id.verification_icon);
        // The icon background must be a GradientDrawable for this cast; when it is null the colour
        // and stroke are skipped.
        GradientDrawable iconBackground = (GradientDrawable) verificationWebIcon.getBackground();
        if (iconBackground != null) {
            iconBackground.setColor(getResources().getColor(mCircleBackgroundResource));
        }
        verificationWebIcon.setImageResource(iconType);

        // Google gets special handling: a verified icon gets a 1 px stroke in the default colour,
        // and an unverified icon is tinted with a solid white filter.
        if (verificationValue.equals("google_plus")) {
            if (mIsVerified) {
                if (iconBackground != null) {
                    iconBackground.setStroke(1, getResources().getColor(R.color.verification_default));
                }
            } else {
                verificationWebIcon.setColorFilter(getResources().getColor(pelmelin.core.R.color.tw__solid_white));
            }
        }

        ImageView verifyImageView = (ImageView) verificationTypeView.findViewById(R.id.verification_verify);
        View verificationItem = verificationTypeView.findViewById(R.id.verification_item);

        // The type string is stored as the tag so the click handler can read it back from the
        // view.
        verifyImageView.setTag(verificationValue);
        verificationItem.setTag(verificationValue);
        // Owner: a verified item hides its verify mark and has no click, while an unverified one
        // starts verification of its type. Visitor: every shown row opens the info dialog.
        if (user.isOwner()) {
            if (mIsVerified) {
                verifyImageView.setVisibility(View.GONE);
            } else {
                verificationItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVerificationItemClicked((String) view.getTag());
                    }
                });
            }
        } else {
            if (mIsVerified) {
                verifyImageView.setVisibility(View.GONE);
            }
            verificationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayVerificationDialog();
                }
            });
        }

        mBinding.verificationList.addView(verificationTypeView);
    }

    @Override
    public void updateStatus(String text) {
        getWarehouse().updateStatus(text);
    }

    /**
     * Returning from the profile editor reloads the profile; a showcase that ends with RESULT_OK
     * continues as if the upload button was pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTION_EDIT_PROFILE:
                getWarehouse().refreshData();
                break;
            case SHOWCASE_REQUEST_CODE:
                // Goes through the same handler as the button, so the owner and initialization
                // checks still apply.
                if (resultCode == Activity.RESULT_OK)
                    mBindingEventListener.onUploadPhotoClicked();
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the button id; a question mark is
     * appended to the title.
     */
    private void showConfirmationDialog(String title, String content, DialogInterface.OnClickListener dialogClickListener) {
        new ObvaRiaDialogBuilder(getActivity())
                .setMessage(content)
                .setTitle(title + "?")
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .show();
    }

    /**
     * Values above 10000 are shown in thousands through integer division, for example 12345
     * becomes 12 and 10999 becomes 10; exactly 10000 is still shown in full as "10000".
     */
    public static String getStatText(Context context, int value) {
        if (value > STATS_LIMIT) {
            return context.getResources().getString(R.string.profile_stats_k, value / STATS_ROUND);
        } else {
            return Integer.valueOf(value).toString();
        }
    }

    @Override
    public void onLikeStatusChanged() {
        // Only rebinds the user, without redrawing the status or verification views.
        final UserDetails user = getWarehouse().getUser();
        mBinding.setUser(user);
        mBinding.executePendingBindings();
    }

    @Override
    public void onFriendshipStatusChanged(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.showLongToast(getActivity(), message);
        }

        final UserDetails user = getWarehouse().getUser();
        mBinding.setUser(user);
        mBinding.executePendingBindings();
    }

    @Override
    public void onFriendshipStatusError() {

    }

    @Override
    public void onFriendshipStatusPrivacyError(String errorMessage) {
        new ObvaRiaDialogBuilder(getActivity())
                .setMessage(errorMessage)
                .setPositiveButton("OK", null)
                .show();

        // After the privacy message, all bindings are flagged as changed so the layout reads the
        // user again.
        mBinding.notifyChange();
    }

    @Override
    public void onBlockStatusChanged() {

    }

    @Override
    public void onProfileError() {
        // A profile that fails to load closes the hosting activity, when there is one.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onProfileEdited() {

    }

    @Override
    public void onVideosUpdated() {

    }

    /**
     * Click callbacks that the profile layout calls through its bound listener.
     */
    public interface ProfileEventListener {
        void onProfilePictureClicked();

        void onEditStatusClicked();

        void onFriendStatsClicked();

        void onLikeStatsClicked();

        void onToggleLikeClicked();

        void onToggleFriendshipStatusClicked();

        void onStartConversationClicked();

        void onEditPersonalInfoClicked();

        void onUploadPhotoClicked();

    }

    /**
     * What the host activity must provide, beyond the upload-photo callbacks, so the fragment can
     * switch tabs.
     */
    public interface ProfileFragmentInteractionListener extends UploadPhotoInteractionListener {

        void displayPhotosTab();

        void displayProfileTab();

    }

}
