/*
 * Drives the screen shown before a random video call: it shows the user's coin or point balance,
 * the current gender filter with its charge message, and a button that starts the search. All
 * configuration is read from the host activity, which onAttach casts to the provider and listener
 * interfaces, and every config read goes through getConfig(), so it always reflects the last entry
 * stored by onEntry. onResume applies any cached entry that already has a signaling token, then
 * asks VideoChatHelper for a fresh one. That request reports back to onEntryRefreshedListener,
 * which stores the config, logs into Agora RTM and rebuilds the views. A search click passes
 * through the one-time community rules dialog, then the camera permission check, then the coin
 * check, and only then calls matchListener.startSearching.
 */
package com.obvaria.videochat.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.ObvaRiaAnimationUtils;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatRandomCallListener;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.activities.VideoChatCallHistoryActivity;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.dialogs.NdNetworkImageDialog;
import com.obvaria.videochat.dialogs.VideoChatNotEnoughCoinsDialog;
import com.obvaria.videochat.dialogs.VideoChatOnlineUsersDialog;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;
import com.obvaria.videochat.helpers.VideoChatSharedPrefHelper;
import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * Host activity must implement VideoChatListener, VideoChatConfigProvider and
 * VideoChatRandomCallListener. It is also cast to VideoChatRandomCallActivity and
 * ObvaRiaActivity.
 */
