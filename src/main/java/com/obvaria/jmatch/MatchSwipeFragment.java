/*
 * Shows match candidates as a swipeable card stack, where the match warehouse's ad strategy mixes
 * user profiles with native ad slots, boost and VIP upsell cards and swipe-restriction cards. A
 * swipe or a controller button ends in CardStack.discardTop with a degree. The stack's listener
 * then maps that degree to a like or dislike on the warehouse, and the warehouse reports likes
 * back through onUserLiked so the host activity can react. Profile-screen results are stored in
 * onActivityResult and applied a short time after onResume. Billing warehouses are created lazily,
 * have listeners registered in onCreate and onResume and removed in onPause and onDestroy. The
 * host activity must implement both the interaction and purchase listeners.
 */
package com.obvaria.jmatch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.gift.GiftPickerFragment;
import com.obvaria.iab.core.InAppBillingWarehouse;
import com.obvaria.iab.showcase.BoostCardInAppBillingWarehouse;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.iab.subscription.VIPCardInAppBillingWarehouse;
import com.obvaria.iab.superlike.InAppBillingSuperlikeActivity;
import com.obvaria.model.GiftItem;
import com.obvaria.model.MatchSwipeItem;
import com.obvaria.social.R;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.GiftSenderInterceptor;
import com.obvaria.util.OnlineIconUtils;
import com.obvaria.util.Utils;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;
import com.wenchao.cardstack.CardStack;
import com.wenchao.cardstack.CardUtils;
import com.wenchao.cardstack.DefaultStackEventListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IabActivityInterceptor;
import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.views.countdownview.TimerView;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoManager;
import pelmelin.core.advertisement.rewardedvideo.model.VLRewardedVideo;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.model.IUserItem;
import pelmelin.core.util.BoostVipManager;
import pelmelin.core.util.RestrictionManager;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.MatchWarehouse;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.helper.ConversationHelper;

public class MatchSwipeFragment extends ObvaRiaFragment implements View.OnClickListener, MatchWarehouse.MatchWarehouseListener, GiftPickerFragment.GiftPickerListener, InAppBillingWarehouse.Listener, SuperLikeAnimationHandler, PermissionManager.PermissionListener {

    private static final String TAG = "MatchSwipeFragment";

    // Request code for the profile screen
    private static final int RC_PROFILE = 1005;

    /**
     * Degree passed to discardTop for a dislike: 135 lies inside the 90–270 band that discarded()
     * treats as a dislike.
     */
    private static final int SWIPE_DEGREE_DISLIKE = 135;

    /**
     * Degree passed to discardTop for a like: 45 lies outside the 90–270 band, so discarded()
     * sends it to likeUser.
     */
    private static final int SWIPE_DEGREE_LIKE = 45;

    /**
     * Bundle key under which onSaveInstanceState stores the stack index, read back in
     * onViewStateRestored.
     */
    private static final String STATE_SWIPE_INDEX = "swipeIndex";

    /**
     * Used twice: as the delay before onResume applies a profile result, and as the debounce
     * window between controller-button taps.
     */
    private static final int DELAY_LIKE_MS = 250;

    /**
     * onUserSuperLiked waits DELAY_SUPER_LIKE - 250 = 750 ms before discarding, so the stamp and
     * counter flip can be seen first.
     */
    private static final int DELAY_SUPER_LIKE = 1000;
    /**
     * Filled lazily by getWarehouse(); read it through that method, not directly.
     */
    private MatchWarehouse<MatchSwipeItem> mWarehouse;
    private MatchSwipeInteractionListener mListener;
    /**
     * Wall-clock time in milliseconds before which controller taps are ignored;
     * onControllerClicked moves it forward on every accepted tap.
     */
    private long mEnableButtonsAfter;
    private CardStack mCardStack;
    private MatchItemAdapter mAdapter;
    private View mFlEmptyScreen;
    private IabActivityInterceptor mIabInterceptor;
    private GiftSenderInterceptor mGiftSenderInterceptor;
    private BoostVipManager boostVipManager;
    private BoostCardInAppBillingWarehouse boostCardInAppBillingWarehouse;
    private VIPCardInAppBillingWarehouse vipCardSubscriptionWarehouse;
    private RestrictionManager restrictionManager;
    /**
     * Result code from the profile screen. 0 means nothing pending; onResume acts on 2001 and 2002
     * and then resets it.
     */
    private int mResultReturnedFromProfile;
    /**
     * True until the first like of an ordinary profile has been confirmed through the dialog in
     * swipeEnd.
     */
    private boolean mFirstLike;
    /**
     * True until the first dislike of an ordinary profile has been confirmed through the dialog in
     * swipeEnd.
     */
    private boolean mFirstDislike;
    /**
     * Target of the last video-call tap, kept so onPermissionGranted can place the call once the
     * permission flow returns.
     */
    private Integer mUserId;
    /**
     * Set in onSaveInstanceState; while it is true, onDestroyView leaves the billing warehouse
     * references registered.
     */
    private boolean mStateSaved;
    /**
     * Last known superlike balance, updated by setSuperlike, onUserSuperLiked and hideEmptyScreen.
     */
    private int mSuperlikeCount;
    /**
     * Overlay shown by stampSuperLike and hidden again by the delayed task in onUserSuperLiked.
     */
    private ViewGroup mLlSuperLikeStampController;
    /**
     * The host activity, cast in onAttach; onSuccess notifies it after a card purchase.
     */
    private PurchaseSuccessListener purchaseSuccessListener;
    // Used to manage the flip animation of the superlike counter
    private boolean isFlipable, firstTime;
    /**
     * Default display, read once in onCreate.
     */
    Display display;
    /**
     * Screen size in pixels, filled in onCreate; getView compares it with 720x1184 to pick the
     * small boost and VIP layouts.
     */
    Point size;
    /**
     * Empty callbacks. getView issues a request with this listener for the image two cards ahead
     * so the loader fetches it before that card is shown.
     */
    private ImageLoader.ImageListener mImageLoadListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Shows a new superlike count on the top card's "superlike" view, only when the server switch
     * enables superlikes. isFlipable blocks a second flip while one runs. firstTime makes flipit
     * chain into flipBack, so the number shows briefly and then the icon returns. An empty string
     * skips parsing and flipping; a non-numeric string makes Integer.parseInt throw
     * NumberFormatException. When the top card has no such view the method returns early, so
     * isFlipable stays as it was.
     */
    public void setSuperlike(String string) {
        if (ServerConfiguredSwitch.isSuperlikeEnabled()) {
            if (isFlipable && string.length() != 0) {
                mSuperlikeCount = Integer.parseInt(string);
                if (mCardStack.getTopView() != null) {
                    View superlikeV = mCardStack.getTopView().findViewWithTag("superlike");
                    if (superlikeV == null) {
                        return;
                    } else {
                        TextView superlikeText = (TextView) superlikeV;
                        // Makes the flip show the number briefly and then fall back to the icon;
                        // flipBack sets isFlipable to true again when it ends.
                        firstTime = true;
                        flipit(superlikeText, String.valueOf(mSuperlikeCount));
                    }
                }
            }
            // Cleared whether or not a flip started, so later calls do nothing until flipBack
            // re-enables flipping.
            isFlipable = false;
        }
    }