public class VideoChatRandomCallReadyFragment extends ObvaRiaFragment implements View.OnClickListener,
        PermissionManager.PermissionListener {
    /**
     * Bundle key written by newInstance(boolean) and read back in onExtractArguments.
     */
    private static final String ARG_NOTIF = "notification";
    /**
     * Set in onAttach, which runs before onCreate, so onCreate and every later callback can read
     * config through it.
     */
    private VideoChatConfigProvider configProvider;
    private ActionBar mActionBar;
    /**
     * Containers for inflated dropdown menus. A child count above zero is how this class tells
     * that a menu is open. The gender container is assigned only on the first tap of the gender
     * button, so handlers null-check both fields before use.
     */
    private LinearLayout genderSelectionContainer, regionSelectionContainer;
    private View dropDownGenderMenu;
    /**
     * Looked up again each time the gender menu is inflated, so setGender must only run from that
     * menu's click handlers, after the lookup.
     */
    private RadioButton rbBoth, rbMale, rbFemale;
    private boolean fromNotification;
    /**
     * Current search criteria, seeded in onCreate from config. The gender value also decides
     * whether the coin check applies before searching.
     */
    private String mSelectedRegion;
    private int mSelectedGender;

    private VideoChatListener matchListener;
    private VideoChatRandomCallListener randomCallListener;
    private int selectedRegionIndex;

    /**
     * Request code that onActivityResult compares against; a RESULT_OK with this code re-runs the
     * permission and coin check.
     */
    private static final int KEY_CODE_COIN_ACTIVITY = 13;

    /**
     * Gender codes as used in config and server calls. GENDER_BOTH (-1) is free and always
     * selectable; the other two may be locked or cost coins.
     */
    private final int GENDER_FEMALE = 1;
    private final int GENDER_MALE = 0;
    private final int GENDER_BOTH = -1;

    /**
     * Prevents the subscription screen from opening twice while it is already up; set when it is
     * started and cleared by the next onResume, once the user has returned from it.
     */
    private boolean subscriptionBeingShown;
    private final String KEY_NAVIGATE_USING_BACK = "navigatedUsingBackButton";
    /**
     * Persistent preference key. While it is false, the search button shows the community rules
     * dialog instead of searching.
     */
    private static final String KEY_COMMUNITY_DIALOG_SEEN = "community_dialog_seen";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_SHOW_TYPE = "showType";
    /**
     * Compared with the config's show type; when equal, points and a point icon are shown in place
     * of coins.
     */
    private static final String KEY_POINTS = "points";

    /**
     * Stores the notification flag in the arguments bundle so it survives fragment recreation.
     */
    public static VideoChatRandomCallReadyFragment newInstance(boolean fromNotification) {
        VideoChatRandomCallReadyFragment fragment = new VideoChatRandomCallReadyFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NOTIF, fromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static VideoChatRandomCallReadyFragment newInstance() {
        return new VideoChatRandomCallReadyFragment();
    }

    /**
     * Shows the promotion dialog only when the config asks for it. Its button closes the dialog
     * and opens the coin store, and any dismissal reports the dialog as seen to the config's
     * callback URL.
     */
    private void showConfigDialogs() {
        //promotion dialog is to be shown now
        if (configProvider.getConfig().isShouldShowPromotionDialog()) {
            NdNetworkImageDialog promotionDialog = new NdNetworkImageDialog(configProvider.getConfig().getBackgroundImagePromotionDialog(),
                    configProvider.getConfig().getCheapCoinsOnEntryDialogButtonText(),
                    configProvider.getConfig().getCheapCoinsOnEntryDialogButtonTextColor(),
                    configProvider.getConfig().getCheapCoinsOnEntryDialogButtonBackgroundColor(),
                    configProvider.getConfig().isCloseButtonBlackOnPromotionDialog());

            promotionDialog.setListener(new NdNetworkImageDialog.NdOneButtonDialogListener() {
                @Override
                public void onButtonClicked() {
                    promotionDialog.dismiss();
                    //goToCoins promotionDialog
                    NdInAppBillingCoinActivity.start(getNonNullContext());
                }
            });

            promotionDialog.setDismissDialogListener(new NdNetworkImageDialog.NdOneButtonDismissDialogListener() {
                @Override
                public void onDialogDismissed() {
                    //tell server that promotionDialog is seen
                    sendPromotionDialogSeenEvent(configProvider.getConfig().getPromotionDialogCallbackUrl());
                }
            });

            // show() throws once the fragment manager's state has been saved, so the fallback adds
            // the dialog through a transaction committed with state loss allowed.
            if (getFragmentManager() != null) {
                try {
                    promotionDialog.show(getFragmentManager(), "promotionDialog");
                } catch (Exception e) {
                    getFragmentManager().beginTransaction().add(promotionDialog, "promotionDialog").commitAllowingStateLoss();
                }
            }
        }
    }

    private void sendPromotionDialogSeenEvent(String callBackUrl) {
        // Fire-and-forget GET with no parameters; the response is ignored.
        sendVolleyRequestToServer(Request.Method.GET, callBackUrl, new HashMap<String, String>(), new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean isFirstResponse) {

            }
        });
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        super.onExtractArguments(args);
        // Defaults to false when the key is absent.
        fromNotification = args.getBoolean(ARG_NOTIF, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The bottom navigation is hidden here but shown again in onCreateView, so it is visible
        // once the view exists, until a search begins.
        if (getActivity() != null)
            ((VideoChatRandomCallActivity) getActivity()).hideBottomNavigation();
        // Seeds the search criteria, which setGender later changes and sends to the server.
        mSelectedGender = configProvider.getConfig().getGenderSelection();
        mSelectedRegion = configProvider.getConfig().getSelectedRegionServerKey();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_coin, menu);
        View menuItem = menu.findItem(R.id.menu_coin).getActionView();
        TextView amountText = menuItem.findViewById(R.id.tv_amount);
        ImageView coinIcon = menuItem.findViewById(pelmelin.core.R.id.iv_icon);

        // Any show type other than points falls back to coins. Coins are numeric and wrapped in
        // String.valueOf, while points are passed to setText as returned.
        if (!configProvider.getConfig().getShowType().equals(KEY_POINTS)) {
            amountText.setText(String.valueOf(configProvider.getConfig().getCoins()));
        } else {
            coinIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.point_icon_18));
            amountText.setText(configProvider.getConfig().getPoints());
        }
        // The whole action view acts as the button and opens the coin store through the entry
        // listener.
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEntryRefreshedListener.openCoinsActivity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar may have been hidden elsewhere, so it is fetched and shown again on every
        // resume.
        if (getActivity() != null)
            mActionBar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.show();
        // A cached entry with a signaling token is applied at once with onResume true, which
        // rebuilds the view and logs in but skips the promotion dialog. The fresh request after it
        // reports to the same listener.
        if (configProvider.getConfig() != null && !TextUtils.isEmpty(configProvider.getConfig().getSignalingToken()))
            onEntryRefreshedListener.onEntry(configProvider.getConfig(), true);
        VideoChatHelper.randomVideoCallEntry(onEntryRefreshedListener, getContext());
        // Rebuilds the options menu so the balance reflects the current config.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();

        //again no need to show back press vip dialog again, user pressed back press for vip dialog
        if (subscriptionBeingShown)
            subscriptionBeingShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_video_chat_ready, container, false);
        // Builds the views from the current config; onEntry calls initializeView again after each
        // refresh.
        initializeView(mainView);
        if (getActivity() != null)
            ((VideoChatRandomCallActivity) getActivity()).showBottomNavigation();
        setHasOptionsMenu(true);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the VIP subscription screen when the user came back with the back button, the
        // config allows it, and it is not already showing, then reports that it was shown.
        if (VideoChatSharedPrefHelper.navigatedUsingBack() && configProvider.getConfig().isShouldShowVIPDialog() && getContext() != null && !subscriptionBeingShown) {
            VideoSubscriptionActivity.start(getContext());
            subscriptionBeingShown = true;
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIP_DIALOG_ON_BACK_PRESS_SHOWN, null, null, null, null);
        }
        //clear the back navigation flag
        VideoChatSharedPrefHelper.removeNavigationWithBackArrow();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Shows the rules dialog with texts from config. It cannot be cancelled, so OK is the only way
     * out; OK saves the seen flag, continues to the permission and coin check, then dismisses.
     * Nothing happens when the fragment has no context.
     */
    private void showCommunityRulesDialog() {
        if (getContext() != null) {
            final Dialog dialog = new Dialog(getContext());
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.video_chat_community_rules_dialog);
            TextView okbutton = dialog.findViewById(R.id.tv_ok);
            TextView midText = dialog.findViewById(R.id.tv_mid_text);
            okbutton.setText(configProvider.getConfig().getOneTimeDialogButtonText());
            midText.setText(configProvider.getConfig().getOneTimeDialogWarningText());
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean(KEY_COMMUNITY_DIALOG_SEEN, true);
                    checkVideoChatPermissionAndLookForACall();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both is always allowed; female or male needs the matching config permission. For example,
     * female with canSelectFemale false returns false, and setGender then opens the subscription
     * screen instead.
     */
    private boolean canUserSelectGender(int genderSelection) {
        return genderSelection == GENDER_BOTH || (genderSelection == GENDER_FEMALE && configProvider.getConfig().canSelectFemale()) || (genderSelection == GENDER_MALE && configProvider.getConfig().canSelectMale());
    }

    /**
     * sends event to server when user clicks on a gender
     *
     * @param genderSelection
     */
    private void sendGenderSelectionEvent(int genderSelection) {
        // Runs before the permission check in setGender, so refused selections are reported too.
        // Each event is skipped when the activity marks its label as disabled.
        if (getActivity() != null) {
            if (genderSelection == GENDER_BOTH) {
                if (!((VideoChatRandomCallActivity) getActivity()).isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_BOTH_CLICKED.getLabel()))
                    VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_BOTH_CLICKED, "", "", "", null);
            } else if (genderSelection == GENDER_MALE) {
                if (!((VideoChatRandomCallActivity) getActivity()).isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_MALE_CLICKED.getLabel()))
                    VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_MALE_CLICKED, "", "", "", null);
            } else if (genderSelection == GENDER_FEMALE) {
                if (!((VideoChatRandomCallActivity) getActivity()).isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_FEMALE_CLICKED.getLabel()))
                    VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_FEMALE_CLICKED, "", "", "", null);
            }
        }
    }

    /**
     * Maps a gender code to its config message; any unknown code, such as 5, falls through to the
     * both message.
     */
    private String getGenderChargeMessage(int gender) {
        switch (gender) {
            case GENDER_BOTH:
                return configProvider.getConfig().getBothChargeMessage();
            case GENDER_MALE:
                return configProvider.getConfig().getMaleChargeMessage();
            case GENDER_FEMALE:
                return configProvider.getConfig().getFemaleChargeMessage();
            default:
                break;
        }
        return configProvider.getConfig().getBothChargeMessage();
    }

    /**
     * Focus in touch mode lets the view receive key events. Back is consumed on ACTION_UP only
     * while a menu is open, closing the gender menu first. Otherwise it returns false, and the
     * activity handles back as usual.
     */
    private void setBackButtonListener(View parentView) {
        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus();
        parentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (genderSelectionContainer != null && genderSelectionContainer.getChildCount() != 0) {
                        hideSelectionMenu(genderSelectionContainer);
                        return true;
                    } else if (regionSelectionContainer != null && regionSelectionContainer.getChildCount() != 0) {
                        hideSelectionMenu(regionSelectionContainer);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called at view creation and again after each entry refresh, so every listener set here is
     * replaced on each call. Any gender code other than both or female is shown as male.
     */
    private void initializeView(final View view) {
        View selectMatchButton = view.findViewById(R.id.iv_search_match);
        selectMatchButton.setOnClickListener(this);
        NetworkImageView networkImageView = view.findViewById(R.id.niv_background_image);
        networkImageView.setImageUrl(configProvider.getConfig().getPhoto720(), VLCoreApplication.getInstance().getImageLoader());
        setBackButtonListener(view);

        // Initialize Gender Views
        if (configProvider.getConfig().getGenderSelection() == GENDER_BOTH) {
            ImageView genderIcon = view.findViewById(R.id.iv_gender);
            genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_genderselection_28_dp));
            TextView genderText = view.findViewById(R.id.tv_gender);
            genderText.setText(getString(R.string.Both));
            setGenderChangeChargeMessage(view, GENDER_BOTH);
        } else if (configProvider.getConfig().getGenderSelection() == GENDER_FEMALE) {
            ImageView genderIcon = view.findViewById(R.id.iv_gender);
            genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_female));
            setGenderChangeChargeMessage(view, GENDER_FEMALE);
            TextView genderText = view.findViewById(R.id.tv_gender);
            genderText.setText(getString(R.string.Women));
        } else {
            ImageView genderIcon = view.findViewById(R.id.iv_gender);
            genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_male));
            setGenderChangeChargeMessage(view, GENDER_MALE);
            TextView genderText = view.findViewById(R.id.tv_gender);
            genderText.setText(getString(R.string.Men));
        }

        final ImageView callHistoryIcon = view.findViewById(R.id.iv_call_history);
        ImageView onlineUserIcon = view.findViewById(R.id.iv_online_users);
        // Visibility of the online users icon follows the config on every rebuild; its click opens
        // the dialog and reports the click.
        if (configProvider.getConfig().isEntryOnlineUsersVisible()) {
            onlineUserIcon.setVisibility(View.VISIBLE);
        } else {
            onlineUserIcon.setVisibility(View.GONE);
        }

        onlineUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoChatOnlineUsersDialog.showDialog(getFragmentManager());
                VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_ENTRY_ONLINE_USERS_CLICKED, null, null, null, null);
            }
        });

        // The history icon gets its click listener only when history is not empty. The click
        // reports an event, unless disabled, and opens the history screen.
        if (configProvider.getConfig().isHistoryEmpty()) {
            callHistoryIcon.setVisibility(View.GONE);
        } else {
            callHistoryIcon.setVisibility(View.VISIBLE);
            callHistoryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && !((VideoChatRandomCallActivity) getActivity()).isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_HISTORY_CLICKED.getLabel()))
                        VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_HISTORY_CLICKED, "", "", null, null);
                    VideoChatCallHistoryActivity.start(getContext());
                }
            });
        }
        // Clicking the background closes any open selection menu

        final View randomCallBackground = view.findViewById(R.id.rl_video_chat_ready_view_holder);
        // Closes at most one open menu per tap, gender first.
        randomCallBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genderSelectionContainer != null && genderSelectionContainer.getChildCount() != 0) {
                    hideSelectionMenu(genderSelectionContainer);
                } else if (regionSelectionContainer != null && regionSelectionContainer.getChildCount() != 0) {
                    hideSelectionMenu(regionSelectionContainer);
                }
            }
        });

        // Gender View Container
        final View genderMenuButton = view.findViewById(R.id.button_select_gender);
        genderMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each click and kept in the field, so the back key and background
                // handlers can close this menu.
                genderSelectionContainer = view.findViewById(R.id.ll_dropdown_gender_menu_holder);
                // Tapping the button while the menu is open closes it. Otherwise any open region
                // menu is closed first, so only one menu shows at a time.
                if (genderSelectionContainer.getChildCount() != 0) {
                    hideSelectionMenu(genderSelectionContainer);
                } else {
                    if (regionSelectionContainer != null && regionSelectionContainer.getChildCount() != 0) {
                        hideSelectionMenu(regionSelectionContainer);
                    }
                    // With attachToRoot true, inflate returns the container itself, so the expand
                    // animation and the radio button lookups act on the container.
                    dropDownGenderMenu = getLayoutInflater().inflate(R.layout.video_chat_gender_selection_menu, genderSelectionContainer, true);
                    showSelectionMenu(dropDownGenderMenu, false);

                    RelativeLayout femaleSelectionBtn = dropDownGenderMenu.findViewById(R.id.rl_gender_female);
                    RelativeLayout maleSelectionBtn = dropDownGenderMenu.findViewById(R.id.rl_gender_male);
                    RelativeLayout bothSelectionBtn = dropDownGenderMenu.findViewById(R.id.rl_gender_both);
                    rbBoth = dropDownGenderMenu.findViewById(R.id.rb_both);
                    rbFemale = dropDownGenderMenu.findViewById(R.id.rb_female);
                    rbMale = dropDownGenderMenu.findViewById(R.id.rb_male);
                    // Radio state starts from the config's gender, not mSelectedGender, until a
                    // refreshed entry updates the config.
                    if (configProvider.getConfig().getGenderSelection() == GENDER_BOTH)
                        rbBoth.setChecked(true);
                    else if (configProvider.getConfig().getGenderSelection() == GENDER_FEMALE)
                        rbFemale.setChecked(true);
                    else rbMale.setChecked(true);
                    femaleSelectionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setGender(GENDER_FEMALE);
                        }
                    });
                    maleSelectionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setGender(GENDER_MALE);
                        }
                    });
                    bothSelectionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setGender(GENDER_BOTH);
                        }
                    });
                }
            }
        });

        TextView coinAmount = view.findViewById(R.id.tv_coin_amount);
        // In points mode the icon is swapped and the text is made white; in coins mode only the
        // amount is set.
        if (configProvider.getConfig().getShowType().equals(KEY_POINTS)) {
            ImageView userCoins = view.findViewById(R.id.iv_user_coins);
            userCoins.setImageResource(R.drawable.point_icon_18);
            coinAmount.setText(configProvider.getConfig().getPoints());
            coinAmount.setTextColor(getResources().getColor(pelmelin.core.R.color.tw__solid_white));
        } else {
            coinAmount.setText(String.valueOf(configProvider.getConfig().getCoins()));
        }

        TextView topUpMessage = view.findViewById(R.id.tv_top_up_message);
        topUpMessage.setText(configProvider.getConfig().getTopUpMessage());

        // The top-up header is only ever hidden here, never shown again, on a rebuild.
        if (configProvider.getConfig().getShouldTopUpMessageHide()) {
            view.findViewById(R.id.ll_top_up_coins_header).setVisibility(View.GONE);
        }
    }

    /**
     * Each branch writes the message for the given gender into the same charge text view.
     */
    private void setGenderChangeChargeMessage(View view, int gender) {
        if (gender == GENDER_FEMALE) {
            TextView chargeMessageText = view.findViewById(R.id.tv_charge_info);
            chargeMessageText.setText(getGenderChargeMessage(gender));
        } else if (gender == GENDER_MALE) {
            TextView chargeMessageText = view.findViewById(R.id.tv_charge_info);
            chargeMessageText.setText(getGenderChargeMessage(gender));
        } else {
            TextView chargeMessageText = view.findViewById(R.id.tv_charge_info);
            chargeMessageText.setText(getGenderChargeMessage(gender));
        }
    }

    /**
     * An allowed choice updates the radios, stores the gender and sends the new criteria with the
     * current region. The helper's reply goes to onEntryRefreshedListener, which rebuilds the
     * screen, and then the menu closes. A locked choice leaves the menu open and opens the
     * subscription screen unless it is already showing.
     */
    private void setGender(int selectedGender) {
        sendGenderSelectionEvent(selectedGender);
        if (canUserSelectGender(selectedGender)) {
            if (selectedGender == GENDER_FEMALE) {
                rbFemale.setChecked(true);
                rbMale.setChecked(false);
                rbBoth.setChecked(false);
            } else if (selectedGender == GENDER_MALE) {
                rbMale.setChecked(true);
                rbFemale.setChecked(false);
                rbBoth.setChecked(false);
            } else {
                rbBoth.setChecked(true);
                rbMale.setChecked(false);
                rbFemale.setChecked(false);
            }
            mSelectedGender = selectedGender;
            VideoChatHelper.changeSearchCriteria(selectedGender, mSelectedRegion, onEntryRefreshedListener, getContext());
            hideSelectionMenu(genderSelectionContainer);
        } else {
            if (!subscriptionBeingShown) {
                matchListener.showVideoChatSubscriptionActivity();
                subscriptionBeingShown = true;
            }
        }

    }

    /**
     * @param menu   -- the container to be expanded/collapsed.
     * @param region -- true for region, false for gender
     */
    private void showSelectionMenu(View menu, boolean region) {
        // Expands over 300 ms with deceleration. The region height is row height times country
        // count, so 4 countries with a 40px row give 160px; the gender menu uses a single fixed
        // dimension.
        ObvaRiaAnimationUtils.animateHeightTo(menu,
                region ? getResources().getDimensionPixelSize(R.dimen.video_chat_region_selection_row_height) * configProvider.getConfig().getCountries().size() :
                        getResources().getDimensionPixelSize(R.dimen.video_chat_gender_selection_height),
                300, new DecelerateInterpolator());
    }

    /**
     * Collapses to zero height, then empties the container when the animation ends. That brings
     * the child count back to zero, which the other handlers read as closed; until then the menu
     * still counts as open.
     */
    private void hideSelectionMenu(final View menu) {
        ObvaRiaAnimationUtils.animateHeightTo(menu, 0, 300, new DecelerateInterpolator(),
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((LinearLayout) menu).removeAllViews();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the host does not implement the interface; all
        // three point to the same activity.
        matchListener = (VideoChatListener) context;
        configProvider = (VideoChatConfigProvider) context;
        randomCallListener = (VideoChatRandomCallListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void displayPurchaseCoinDialog() {
        // Gives the dialog the coins needed for a gender search and the current balance.
        VideoChatNotEnoughCoinsDialog.showDialog(getFragmentManager(),
                configProvider.getConfig().getGenderChangeRequiredCoin(),
                configProvider.getConfig().getCoins());
    }

    /**
     * Receives entries from VideoChatHelper, both at resume and after a criteria change. It also
     * serves as the coin store opener and the error handler.
     */
    private VideoChatRandomCallListener onEntryRefreshedListener = new VideoChatRandomCallListener() {
        @Override
        public void onEntry(VideoChatRandomCallEntry entry, final boolean onResume) {
            // Stored first, so the login below and the view rebuild read the new entry.
            configProvider.setConfig(entry);

            final Activity currentActivity = getActivity();
            AgoraRtmHelper agoraRtmHelper = AgoraRtmHelper.Companion.getInstance(getNonNullContext());
            // Logs into Agora RTM with the entry's signaling credentials. Success does nothing;
            // failure shows a snackbar only while the view exists.
            agoraRtmHelper.login(configProvider.getConfig().getSignalingUsername(),
                    configProvider.getConfig().getSignalingToken(), new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void responseInfo) {

                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {
                            if (getView() != null)
                                Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
                        }
                    });
            if (currentActivity != null) {
                currentActivity.invalidateOptionsMenu();
                // runOnUiThread runs the rebuild on the main thread, at once if already there. The
                // rebuild is skipped when the view is gone, and promotion dialogs appear only for
                // entries not applied from onResume.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View mainView = getView();
                        if (mainView != null) {
                            mPermissionCheckRequired = false;
                            if (!onResume) showConfigDialogs();
                            initializeView(mainView);
                        }
                    }
                });
            }
        }

        @Override
        public void openCoinsActivity() {
            if (getContext() != null) NdInAppBillingCoinActivity.start(getContext());
        }


        @Override
        public void onEntryError() {
            final Activity currentActivity = getActivity();
            // Any entry failure closes the whole activity.
            if (currentActivity != null) currentActivity.finish();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with the coin request code resumes the search flow.
        if (resultCode == Activity.RESULT_OK && requestCode == KEY_CODE_COIN_ACTIVITY) {
            checkVideoChatPermissionAndLookForACall();
        }
    }

    /**
     * Starts true and is cleared whenever an entry is applied to a live view.
     */
    private boolean mPermissionCheckRequired = true;

    @Override
    public void onClick(View view) {
        // Only the search button is wired to this listener. Until the rules dialog has been
        // accepted once, it opens that dialog instead of searching.
        if (view.getId() == R.id.iv_search_match) {
            if (!VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(KEY_COMMUNITY_DIALOG_SEEN, false)) {
                showCommunityRulesDialog();
            } else {
                checkVideoChatPermissionAndLookForACall();
            }
        }
    }

    /*
     *  checks video permission and coin sufficiency before searching for a call
     */
    private void checkVideoChatPermissionAndLookForACall() {
        // Permission is checked before coins. Without permission, the state manager is told the
        // app is waiting, and the flow reports back through the three permission callbacks below.
        if (!VideoChatPermissionManager.hasVideoPermission(getNonNullContext())) {
            VideoChatStateManager.getInstance().onEvent(VideoChatEvent.WAITING_FOR_PERMISSIONS);
            VideoChatPermissionManager.startVideoPermissionFlow(getActivity(), isUnavailable(), this);
        } else if (mSelectedGender == GENDER_BOTH || configProvider.getConfig().getGenderChangeRequiredCoin() <= configProvider.getConfig().getCoins()) {
            if (getActivity() != null) {
                ((VideoChatRandomCallActivity) getActivity()).hideBottomNavigation();
            }
            lookForACall();
        } else {
            displayPurchaseCoinDialog();
        }

    }


    /**
     * starts searching for a match and reports the search click to the server
     */
    private void lookForACall() {
        // Starts the search through the host, then reports the click unless that event is
        // disabled.
        matchListener.startSearching();
        if (getActivity() != null && !((VideoChatRandomCallActivity) getActivity()).isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_SEARCH_CLICKED.getLabel()))
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_SEARCH_CLICKED, "", "", null, null);
    }

    @Override
    public void onPermissionGranted() {
        // Re-runs the whole check, so the coin condition still applies after permission is
        // granted.
        checkVideoChatPermissionAndLookForACall();
    }

    @Override
    public void onPermissionDenied() {
        // Denial and blocking both leave for the find-a-friend screen with FLAG_ACTIVITY_NEW_TASK.
        FindAFriendManager.startFafActivity(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onPermissionBlocked() {
        FindAFriendManager.startFafActivity(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