    /**
     * Creates the boost billing warehouse on first use and registers this fragment as a reference.
     * It captures whatever mIabInterceptor holds at that moment, which is why onCreate builds the
     * interceptor first. onDestroy nulls the field, so a later call builds a new instance.
     */
    private BoostCardInAppBillingWarehouse getBoostCardInAppBillingWarehouse() {
        if (boostCardInAppBillingWarehouse == null) {
            boostCardInAppBillingWarehouse = new BoostCardInAppBillingWarehouse(mIabInterceptor);
            boostCardInAppBillingWarehouse.registerReference(this);
        }
        return boostCardInAppBillingWarehouse;
    }

    /**
     * Same lazy creation as the boost getter, but for the VIP subscription card, and with the same
     * dependence on mIabInterceptor being set first.
     */
    private VIPCardInAppBillingWarehouse getVIPCardInAppBillingWarehouse() {
        if (vipCardSubscriptionWarehouse == null) {
            vipCardSubscriptionWarehouse = new VIPCardInAppBillingWarehouse(mIabInterceptor);
            vipCardSubscriptionWarehouse.registerReference(this);
        }
        return vipCardSubscriptionWarehouse;
    }

    /**
     * Drops the warehouse references only when no instance state was saved. A NullPointerException
     * from either field is caught and ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (!mStateSaved) {
                vipCardSubscriptionWarehouse.unregisterReference(this);
                boostCardInAppBillingWarehouse.unregisterReference(this);
            }
        } catch (NullPointerException e) {

        }

    }

    /**
     * Fades in the stamp overlay while playing R.anim.stamp_effect, with both animations in one
     * set. The listener's callbacks are empty, so the overlay stays visible until onUserSuperLiked
     * hides it. The else branch shows the overlay without animating it.
     */
    @Override
    public void stampSuperLike() {
        if (getActivity().getApplicationContext() != null) {
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            AnimationSet mAnimationSet = new AnimationSet(false);
            mAnimationSet.addAnimation(inAnimation);
            mAnimationSet.addAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.stamp_effect));

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mLlSuperLikeStampController.setVisibility(View.VISIBLE);
            mLlSuperLikeStampController.startAnimation(mAnimationSet);
        } else {
            mLlSuperLikeStampController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both casts must succeed. A host that lacks either interface makes onAttach throw
     * ClassCastException naming the missing interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (MatchSwipeInteractionListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MatchSwipeInteractionListener!");
        }
        try {
            purchaseSuccessListener = (PurchaseSuccessListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement PurchaseSuccessfulListener!");
        }
    }

    /**
     * Sets up the gift sender, the billing interceptor and warehouses, the restriction manager,
     * the onboarding flags and the screen size. This runs before onCreateView, which depends on
     * several of these.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows the first setSuperlike call to flip the counter.
        isFlipable = true;
        mGiftSenderInterceptor = new GiftSenderInterceptor(this, getVolleyProxy());

        if (getActivity() != null) {
            // Must exist before the warehouse getters below run, because they capture it when they
            // create their instances.
            mIabInterceptor = new IabActivityInterceptor(getActivity());
        }
        boostVipManager = BoostVipManager.getInstance(getContext());

        // Initialize and register in-app billing warehouses for later use.
        getBoostCardInAppBillingWarehouse().registerListener(this, this);
        getVIPCardInAppBillingWarehouse().registerListener(this, this);

        restrictionManager = RestrictionManager.getInstance(getContext());

        // Whether the first like/dislike confirmation should still be shown
        mFirstLike = !JMatchOnboardingUtils.isUserSwipedLikeBefore();
        // Both flags come from persisted onboarding state, so each confirmation dialog appears at
        // most once across sessions.
        mFirstDislike = !JMatchOnboardingUtils.isUserSwipedDislikeBefore();
        // getSize stores the display size in pixels into size, which getView later uses to choose
        // card layouts.
        display = getActivity().getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
    }


    /**
     * Stops billing callbacks while the fragment is not in the foreground; onResume registers them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        getVIPCardInAppBillingWarehouse().unregisterListener(this);
        getBoostCardInAppBillingWarehouse().unregisterListener(this);
    }

    /**
     * Inflates the layout, fills in the empty-screen texts and its change-criteria button, and
     * connects the card stack to an adapter that reads from the warehouse's ad strategy. It
     * installs the listener that turns swipes into likes and dislikes, then starts the radar
     * animation and loads the user's own photo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.fragment_match, container, false);

        mFlEmptyScreen = fragView.findViewById(R.id.fl_empty_screen);
        ((ImageView) fragView.findViewById(R.id.vl_empty_screen_icon)).setImageResource(R.drawable.drawer_matches);
        ((TextView) fragView.findViewById(R.id.vl_empty_screen_info)).setText(R.string.empty_screen_matches);

        TextView tvButton = (TextView) fragView.findViewById(R.id.vl_empty_screen_button);
        tvButton.setText(R.string.ChangeCriteriaShort);
        tvButton.setOnClickListener(this);

        mCardStack = (CardStack) fragView.findViewById(R.id.card_stack);
        mAdapter = new MatchItemAdapter(getContext());
        mCardStack.setAdapter(mAdapter);
        mLlSuperLikeStampController = (ViewGroup) fragView.findViewById(R.id.ll_super_like_stamp_controller);
        // Lets the warehouse notify this adapter when data changes; onDestroy unregisters it.
        getWarehouse().registerAdapter(mAdapter);
        mCardStack.setListener(new DefaultStackEventListener(getContext()) {
            @Override
            public boolean swipeEnd(float initialX, float initialY, final float finalX, float finalY, long elapsed) {
                if (super.swipeEnd(initialX, initialY, finalX, finalY, elapsed)) {
                    int degree = CardUtils.directionDegreeYAxis(initialX, initialY, finalX, finalY);

                    final AdStrategy<MatchSwipeItem> strategy = getWarehouse().getAdBoard().getStrategy();
                    // The index counts ad slots, so the strategy resolves it rather than the raw
                    // user list.
                    final MatchSwipeItem item = strategy.getItemAtPosition(mCardStack.getIndex());

                    final String username = item.getDisplayName();

                    // Milliseconds left on the swipe restriction; a positive value with a
                    // restricted card keeps that card locked.
                    long exceedTime = restrictionManager.getCardSwipeExceedTime() - System.currentTimeMillis();
                    if (item.isRestricted() && exceedTime > 0) {
                        return false;
                    }

                    // Dislike band: 100 < degree < 260, for example 135 or 200.
                    if (degree > 100 && degree < 260) {

                        boolean canCancel = true;
                        // Swiping an upsell card away is logged as an impression of that card
                        // type.
                        if (item.isBoostCard()) {
                            VLEventLogger.onCardImpression("inapp");
                        } else if (item.isVipCard()) {
                            VLEventLogger.onCardImpression("subs");
                        }

                        // First-ever dislike of an ordinary profile. The swipe is cancelled and
                        // the flag is saved right away, so the dialog is not shown again. Only the
                        // positive button discards the card; dismissing the dialog leaves the card
                        // on top.
                        if (mFirstDislike && !item.isVipCard() && !item.isBoostCard()) {
                            mFirstDislike = false;
                            canCancel = false;
                            JMatchOnboardingUtils.setUserSwipedDislike();
                            // The string resource holds the literal token "username", which is
                            // replaced with the candidate's display name.
                            new AlertDialog.Builder(getContext()).setMessage(getContext().getString(R.string.are_you_really_not_interested_in_username).replace("username", username)).setPositiveButton(R.string.not_interested, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                                }
                            }).show();
                        }

                        return canCancel;
                    } else if (degree > 280 || degree < 80) {

                        boolean canCancel = true;
                        if (item.isBoostCard()) {
                            VLEventLogger.onCardImpression("inapp");
                        } else if (item.isVipCard()) {
                            VLEventLogger.onCardImpression("subs");
                        }

                        // Same one-time confirmation as the dislike branch, but the positive
                        // button discards with the like degree.
                        if (mFirstLike && !item.isVipCard() && !item.isBoostCard()) {
                            mFirstLike = false;
                            canCancel = false;
                            JMatchOnboardingUtils.setUserSwipedLike();
                            new AlertDialog.Builder(getContext()).setMessage(getContext().getString(R.string.do_you_really_like).replace("username", username)).setPositiveButton(R.string.like, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCardStack.discardTop(SWIPE_DEGREE_LIKE);
                                }
                            }).show();
                        }

                        return canCancel;
                    }
                }

                // Reached when the base listener rejects the swipe or the degree falls in neither
                // band.
                return false;
            }

            @Override
            public void discarded(final int position, int degree) {
                final AdStrategy<MatchSwipeItem> strategy = getWarehouse().getAdBoard().getStrategy();

                if (!strategy.isNativeAd(position)) {
                    MatchSwipeItem item;
                    try {
                        // If the strategy cannot resolve the position, the adapter is redrawn and
                        // the warehouse refetches instead of acting on a like or dislike.
                        item = strategy.getItemAtPosition(position);
                    } catch (Exception e) {
                        mAdapter.notifyDataSetChanged();
                        getWarehouse().refreshData(); // protection
                        return;
                    }

                    // This band (90–270) is wider than swipeEnd's (100–260). Restricted cards skip
                    // the warehouse dislike, but the host still receives onDisliked. Every other
                    // degree calls likeUser without checking the card type.
                    if (degree > 90 && degree < 270/*isDislike*/) {
                        if (!item.isRestricted())
                            getWarehouse().dislikeUser(strategy.getRawPosition(position));

                        mListener.onDisliked(strategy.getRawPosition(position), item);
                    } else {
                        getWarehouse().likeUser(strategy.getRawPosition(position));
                    }
                } else {
                    // Tells the host an ad card was swiped away.
                    mListener.onNativeAdDiscarded();
                    strategy.getNativeAdAtPosition(position);
                }

                // Destroy the native ad two cards behind the discarded one
                int visibleIdx = position - 2;
                // For example, discarding position 5 destroys the ad at position 3 if that slot
                // holds one.
                if (strategy.isNativeAd(visibleIdx))
                    strategy.destroyNativeAd(visibleIdx);


                // End of the deck: with 10 cards, discarding position 9 while the warehouse has no
                // more pages shows the empty screen.
                if (position + 1 == mAdapter.getCount() && !getWarehouse().canLoadMore())
                    showEmptyScreen();
                else if (strategy.isNativeAd(position + 1)) {
                    // An ad slot with no loaded ad is logged as a no-fill and skipped by
                    // discarding it straight away, as long as it lies inside the strategy's count.
                    if (strategy.getCurrentNativeAdAtPosition(position + 1) == null) {
                        if (position + 1 < strategy.getCount()) {
                            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(getWarehouse().getAdBoard().getAddress() + "", 0, NativeAdProviderType.NO_FILL, ""); // LOGS NO FILL
                            mCardStack.discardTop(SWIPE_DEGREE_DISLIKE, 50);
                        }
                    } else {
                        mListener.onNativeAdDisplayed();
                    }
                } else {
                    // Tells the host what kind of card is now on top. Exceptions, such as a
                    // position past the end, are ignored.
                    try {
                        MatchSwipeItem nextItem = strategy.getItemAtPosition(position + 1);
                        if (nextItem.isVipCard())
                            mListener.onVIPCardDisplayed();
                        else if (nextItem.isBoostCard())
                            mListener.onBoostCardDisplayed();
                        else if (nextItem.isRestricted())
                            mListener.onRestrictionCardDisplayed();
                        else
                            mListener.onLikeableItemDisplayed();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void topCardTapped() {
                final MatchSwipeItem item = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(mCardStack.getIndex());

                if (!item.isRestricted() && !item.isBoostCard() && !item.isVipCard())
                    startActivityForResult(ProfileActivity.getStartIntent(getActivity(), item.getUsername(), item.getUserId(), null, false), RC_PROFILE);
            }
        });

        // The radar overlay scales in a loop behind the empty screen.
        Animation animRadarOverlay = AnimationUtils.loadAnimation(getContext(), R.anim.scale_50_to_100_infinite);
        fragView.findViewById(R.id.iv_radar_overlay).setAnimation(animRadarOverlay);
        animRadarOverlay.start();

        // The user's own photo from the session preferences, with the avatar drawable as fallback.
        NetworkImageView niv = (NetworkImageView) fragView.findViewById(R.id.iv_profile_photo);
        niv.setDefaultImageResId(R.drawable.user_avatar);
        niv.setImageUrl(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(), ObvaRiaApplication.getInstance().getImageLoader());

        return fragView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Saves a new restriction end time, then counts down the time left on the card's timer. If the
     * end time has already passed, it lifts the restriction and discards the card as a dislike. A
     * null timer does nothing.
     */
    private void startRestrictionTimer(TimerView timerView) {
        if (timerView != null) {
            restrictionManager.saveRestrictionExceedTime();
            long exceedTime = restrictionManager.getCardSwipeExceedTime() - System.currentTimeMillis();
            if (exceedTime >= 0) {
                timerView.setTimerBoundary(exceedTime, 0);
                timerView.start();
            } else {
                restrictionManager.setCardSwipeRestricted(false);
                mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
            }
        }
    }

    /**
     * After DELAY_LIKE_MS, a native ad found on top is discarded. Otherwise a like or dislike
     * chosen on the profile screen is replayed on the top card. The delay lets the card stack
     * settle after the fragment returns. Billing listeners removed in onPause are registered
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A Handler made with no arguments posts to the looper of the calling thread, which here
        // is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getWarehouse().getAdBoard().getStrategy().isNativeAd(mCardStack.getIndex())) {
                    mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                } else {
                    switch (mResultReturnedFromProfile) {
                        case 2001: // liked on the profile screen
                            mCardStack.discardTop(SWIPE_DEGREE_LIKE);
                            break;

                        case 2002: // disliked on the profile screen
                            mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                            break;
                    }

                    // Cleared only in the non-ad branch, so a pending profile result survives
                    // until the top card is not an ad.
                    mResultReturnedFromProfile = 0;
                }

            }
        }, DELAY_LIKE_MS);

        mGiftSenderInterceptor.onResume();
        getBoostCardInAppBillingWarehouse().registerListener(this, this);
        getVIPCardInAppBillingWarehouse().registerListener(this, this);
    }

    @Override
    public void onDestroy() {
        // The order matters: references are removed first, then the warehouse fields are nulled so
        // the getters build fresh ones.
        getWarehouse().unregisterAdapter(mAdapter);
        getVIPCardInAppBillingWarehouse().unregisterListener(this);
        getBoostCardInAppBillingWarehouse().unregisterListener(this);
        vipCardSubscriptionWarehouse = null;
        boostCardInAppBillingWarehouse = null;
        // Clears the card-origin purchase flags so they do not leak into later purchases.
        setCustomPurchaseValuesToFalse();
        super.onDestroy();
    }

    /**
     * Stores the stack position and the gift sender's state, and marks the state as saved for
     * onDestroyView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SWIPE_INDEX, mCardStack.getIndex());
        mGiftSenderInterceptor.onSaveInstanceState(outState);

        mStateSaved = true;
    }

    /**
     * Puts the saved stack index back only when it differs from the current index, then restores
     * the gift sender's state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            int swipeIndex = savedInstanceState.getInt(STATE_SWIPE_INDEX);
            if (mCardStack.getIndex() != swipeIndex)
                mCardStack.setIndex(swipeIndex);
        }
        mGiftSenderInterceptor.onViewStateRestored(savedInstanceState);
    }

    /**
     * Profile results are stored for onResume and not acted on here; all other request codes go to
     * the gift sender and then to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_PROFILE) {
            mResultReturnedFromProfile = resultCode;
        } else {
            mGiftSenderInterceptor.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDataRefreshed(final Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // Only refreshes of this fragment's warehouse matter. The screen is empty when there are
        // no cards or every card has been swiped, for example 12 cards with the index at 12.
        if (warehouse == getWarehouse()) {
            if (mAdapter.getCount() == 0 || mAdapter.getCount() == mCardStack.getIndex()) {
                showEmptyScreen();
            } else {
                hideEmptyScreen();
            }
        }
    }

    /**
     * Obtains the warehouse from the application factory on first use, keyed by this fragment's
     * reference code.
     */
    @Override
    public MatchWarehouse<MatchSwipeItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getMatchWarehouseFactory().getInstance(getWarehouseReferenceCode());
        }

        return mWarehouse;
    }

    /**
     * Handles the empty-screen button and the buttons on boost, VIP and restriction cards.
     * Restriction buttons run the action string configured for them; an unrecognised action does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vl_empty_screen_button) {
            mListener.onChangeCriteriaClicked();
        } else {
            switch (v.getId()) {
                case R.id.tv_button_1:
                    if (restrictionManager.getRestrictionCardButton1Action().equals("rewardedVideo")) {
                        showRewarded();
                    } else if (restrictionManager.getRestrictionCardButton1Action().equals("becomeVip")) {
                        showVIP();
                    } else if (restrictionManager.getRestrictionCardButton1Action().equals("mobile_web")) {
                        showMobileWeb();
                    }
                    break;

                case R.id.tv_button_2:
                    if (restrictionManager.getRestrictionCardButton2Action().equals("rewardedVideo")) {
                        showRewarded();
                    } else if (restrictionManager.getRestrictionCardButton2Action().equals("becomeVip")) {
                        showVIP();
                    } else if (restrictionManager.getRestrictionCardButton2Action().equals("mobile_web")) {
                        showMobileWeb();
                    }
                    break;

                // Declining an upsell card discards it as a dislike and logs the impression.
                case R.id.tv_no_thanks_boost:
                    mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                    VLEventLogger.onCardImpression("inapp");
                    break;

                case R.id.tv_no_thanks_vip:
                    mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                    VLEventLogger.onCardImpression("subs");
                    break;

                case R.id.tv_purchase_boost:
                    VLEventLogger.onCardButtonClicked("inapp");
                    // Starts the purchase flow for the boost product at index 0; a success arrives
                    // in onSuccess.
                    getBoostCardInAppBillingWarehouse().purchase(getActivity(), 0);
                    break;

                case R.id.tv_purchase_vip:
                    VLEventLogger.onCardButtonClicked("subs");
                    InAppBillingSubscriptionActivity.start(getActivity());
                    break;
            }
        }
    }

    /**
     * Opens the subscription screen, as the VIP card button does.
     */
    public void showVIP() {
        InAppBillingSubscriptionActivity.start(getActivity());
    }

    /**
     * Resets the persisted "boostFromCard" and "giftFromCard" flags, writing only when a flag is
     * set. The boost controller sets "boostFromCard" before opening the showcase.
     */
    public void setCustomPurchaseValuesToFalse() {
        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("boostFromCard", false)) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("boostFromCard", false);
        }

        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("giftFromCard", false)) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromCard", false);
        }
    }

    /**
     * Opens the configured restriction URL with an ACTION_VIEW intent; an empty URL does nothing.
     */
    public void showMobileWeb() {
        if (restrictionManager.getRestrictionMobileWebUrl().equals(""))
            return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(restrictionManager.getRestrictionMobileWebUrl()));
        startActivity(i);
    }

    /**
     * Shows a rewarded video for the swipe restriction. A reward, or a no-fill, reinitialises the
     * restriction manager, discards the restriction card, lifts the restriction and starts a new
     * timeout. Errors leave the card in place.
     */
    public void showRewarded() {
        RewardedVideoManager.getInstance().show(getContext(), "SWIPE_RESTRICTION", "", new RewardedVideoListener() {
            @Override
            public void onRewarded() {
                // The callback may run off the main thread, so the card stack is touched only
                // inside runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RestrictionManager.initialize(VLCoreApplication.getInstance().getApplicationContext());
                        mCardStack.discardTop(SWIPE_DEGREE_LIKE);
                        restrictionManager.setCardSwipeRestricted(false);
                        restrictionManager.newRestrictionTimeout();
                    }
                });
            }

            @Override
            public void onAdLoaded(VLRewardedVideo vlRewardedVideo) {

            }

            @Override
            public void onNoFill() {
                // When no video is available, the user gets the reward anyway.
                onRewarded();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void onUserLiked(int rawPos) {
        MatchSwipeItem item = getWarehouse().getAdBoard().getStrategy().getItemAtRawPosition(rawPos);

        mListener.onLiked(rawPos, getWarehouse().getUserProfilePicture(), item, item.isLikedMe());
    }

    @Override
    public void onUserSuperLiked(int rawPos, String string, boolean needsPurchase, boolean canBeSuperLiked) {
        if (!canBeSuperLiked && needsPurchase) {
            InAppBillingSuperlikeActivity.start(getActivity());
        }

        if (canBeSuperLiked) {
            View superlikeV = mCardStack.getTopView().findViewWithTag("superlike");
            if (superlikeV == null) {
                return;
            }
            TextView superlikeText = (TextView) superlikeV;
            mSuperlikeCount = Integer.parseInt(string);
            stampSuperLike();
            // firstTime is not set here, so the counter keeps the number and does not flip back to
            // the icon.
            flipit(superlikeText, string);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCardStack.discardTop(SWIPE_DEGREE_LIKE);
                    mLlSuperLikeStampController.setVisibility(View.INVISIBLE);
                }
            }, DELAY_SUPER_LIKE - 250);
        }

    }

    /**
     * Refetches from the warehouse and restarts the stack at the first card.
     */
    public void refreshData() {
        getWarehouse().refreshData();
        mCardStack.setIndex(0);
        hideEmptyScreen();
    }

    /**
     * Shows the stack and hides the empty screen. A superlike total stored in preferences, with -1
     * meaning absent, is copied into mSuperlikeCount and then removed so it is read only once.
     */
    private void hideEmptyScreen() {
        mCardStack.setVisibility(View.VISIBLE);
        mFlEmptyScreen.setVisibility(View.GONE);

        int tMSuperlikeCount = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getInt("totalUserSuperlikes", -1);
        if (tMSuperlikeCount != -1) {
            mSuperlikeCount = tMSuperlikeCount;
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().remove("totalUserSuperlikes");
        }
    }

    /**
     * Hides the stack and shows the empty screen.
     */
    private void showEmptyScreen() {
        mCardStack.setVisibility(View.GONE);
        mFlEmptyScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the boost controller of the top card, which buildController tags with TAG_BOOST, or
     * null when the top card has none.
     */
    public View getCurrentBoostView() {
        return mCardStack.getTopView().findViewWithTag(MatchItemAdapter.TAG_BOOST);
    }

    @Override
    public void onGiftPicked(int itemId, GiftItem item) {
        final AdStrategy<MatchSwipeItem> mStrategy = getWarehouse().getAdBoard().getStrategy();
        MatchSwipeItem mItem = mStrategy.getItemAtPosition(mCardStack.getIndex());
        mGiftSenderInterceptor.send(mItem.getUserId(), item);
    }

    @Override
    public void onSuccess(String sku) {
        mCardStack.discardTop(SWIPE_DEGREE_LIKE);

        purchaseSuccessListener.onPurchaseSuccessful();
    }

    /**
     * Adapter whose count and items come from the warehouse's ad strategy, not from ArrayAdapter's
     * own list, so positions include ad slots. It picks one of five layouts: native ad,
     * restriction, boost, VIP or user profile.
     */
    private class MatchItemAdapter extends ArrayAdapter<MatchSwipeItem> {
        public static final String TAG_BOOST = "boost";
        public static final String TAG_SUPERLIKE = "superlike";
        /**
         * Controller ids double as indexes into CONTROLLER_DRAWABLES, so both must keep the same
         * order.
         */
        private static final int CONTROLLER_DISLIKE = 0;
        private static final int CONTROLLER_BOOST = 1;
        private static final int CONTROLLER_VIDEO_CALL = 2;
        private static final int CONTROLLER_MESSAGE = 3;
        private static final int CONTROLLER_LIKE = 4;

        private final int[] CONTROLLER_DRAWABLES = {pelmelin.core.R.drawable.ic_action_close_48_dp,
                pelmelin.core.R.drawable.ic_action_boost_48_dp,
                pelmelin.core.R.drawable.ic_action_videochat_48_dp,
                pelmelin.core.R.drawable.ic_action_chat_48_dp,
                pelmelin.core.R.drawable.ic_action_like_48_dp};

        private AnimatorSet mSetRightOut;
        private AnimatorSet mSetLeftIn;

        public MatchItemAdapter(Context context) {
            super(context, R.layout.item_match_swipe);
        }

        /**
         * The count comes from the strategy's count, which includes the native ad slots.
         */
        @Override
        public int getCount() {
            return getWarehouse().getAdBoard().getStrategy().getCount();
        }

        @Override
        public MatchSwipeItem getItem(int position) {
            return getWarehouse().getAdBoard().getStrategy().getItemAtPosition(position);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            // Load more items when nearing the end of the list.
            if (position >= getWarehouse().getAdBoard().getStrategy().getRawCount() - 3)
                getWarehouse().loadMoreData();

            Context context = getContext();

            // Native ad views are inflated fresh every time, ignoring convertView. Their close
            // button discards the slot as a dislike. A render failure destroys the ad, and a
            // missing ad leaves the layout empty.
            if (getWarehouse().getAdBoard().getStrategy().isNativeAd(position)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_jmatch_native_ad_swipe, parent, false);
                NativeAdViewHolder mNativeAdViewHolder = new NativeAdViewHolder(convertView, new NativeAdViewHolder.NativeAdCloseListener() {
                    @Override
                    public void onCloseClicked() {
                        mListener.onNativeAdDiscarded();
                        mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                    }
                });

                ScheduledNativeAd mNativeAd = getWarehouse().getAdBoard().getStrategy().getNativeAdAtPosition(position);

                if (mNativeAd != null) {
                    try {
                        mNativeAd.renderViewHolder(mNativeAdViewHolder);
                    } catch (Exception e) {
                        getWarehouse().getAdBoard().getStrategy().destroyNativeAd(position);
                    }
                }

                return convertView;
            }

            MatchSwipeItem item = getItem(position);

            // The restriction layout is built only when no view is given to reuse; a passed-in
            // view goes on to the checks below.
            if (item.isRestricted() && convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rewarded_ad_swipe, parent, false);
                initializeRestrictionCardViews(convertView);
                return convertView;
            }

            if (item.isBoostCard()) {
                // The boost warehouse is refreshed on every bind. The small layout is used only
                // when both sides fit: 720x1184 gets it, while 720x1280 and 1080x1920 do not.
                getBoostCardInAppBillingWarehouse().refreshData();
                if (convertView == null) {

                    // Use the smaller layout on small screens.
                    int Width = size.x;
                    int Height = size.y;

                    if (Width <= 720 && Height <= 1184)
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_boost_card_one_small, parent, false);
                    else
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_boost_card_one, parent, false);


                    initializeBoostCardView(convertView);
                    return convertView;
                }
            }

            if (item.isVipCard()) {
                // Same size rule as the boost card. This reads the VIP warehouse field directly,
                // not through its lazy getter.
                vipCardSubscriptionWarehouse.refreshData();
                if (convertView == null) {

                    // Use the smaller layout on small screens.
                    int Width = size.x;
                    int Height = size.y;

                    if (Width <= 720 && Height <= 1184)
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_card_one_small, parent, false);
                    else
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_card_one, parent, false);

                    initializeVipCardView(convertView);
                    convertView.findViewById(R.id.tv_purchase_vip).setClickable(true);
                    return convertView;
                }
            }

            // Controllers are built only when the view is inflated here, so a reused view keeps
            // the set built for its earlier item's call ability.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_match_swipe, parent, false);
                buildController((ViewGroup) convertView.findViewById(R.id.ll_controller), item.isCanBeCalled());
            }

            final TextView tvName = (TextView) convertView.findViewById(R.id.tv_username);
            // Shown as "name, age".
            tvName.setText(item.getDisplayName() + ", " + item.getAge());

            Drawable drawable = OnlineIconUtils.getOnlineIconDrawable(context,
                    item.getOnlineIcon(),
                    item.getOnlineIconColor(),
                    context.getResources().getDimension(R.dimen.online_icon_radius_swipe));
            // From API 17 on, the online icon goes at the end side so it follows right-to-left
            // layouts; older versions place it on the right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }

            TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_user_info);

            // The combined location wins when present; otherwise it falls back to "city, country".
            if (TextUtils.isEmpty(item.getLocation()))
                tvInfo.setText(item.getCity() + ", " + item.getCountry());
            else
                tvInfo.setText(item.getLocation());

            NetworkImageView niv = (NetworkImageView) convertView.findViewById(R.id.iv_profile_photo);
            niv.setDefaultImageResId(R.drawable.user_avatar);
            // Screens at least 720 px wide load the full picture URL, narrower ones the
            // low-quality URL.
            niv.setImageUrl(context.getResources().getDisplayMetrics().widthPixels >= 720 ?
                    item.getProfilePictureUrl() :
                    item.getProfilePictureLowQualityUrl(), VLCoreApplication.getInstance().getImageLoader());
            convertView.findViewById(R.id.iv_verify_badge).setVisibility(item.isVerified() ? View.VISIBLE : View.GONE);

            convertView.findViewById(R.id.iv_vip_badge).setVisibility(item.isSubscribed() ? View.VISIBLE : View.GONE);

            // Starts loading the image two cards ahead so it is ready when that card comes to the
            // top.
            if (position + 2 < getCount())
                VLCoreApplication.getInstance().getImageLoader().get(getItem(position + 2).getImageUrl(), mImageLoadListener);

            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.match_photo_count_ll);
            // The photo-count badge appears only when there is more than one photo.
            if (item.getPhotoCount() > 1) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.match_photo_count_tv);
            tv.setText(context.getString(R.string.format_number, item.getPhotoCount()));

            return convertView;
        }

        /**
         * Replaces the controller row with one image button per entry from getControllerOrder. The
         * order depends on whether the stored "genderSuperlike" value contains "Female", which is
         * the default. Only the boost button is tagged, so getCurrentBoostView can find it.
         */
        private void buildController(final ViewGroup controllerRoot, boolean canBeCalled) {
            ArrayList<Integer> order = getControllerOrder(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getString("genderSuperlike", "Female").contains("Female"), canBeCalled);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            controllerRoot.removeAllViews();
            for (final Integer controller : order) {
                ImageView ivController = (ImageView) inflater.inflate(R.layout.item_swipe_controller, controllerRoot, false);
                ivController.setImageResource(CONTROLLER_DRAWABLES[controller]);
                if (controller == CONTROLLER_BOOST) ivController.setTag(TAG_BOOST);
                ivController.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onControllerClicked(controller, v);
                    }
                });

                controllerRoot.addView(ivController);
            }
        }

        /**
         * Examples: female with video chat enabled and a callable user gives dislike, message,
         * video, like. Male with boost on and video off gives dislike, boost, message, like.
         * Dislike always comes first and like last.
         */
        private ArrayList<Integer> getControllerOrder(boolean isFemale, boolean canBeCalled) {

            boolean isBoostEnabled = ServerConfiguredSwitch.isBoostEnabled();
            boolean isVideoChatEnabled = ServerConfiguredSwitch.isVideochatEnabled();
            ArrayList<Integer> order = new ArrayList<>();

            if (isFemale) {
                order.add(CONTROLLER_DISLIKE);
                order.add(CONTROLLER_MESSAGE);
                if (isVideoChatEnabled && canBeCalled) {
                    order.add(CONTROLLER_VIDEO_CALL);
                }
                order.add(CONTROLLER_LIKE);
            } else {
                order.add(CONTROLLER_DISLIKE);
                if (isBoostEnabled) {
                    order.add(CONTROLLER_BOOST);
                }

                if (isVideoChatEnabled && canBeCalled) {
                    order.add(CONTROLLER_VIDEO_CALL);
                }

                order.add(CONTROLLER_MESSAGE);
                order.add(CONTROLLER_LIKE);

            }

            return order;
        }

        /**
         * Accepts one tap per DELAY_LIKE_MS. A tap at time t moves the window to t + 250, so any
         * tap before then returns at once.
         */
        private void onControllerClicked(int controller, View controllerView) {
            if (mEnableButtonsAfter <= System.currentTimeMillis()) {
                mEnableButtonsAfter = System.currentTimeMillis() + DELAY_LIKE_MS;
            } else {
                return;
            }

            switch (controller) {
                case CONTROLLER_DISLIKE:
                    mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
                    break;

                case CONTROLLER_MESSAGE:
                    // Starts a conversation with the top user. A response is handed to the dialog
                    // helper and a network error shows the default message.
                    final MatchSwipeItem item = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(mCardStack.getIndex());
                    ConversationHelper.startConversation(item, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean cached, boolean isAuthorized) {
                            ConversationDialogHelper.onConversationResponse(getActivity(), item.getUserId(), item.getUsername(), response, mJSONInflaterHost);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            defaultNetworkError();
                        }
                    });
                    break;

                case CONTROLLER_BOOST:
                    // Marks the purchase as coming from the card controller before opening the
                    // showcase; setCustomPurchaseValuesToFalse clears the mark.
                    VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("boostFromCard", true);
                    InAppBillingShowcaseActivity.start(getActivity());
                    break;

                case CONTROLLER_LIKE:
                    mCardStack.discardTop(SWIPE_DEGREE_LIKE);
                    break;

                case CONTROLLER_VIDEO_CALL:
                    // An empty user id does nothing, and a non-numeric id makes Integer.valueOf
                    // throw. The id is kept in mUserId so a call can still be placed after the
                    // permission flow ends in onPermissionGranted.
                    MatchSwipeItem iItem = getWarehouse().getAdBoard().getStrategy().getItemAtPosition(mCardStack.getIndex());

                    if (!iItem.getUserId().isEmpty()) {
                        mUserId = Integer.valueOf(iItem.getUserId());
                        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
                            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_PROFILE_CALL_CLICK, null, null, null, null);
                            VideoChatHelper.initiateCall(MatchSwipeFragment.this.getView(), getContext(), mUserId, getFragmentManager());
                        } else {
                            VideoChatPermissionManager.startVideoPermissionFlow(getActivity(), isUnavailable(), MatchSwipeFragment.this);
                        }
                    }
            }
        }
    }

    /**
     * Returns the item on top of the stack, resolved through the strategy so ad slots are counted.
     */
    public IUserItem getCurrentUserItem() {
        return getWarehouse().getAdBoard().getStrategy().getItemAtPosition(mCardStack.getIndex());
    }

    /**
     * Fills the boost card from BoostVipManager. Each section, top image, header, four bullet
     * points and two buttons, shows only when its switch is on. Both buttons send clicks to this
     * fragment's onClick. Color.parseColor throws IllegalArgumentException if a configured color
     * string cannot be parsed.
     */
    private void initializeBoostCardView(View cardView) {

        NetworkImageView topImage = (NetworkImageView) cardView.findViewById(R.id.niv_top_boost_image);
        if (boostVipManager.isBoostTopImageEnabled()) {
            topImage.setImageUrl(boostVipManager.getTopImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            topImage.setVisibility(View.VISIBLE);
        } else {
            topImage.setVisibility(View.GONE);
        }

        TextView header = (TextView) cardView.findViewById(R.id.tv_boost_card_header);
        if (boostVipManager.isBoostCardHeaderEnabled()) {
            header.setText(boostVipManager.getBoostCardHeader());
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage1 = (NetworkImageView) cardView.findViewById(R.id.niv_first_bullet_point_image_boost);
        final AutofitTextView obenefitText1 = (AutofitTextView) cardView.findViewById(R.id.tv_first_bullet_point_boost);
        if (boostVipManager.isBoostBulletPointOneEnabled()) {
            obenefitImage1.setImageUrl(boostVipManager.getBulletPointOneImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText1.setText(boostVipManager.getBulletPointOneText());
            obenefitImage1.setVisibility(View.VISIBLE);
            obenefitText1.setVisibility(View.VISIBLE);
        } else {
            obenefitImage1.setVisibility(View.GONE);
            obenefitText1.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage2 = (NetworkImageView) cardView.findViewById(R.id.niv_second_bullet_point_image_boost);
        final AutofitTextView obenefitText2 = (AutofitTextView) cardView.findViewById(R.id.tv_second_bullet_point_boost);
        if (boostVipManager.isBulletPointTwoEnabled()) {
            obenefitImage2.setImageUrl(boostVipManager.getBulletPointTwoImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText2.setText(boostVipManager.getBulletPointTwoText());
            obenefitImage2.setVisibility(View.VISIBLE);
            obenefitText2.setVisibility(View.VISIBLE);
        } else {
            obenefitText2.setVisibility(View.GONE);
            obenefitImage2.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage3 = (NetworkImageView) cardView.findViewById(R.id.niv_third_bullet_point_image_boost);
        final AutofitTextView obenefitText3 = (AutofitTextView) cardView.findViewById(R.id.tv_third_bullet_point_boost);
        if (boostVipManager.isBulletPointThreeEnabled()) {
            obenefitImage3.setImageUrl(boostVipManager.getBulletPointThreeImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText3.setText(boostVipManager.getBulletPointThreeText());
            obenefitText3.setVisibility(View.VISIBLE);
            obenefitImage3.setVisibility(View.VISIBLE);
        } else {
            obenefitText3.setVisibility(View.GONE);
            obenefitImage3.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage4 = (NetworkImageView) cardView.findViewById(R.id.niv_fourth_bullet_point_image_boost);
        final AutofitTextView obenefitText4 = (AutofitTextView) cardView.findViewById(R.id.tv_fourth_bullet_point_boost);
        if (boostVipManager.isBulletPointFourEnabled()) {
            obenefitImage4.setImageUrl(boostVipManager.getBulletPointFourImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText4.setText(boostVipManager.getBulletPointFourText());
            obenefitText4.setVisibility(View.VISIBLE);
            obenefitImage4.setVisibility(View.VISIBLE);
        } else {
            obenefitText4.setVisibility(View.GONE);
            obenefitImage4.setVisibility(View.GONE);
        }

        TextView buttonPurchase = (TextView) cardView.findViewById(R.id.tv_purchase_boost);
        if (boostVipManager.isBoostButtonEnabled()) {
            buttonPurchase.setText(boostVipManager.getButtonText());
            buttonPurchase.setBackgroundColor(Color.parseColor(boostVipManager.getButtonColor()));
            buttonPurchase.setOnClickListener(this);
            buttonPurchase.setVisibility(View.VISIBLE);
        } else {
            buttonPurchase.setVisibility(View.GONE);
        }


        TextView noThanksButton = (TextView) cardView.findViewById(R.id.tv_no_thanks_boost);
        if (boostVipManager.isNoThanksButtonEnabled()) {
            noThanksButton.setText(boostVipManager.getNoThanksText());
            noThanksButton.setTextColor(Color.parseColor(boostVipManager.getNoThanksTextColor()));
            noThanksButton.setOnClickListener(this);
            noThanksButton.setVisibility(View.VISIBLE);
        } else {
            noThanksButton.setVisibility(View.GONE);
        }

    }

    /**
     * The VIP counterpart of initializeBoostCardView, with the same show-or-hide rule per section
     * and the same parse rule for colors. Its no-thanks button uses the same settings as the boost
     * card's.
     */
    private void initializeVipCardView(View cardView) {

        NetworkImageView topImage = (NetworkImageView) cardView.findViewById(R.id.cniv_vip_main_image);
        if (boostVipManager.isVIPTopImageEnabled()) {
            topImage.setImageUrl(boostVipManager.getVIPTopImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            topImage.setVisibility(View.VISIBLE);
        } else
            topImage.setVisibility(View.GONE);

        TextView header = (TextView) cardView.findViewById(R.id.tv_become_vip_member);
        if (boostVipManager.isVIPCardHeaderEnabled()) {
            header.setText(boostVipManager.getVIPCardHeader());
            header.setVisibility(View.VISIBLE);
        } else
            header.setVisibility(View.GONE);

        NetworkImageView obenefitImage1 = (NetworkImageView) cardView.findViewById(R.id.cniv_first_bullet_point_image);
        final AutofitTextView obenefitText1 = (AutofitTextView) cardView.findViewById(R.id.tv_first_bullet_point);
        if (boostVipManager.isVIPBulletPointOneEnabled()) {
            obenefitImage1.setImageUrl(boostVipManager.getVIPBulletPointOneImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText1.setText(boostVipManager.getVIPBulletPointOneText());
            obenefitImage1.setVisibility(View.VISIBLE);
            obenefitText1.setVisibility(View.VISIBLE);
        } else {
            obenefitImage1.setVisibility(View.GONE);
            obenefitText1.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage2 = (NetworkImageView) cardView.findViewById(R.id.cniv_second_bullet_point_image);
        final AutofitTextView obenefitText2 = (AutofitTextView) cardView.findViewById(R.id.tv_second_bullet_point);
        if (boostVipManager.isVIPBulletPointTwoEnabled()) {
            obenefitImage2.setImageUrl(boostVipManager.getVIPBulletPointTwoImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText2.setText(boostVipManager.getVIPBulletPointTwoText());
            obenefitImage2.setVisibility(View.VISIBLE);
            obenefitText2.setVisibility(View.VISIBLE);
        } else {
            obenefitText2.setVisibility(View.GONE);
            obenefitImage2.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage3 = (NetworkImageView) cardView.findViewById(R.id.cniv_third_bullet_point_image);
        final AutofitTextView obenefitText3 = (AutofitTextView) cardView.findViewById(R.id.tv_third_bullet_point);
        if (boostVipManager.isVIPBulletPointThreeEnabled()) {
            obenefitImage3.setImageUrl(boostVipManager.getVIPBulletPointThreeImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText3.setText(boostVipManager.getVIPBulletPointThreeText());
            obenefitText3.setVisibility(View.VISIBLE);
            obenefitImage3.setVisibility(View.VISIBLE);
        } else {
            obenefitText3.setVisibility(View.GONE);
            obenefitImage3.setVisibility(View.GONE);
        }

        NetworkImageView obenefitImage4 = (NetworkImageView) cardView.findViewById(R.id.cniv_fourth_bullet_point_image);
        final AutofitTextView obenefitText4 = (AutofitTextView) cardView.findViewById(R.id.tv_fourth_bullet_point);
        if (boostVipManager.isVIPBulletPointFourEnabled()) {
            obenefitImage4.setImageUrl(boostVipManager.getVIPBulletPointFourImage(), VLCoreApplication.getInstance().getImageLoader());
            obenefitText4.setText(boostVipManager.getVIPBulletPointFourText());
            obenefitText4.setVisibility(View.VISIBLE);
            obenefitImage4.setVisibility(View.VISIBLE);
        } else {
            obenefitText4.setVisibility(View.GONE);
            obenefitImage4.setVisibility(View.GONE);
        }

        TextView buttonPurchase = (TextView) cardView.findViewById(R.id.tv_purchase_vip);
        if (boostVipManager.isVIPButtonEnabled()) {
            buttonPurchase.setText(boostVipManager.getVIPButtonText());
            buttonPurchase.setBackgroundColor(Color.parseColor(boostVipManager.getVIPButtonColor()));
            buttonPurchase.setOnClickListener(this);
            buttonPurchase.setVisibility(View.VISIBLE);
        } else
            buttonPurchase.setVisibility(View.GONE);


        TextView noThanksButton = (TextView) cardView.findViewById(R.id.tv_no_thanks_vip);
        if (boostVipManager.isNoThanksButtonEnabled()) {
            noThanksButton.setText(boostVipManager.getNoThanksText());
            noThanksButton.setTextColor(Color.parseColor(boostVipManager.getNoThanksTextColor()));
            noThanksButton.setOnClickListener(this);
            noThanksButton.setVisibility(View.VISIBLE);
        } else
            noThanksButton.setVisibility(View.GONE);

    }

    /**
     * Fills the restriction card from RestrictionManager, showing each text, image and button only
     * when enabled. The two buttons route to onClick, which runs the action configured for each.
     * The countdown gets its finish listener before startRestrictionTimer starts it.
     */
    private void initializeRestrictionCardViews(View cardView) {
        TextView header = (TextView) cardView.findViewById(R.id.tv_header);
        if (restrictionManager.isRestrictionHeaderEnabled()) {
            header.setVisibility(View.VISIBLE);
            header.setText(restrictionManager.getRestrictionCardHeaderText());
        } else {
            header.setVisibility(View.GONE);
        }

        // Restriction Card Image Part
        NetworkImageView promoImage = (NetworkImageView) cardView.findViewById(R.id.iv_promo_image);
        if (restrictionManager.isRestrictionImageEnabled()) {
            promoImage.setVisibility(View.VISIBLE);
            promoImage.setImageUrl(restrictionManager.getRestrictionCardImageUrl(), VLCoreApplication.getInstance().getImageLoader());
        } else {
            promoImage.setVisibility(View.GONE);
        }

        TextView infoText1 = (TextView) cardView.findViewById(R.id.tv_info_1);
        if (restrictionManager.isRestrictionActionTextEnabled()) {
            infoText1.setVisibility(View.VISIBLE);
            infoText1.setText(restrictionManager.getRestrictionCardActionText());
        } else {
            infoText1.setVisibility(View.GONE);
        }

        TextView infoText2 = (TextView) cardView.findViewById(R.id.tv_info_2);
        if (restrictionManager.isRestrictionActionSubtextEnabled()) {
            infoText2.setVisibility(View.VISIBLE);
            infoText2.setText(restrictionManager.getRestrictionCardActionSubtext());
        } else {
            infoText2.setVisibility(View.GONE);
        }

        TextView infoText3 = (TextView) cardView.findViewById(R.id.tv_info_3);
        if (restrictionManager.isRestrictionInfoTextEnabled()) {
            infoText3.setVisibility(View.VISIBLE);
            infoText3.setText(restrictionManager.getRestrictionCardInfoText());
        } else {
            infoText3.setVisibility(View.GONE);
        }

        TextView infoText4 = (TextView) cardView.findViewById(R.id.tv_info_4);
        if (restrictionManager.isRestrictionInfoSubtextEnabled()) {
            infoText4.setVisibility(View.VISIBLE);
            infoText4.setText(restrictionManager.getRestrictionCardInfoSubtext());
        } else {
            infoText4.setVisibility(View.GONE);
        }

        TextView infoText5 = (TextView) cardView.findViewById(R.id.tv_info_5);
        if (restrictionManager.isRestrictionInfoBottomTextEnabled()) {
            infoText5.setVisibility(View.VISIBLE);
            infoText5.setText(restrictionManager.getRestrictionCardBottomText());
        } else {
            infoText5.setVisibility(View.GONE);
        }

        TextView button1 = (TextView) cardView.findViewById(R.id.tv_button_1);
        if (restrictionManager.isButton1Enabled()) {
            button1.setVisibility(View.VISIBLE);
            button1.setText(restrictionManager.getRestrictionCardButton1Text());
            button1.setBackgroundColor(Color.parseColor(restrictionManager.getRestrictionCardButton1Color()));
            button1.setOnClickListener(this);
        } else {
            button1.setVisibility(View.GONE);
        }

        TextView button2 = (TextView) cardView.findViewById(R.id.tv_button_2);
        if (restrictionManager.isButton2Enabled()) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(restrictionManager.getRestrictionCardButton2Text());
            button2.setBackgroundColor(Color.parseColor(restrictionManager.getRestrictionCardButton2Color()));
            button2.setOnClickListener(this);
        } else {
            button2.setVisibility(View.GONE);
            button2.setBackgroundColor(Color.parseColor(restrictionManager.getRestrictionCardButton2Color()));
        }

        TimerView remainingTimer = (TimerView) cardView.findViewById(R.id.cdv_remaining);
        // When the countdown ends, the restriction is lifted and the card is discarded as a
        // dislike.
        remainingTimer.setFinishListener(new TimerView.FinishListener() {
            @Override
            public void onFinish() {
                restrictionManager.setCardSwipeRestricted(false);
                mCardStack.discardTop(SWIPE_DEGREE_DISLIKE);
            }
        });

        // Starts the countdown. If the end time has already passed, the card is discarded straight
        // away instead.
        startRestrictionTimer(remainingTimer);
    }

    @Override
    public void onPermissionGranted() {
        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
            if (mUserId != null) {
                VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_PROFILE_CALL_CLICK, null, null, null, null);
                VideoChatHelper.initiateCall(getView(), getContext(), mUserId, getFragmentManager());
            }
        }
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionBlocked() {
        if (Utils.checkActivityAvaiable(getActivity())) {
            VideoChatPermissionManager.displayVideoPermissionBlockedDialog(getActivity());
        }

    }

    @Override
    public void onError(String string) {
    }

    @Override
    public void onFreeClaimSuccess(String string) {
    }

    @Override
    public void onFreeClaimFail(String string) {
    }

    /**
     * Callbacks to the host activity. index is the warehouse raw position, which does not count ad
     * slots.
     */
    public interface MatchSwipeInteractionListener {
        void onLiked(int index, String userProfilePicHUrl, MatchSwipeItem item, boolean isLikedMe);

        void onDisliked(int index, MatchSwipeItem item);

        void onChangeCriteriaClicked();

        void onNativeAdDiscarded();

        void onNativeAdDisplayed();

        void onVIPCardDisplayed();

        void onBoostCardDisplayed();

        void onLikeableItemDisplayed();

        void onRestrictionCardDisplayed();
    }

    /**
     * Waits 200 ms, turns the counter edge-on (0 to 90 degrees in 150 ms), swaps in the superlike
     * icon and clears the text, then turns it back from 270 to 360 degrees in 100 ms. At the end
     * isFlipable is true again.
     */
    private void flipBack(final TextView iv) {
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv, "rotationY", 0f, 90f);
        oa2.setDuration(150);
        oa2.setTarget(iv);
        oa2.setStartDelay(200);
        oa2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                iv.setBackgroundResource(R.drawable.ic_superlike);
                iv.setText("");
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv, "rotationY", 270f, 360f);


                oa1.setDuration(100);
                oa1.setTarget(iv);
                oa1.start();
                isFlipable = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }

        });
        oa2.start();
    }

    /**
     * Turns the view edge-on (0 to 90 degrees in 150 ms), swaps in the pink background while it is
     * invisible, and turns it back from 270 to 360 degrees in 100 ms. Only then is the text styled
     * and set. When firstTime is set, flipBack follows, and both flags are cleared until flipBack
     * finishes.
     */
    private void flipit(final TextView iv, final String string) {
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv, "rotationY", 0.0f,
                90f);
        oa2.setDuration(150);
        oa2.setTarget(iv);
        oa2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (iv != null) {
                    iv.setBackgroundResource(R.drawable.pink_bg);
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv, "rotationY",
                            270f, 360f);
                    oa1.setDuration(100);
                    oa1.setTarget(iv);
                    oa1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            iv.setGravity(Gravity.CENTER);
                            iv.setTextColor(Color.WHITE);
                            iv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            iv.setTypeface(null, Typeface.BOLD);
                            iv.setText(string);
                            if (firstTime) {
                                flipBack(iv);
                                isFlipable = false;
                                firstTime = false;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }
                    });
                    oa1.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }

        });
        oa2.start();
    }

    /**
     * Implemented by the host activity and notified after a purchase made from a boost or VIP
     * card.
     */
    public interface PurchaseSuccessListener {
        void onPurchaseSuccessful();
    }


}
