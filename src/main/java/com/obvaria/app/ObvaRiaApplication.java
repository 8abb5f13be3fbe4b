package com.obvaria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.obvaria.dialog.AppRaterDialog;
import com.obvaria.gift.factory.OffersWarehouseFactory;
import com.obvaria.gift.factory.RedeemGiftsWarehouseFactory;
import com.obvaria.gift.factory.RedemptionHistoryWarehouseFactory;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.main.SplashActivity;
import com.obvaria.model.FavoritePeopleItem;
import com.obvaria.model.FriendItem;
import com.obvaria.model.FriendRequestItem;
import com.obvaria.model.MatchItem;
import com.obvaria.model.MatchSwipeItem;
import com.obvaria.model.MessageBoxItem;
import com.obvaria.model.PhotoComment;
import com.obvaria.model.UpdateItem;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.model.UserDetails;
import com.obvaria.model.UserLikeItem;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.model.VisitorItem;
import com.obvaria.model.WallComment;
import com.obvaria.model.builder.FavoritePeopleItemBuilder;
import com.obvaria.model.builder.FriendItemBuilder;
import com.obvaria.model.builder.FriendRequestItemBuilder;
import com.obvaria.model.builder.MatchItemBuilder;
import com.obvaria.model.builder.MatchSwipeItemBuilder;
import com.obvaria.model.builder.MessageBoxItemBuilder;
import com.obvaria.model.builder.PhotoCommentBuilder;
import com.obvaria.model.builder.UpdateItemBuilder;
import com.obvaria.model.builder.UserCoreInfoBuilder;
import com.obvaria.model.builder.UserDetailsBuilder;
import com.obvaria.model.builder.UserLikeItemBuilder;
import com.obvaria.model.builder.UserPhotoItemBuilder;
import com.obvaria.model.builder.VisitorItemBuilder;
import com.obvaria.model.builder.WallCommentBuilder;
import com.obvaria.social.R;
import com.obvaria.story.PromotedStoryWarehouseFactory;
import com.obvaria.story.StoryListWarehouseFactory;
import com.obvaria.story.UserStoryLikesWarehouseFactory;
import com.obvaria.story.UserStoryWarehouseFactory;
import com.obvaria.story.UserStoryWatchWarehouseFactory;
import com.obvaria.util.DailyRewardHelper;
import com.obvaria.util.MediaUploadNotificationManager;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.warehouse.MatchesWarehouseFactory;

import java.util.Random;

import pelmelin.core.advertisement.banner.InAppBannerLoader;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.notification.VLNotificationManager;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.warehouse.CommentsWarehouse;
import pelmelin.core.warehouse.factory.BlockedUsersWarehouseFactory;
import pelmelin.core.warehouse.factory.CommentWarehouseFactory;
import pelmelin.core.warehouse.factory.FacebookPhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.FavoritePeopleWarehouseFactory;
import pelmelin.core.warehouse.factory.FavoritePhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.FriendRequestsWarehouseFactory;
import pelmelin.core.warehouse.factory.FriendsWarehouseFactory;
import pelmelin.core.warehouse.factory.InstagramPhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.LikesWarehouseFactory;
import pelmelin.core.warehouse.factory.MatchWarehouseFactory;
import pelmelin.core.warehouse.factory.MeetNewFriendsWarehouseFactory;
import pelmelin.core.warehouse.factory.MessageBoxWarehouseFactory;
import pelmelin.core.warehouse.factory.NewsFeedWarehouseFactory;
import pelmelin.core.warehouse.factory.NotificationWarehouseFactory;
import pelmelin.core.warehouse.factory.PhotoStreamWarehouseFactory;
import pelmelin.core.warehouse.factory.PhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.ProfileWarehouseFactory;
import pelmelin.core.warehouse.factory.SearchFriendWarehouseFactory;
import pelmelin.core.warehouse.factory.SuggestionWarehouseFactory;
import pelmelin.core.warehouse.factory.TrendingPhotosWarehouseFactory;
import pelmelin.core.warehouse.factory.VisitorsWarehouseFactory;
import pelmelin.core.warehouse.factory.WallWarehouseFactory;
import tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager;

/**
 * The app's Application: builds every warehouse factory once with the app's own item builders,
 * keeps the panel preferences, and restarts the screens through the splash screen after a logout
 * or a restart.
 */
public class ObvaRiaApplication extends VLCoreApplication {

    private static final String TAG = "ObvaRiaApplication";
    private static final String SHARED_PREFERENCES_NAME = "userSessionDataMatch";

    /**
     * Placement ids the server's ad config may name for the app's own banners.
     */
    private static final String IN_APP_BANNER_SUBSCRIPTION = "subscription";
    private static final String IN_APP_BANNER_COIN = "coin";

    private static ObvaRiaApplication sInstance;

    private final Random mRandom = new Random();
    private PanelSharedPreferencesManager mPanelSharedPreferencesManager;
    private boolean mUserInVideoChat;

    private WallWarehouseFactory<WallComment> mWallWarehouseFactory;
    private PhotosWarehouseFactory<UserPhotoItem> mPhotosWarehouseFactory;
    private NewsFeedWarehouseFactory<UpdateItem> mNewsFeedWarehouseFactory;
    private MessageBoxWarehouseFactory<MessageBoxItem> mMessageBoxWarehouseFactory;
    private FriendsWarehouseFactory<FriendItem> mFriendsWarehouseFactory;
    private FriendRequestsWarehouseFactory<FriendRequestItem> mFriendRequestsWarehouseFactory;
    private FavoritePeopleWarehouseFactory<FavoritePeopleItem> mFavoritePeopleWarehouseFactory;
    private ProfileWarehouseFactory<UserDetails> mProfileWarehouseFactory;
    private VisitorsWarehouseFactory<VisitorItem> mVisitorsWarehouseFactory;
    private NotificationWarehouseFactory<UpdateItem> mNotificationWarehouseFactory;
    private MeetNewFriendsWarehouseFactory<UserCoreInfo> mMeetNewFriendsWarehouseFactory;
    private SuggestionWarehouseFactory<UserCoreInfo> mSuggestionWarehouseFactory;
    private SearchFriendWarehouseFactory<FriendItem> mSearchFriendWarehouseFactory;
    private CommentWarehouseFactory<PhotoComment> mCommentWarehouseFactory;
    private CommentWarehouseFactory<PhotoComment> mPhotoStreamCommentWarehouseFactory;
    private CommentWarehouseFactory<PhotoComment> mVideoCommentWarehouseFactory;
    private LikesWarehouseFactory<UserLikeItem> mLikesWarehouseFactory;
    private FavoritePhotosWarehouseFactory<UserPhotoItem> mFavoritePhotosWarehouseFactory;
    private TrendingPhotosWarehouseFactory<UserPhotoItem> mTrendingPhotosWarehouseFactory;
    private BlockedUsersWarehouseFactory<FriendItem> mBlockedUsersWarehouseFactory;
    private MatchWarehouseFactory<MatchSwipeItem> mMatchWarehouseFactory;
    private MatchesWarehouseFactory<MatchItem> mMatchesWarehouseFactory;
    private InstagramPhotosWarehouseFactory mInstagramPhotosWarehouseFactory;
    private FacebookPhotosWarehouseFactory mFacebookPhotosWarehouseFactory;
    private PromotedStoryWarehouseFactory mPromotedStoryWarehouseFactory;
    private StoryListWarehouseFactory mStoryListWarehouseFactory;
    private UserStoryWarehouseFactory mStoryListUserWarehouseFactory;
    private UserStoryWatchWarehouseFactory mUserStoryWatchWarehouseFactory;
    private UserStoryLikesWarehouseFactory mUserStoryLikesWarehouseFactory;
    private OffersWarehouseFactory mOffersWarehouseFactory;
    private RedeemGiftsWarehouseFactory mRedeemGiftsWarehouseFactory;
    private RedemptionHistoryWarehouseFactory mRedemptionHistoryWarehouseFactory;

    private final InAppBannerLoader mInAppBannerLoader = new InAppBannerLoader() {
        @Override
        public View loadInAppBanner(final Context context, String publisherId, ViewGroup containerView) {
            final boolean coinBanner = IN_APP_BANNER_COIN.equals(publisherId);
            // A subscriber is not offered the subscription again, and unknown placements have no
            // banner; the board then reports the placement as failed.
            if (!coinBanner && (!IN_APP_BANNER_SUBSCRIPTION.equals(publisherId) || SubscriptionManager.isUserSubscribed())) {
                return null;
            }

            View view = LayoutInflater.from(context).inflate(R.layout.view_in_app_banner, containerView, false);
            TextView tvText = view.findViewById(R.id.tv_in_app_banner_text);
            tvText.setText(coinBanner ? R.string.in_app_banner_coin : R.string.in_app_banner_subscription);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coinBanner) {
                        NdInAppBillingCoinActivity.start(context);
                    } else {
                        InAppBillingSubscriptionActivity.start(context);
                    }
                }
            });
            return view;
        }
    };

    /**
     * A screen that saw "have_call_waiting" and a shown direct call notification ask for the
     * waiting call; the video chat side fetches it and rings over this application's context.
     */
    private final BroadcastReceiver mCheckVideoCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VideoChatHelper.checkCall(getInstance());
        }
    };

    public static synchronized ObvaRiaApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set first: the core onCreate already reaches the application through the static getter.
        sInstance = this;
        super.onCreate();

        SDKUnifier.initialize();
        createWarehouseFactories();
        LocalBroadcastManager.getInstance(this).registerReceiver(mCheckVideoCallReceiver,
                new IntentFilter(ObvaRiaActivity.ACTION_CHECK_VIDEO_CALL));
        LocalBroadcastManager.getInstance(this).registerReceiver(new DailyRewardHelper(),
                new IntentFilter(VLNotificationManager.ACTION_DAILY_REWARD_NOTIFICATION));
        // Background uploads show their progress in a notification with the upload's preview.
        FileUploadNotificationManager.start(this, new MediaUploadNotificationManager(this));
    }

    private void createWarehouseFactories() {
        mWallWarehouseFactory = new WallWarehouseFactory<>(new WallCommentBuilder());
        mPhotosWarehouseFactory = new PhotosWarehouseFactory<>(new UserPhotoItemBuilder());
        mNewsFeedWarehouseFactory = new NewsFeedWarehouseFactory<>(new UpdateItemBuilder());
        mMessageBoxWarehouseFactory = new MessageBoxWarehouseFactory<>(new MessageBoxItemBuilder());
        mFriendsWarehouseFactory = new FriendsWarehouseFactory<>(new FriendItemBuilder());
        mFriendRequestsWarehouseFactory = new FriendRequestsWarehouseFactory<>(new FriendRequestItemBuilder());
        mFavoritePeopleWarehouseFactory = new FavoritePeopleWarehouseFactory<>(new FavoritePeopleItemBuilder());
        mProfileWarehouseFactory = new ProfileWarehouseFactory<>(new UserDetailsBuilder());
        mVisitorsWarehouseFactory = new VisitorsWarehouseFactory<>(new VisitorItemBuilder());
        mNotificationWarehouseFactory = new NotificationWarehouseFactory<>(new UpdateItemBuilder());
        mMeetNewFriendsWarehouseFactory = new MeetNewFriendsWarehouseFactory<>(new UserCoreInfoBuilder());
        mSuggestionWarehouseFactory = new SuggestionWarehouseFactory<>(new UserCoreInfoBuilder());
        mSearchFriendWarehouseFactory = new SearchFriendWarehouseFactory<>(new FriendItemBuilder());
        mCommentWarehouseFactory = new CommentWarehouseFactory<>(new PhotoCommentBuilder());
        mPhotoStreamCommentWarehouseFactory = new CommentWarehouseFactory<>(CommentsWarehouse.TYPE_PHOTO_STREAM, new PhotoCommentBuilder());
        mVideoCommentWarehouseFactory = new CommentWarehouseFactory<>(CommentsWarehouse.TYPE_VIDEO, new PhotoCommentBuilder());
        mLikesWarehouseFactory = new LikesWarehouseFactory<>(new UserLikeItemBuilder());
        mFavoritePhotosWarehouseFactory = new FavoritePhotosWarehouseFactory<>(new UserPhotoItemBuilder());
        mTrendingPhotosWarehouseFactory = new TrendingPhotosWarehouseFactory<>(new UserPhotoItemBuilder());
        mBlockedUsersWarehouseFactory = new BlockedUsersWarehouseFactory<>(new FriendItemBuilder());
        mMatchWarehouseFactory = new MatchWarehouseFactory<>(new MatchSwipeItemBuilder());
        mMatchesWarehouseFactory = new MatchesWarehouseFactory<>(new MatchItemBuilder());
        mInstagramPhotosWarehouseFactory = new InstagramPhotosWarehouseFactory();
        mFacebookPhotosWarehouseFactory = new FacebookPhotosWarehouseFactory();
        mPromotedStoryWarehouseFactory = new PromotedStoryWarehouseFactory();
        mStoryListWarehouseFactory = new StoryListWarehouseFactory();
        mStoryListUserWarehouseFactory = new UserStoryWarehouseFactory();
        mUserStoryWatchWarehouseFactory = new UserStoryWatchWarehouseFactory();
        mUserStoryLikesWarehouseFactory = new UserStoryLikesWarehouseFactory();
        mOffersWarehouseFactory = new OffersWarehouseFactory();
        mRedeemGiftsWarehouseFactory = new RedeemGiftsWarehouseFactory();
        mRedemptionHistoryWarehouseFactory = new RedemptionHistoryWarehouseFactory();
    }

    @Override
    protected String getSharedPreferencesName() {
        return SHARED_PREFERENCES_NAME;
    }

    /**
     * Lazily created; the panel values survive a restart but are cleared on logout.
     */
    public PanelSharedPreferencesManager getPanelSharedPreferencesManager() {
        if (mPanelSharedPreferencesManager == null) {
            mPanelSharedPreferencesManager = new PanelSharedPreferencesManager(this);
        }
        return mPanelSharedPreferencesManager;
    }

    public boolean isUserInVideoChat() {
        return mUserInVideoChat;
    }

    public void setUserInVideoChat(boolean userInVideoChat) {
        mUserInVideoChat = userInVideoChat;
    }

    /**
     * Sends one event in every {@code sample} calls, chosen at random, so frequent events are
     * thinned out; a sample of 1 or less sends every call.
     */
    public void sendGAEventWithSample(String category, String action, String label, long value, int sample) {
        if (sample > 1 && mRandom.nextInt(sample) != 0) {
            return;
        }
        sendGAEvent(category, action, label, value);
    }

    public void sendFlurryEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    @Override
    public DialogFragment getAppRaterDialog(String appNameTitle, VLAppRater.SoftRateOnScreenListener softRateOnScreenListener) {
        return new AppRaterDialog(appNameTitle, softRateOnScreenListener);
    }

    /**
     * A subscription removes the ads, so the remove-ads link leads to the subscription store.
     */
    @Override
    public void onRemoveAdsClicked() {
        InAppBillingSubscriptionActivity.start(this);
    }

    @Override
    public InAppBannerLoader getInApBannerLoader() {
        return mInAppBannerLoader;
    }

    @Override
    public WallWarehouseFactory<WallComment> getWallWarehouseFactory() {
        return mWallWarehouseFactory;
    }

    @Override
    public PhotosWarehouseFactory<UserPhotoItem> getPhotosWarehouseFactory() {
        return mPhotosWarehouseFactory;
    }

    @Override
    public NewsFeedWarehouseFactory<UpdateItem> getNewsFeedWarehouseFactory() {
        return mNewsFeedWarehouseFactory;
    }

    @Override
    public MessageBoxWarehouseFactory<MessageBoxItem> getMessageBoxWarehouseFactory() {
        return mMessageBoxWarehouseFactory;
    }

    @Override
    public FriendsWarehouseFactory<FriendItem> getFriendWarehouseFactory() {
        return mFriendsWarehouseFactory;
    }

    @Override
    public FriendRequestsWarehouseFactory<FriendRequestItem> getFriendRequestsWarehouseFactory() {
        return mFriendRequestsWarehouseFactory;
    }

    @Override
    public FavoritePeopleWarehouseFactory<FavoritePeopleItem> getFavoritePeopleWarehouseFactory() {
        return mFavoritePeopleWarehouseFactory;
    }

    @Override
    public ProfileWarehouseFactory<UserDetails> getProfileWarehouseFactory() {
        return mProfileWarehouseFactory;
    }

    @Override
    public VisitorsWarehouseFactory<VisitorItem> getVisitorsWarehouseFactory() {
        return mVisitorsWarehouseFactory;
    }

    @Override
    public NotificationWarehouseFactory<UpdateItem> getNotificationWarehouseFactory() {
        return mNotificationWarehouseFactory;
    }

    @Override
    public MeetNewFriendsWarehouseFactory<UserCoreInfo> getMeetNewFriendsWarehouseFactory() {
        return mMeetNewFriendsWarehouseFactory;
    }

    @Override
    public SuggestionWarehouseFactory<UserCoreInfo> getSuggestionWarehouseFactory() {
        return mSuggestionWarehouseFactory;
    }

    @Override
    public SearchFriendWarehouseFactory<FriendItem> getSearchFriendWarehouseFactory() {
        return mSearchFriendWarehouseFactory;
    }

    @Override
    public CommentWarehouseFactory<PhotoComment> getCommentWarehouseFactory() {
        return mCommentWarehouseFactory;
    }

    @Override
    public LikesWarehouseFactory<UserLikeItem> getLikesWarehouseFactory() {
        return mLikesWarehouseFactory;
    }

    @Override
    public FavoritePhotosWarehouseFactory<UserPhotoItem> getFavoritePhotosWarehouseFactory() {
        return mFavoritePhotosWarehouseFactory;
    }

    /**
     * This app has no photo stream screen and no photo stream item, so there is no such
     * warehouse; the core skips a null factory when it clears the warehouses.
     */
    @Override
    public PhotoStreamWarehouseFactory getPhotoStreamWarehouseFactory() {
        return null;
    }

    @Override
    public CommentWarehouseFactory<PhotoComment> getPhotoStreamCommentWarehouseFactory() {
        return mPhotoStreamCommentWarehouseFactory;
    }

    @Override
    public CommentWarehouseFactory<PhotoComment> getVideoCommentWarehouseFactory() {
        return mVideoCommentWarehouseFactory;
    }

    @Override
    public TrendingPhotosWarehouseFactory<UserPhotoItem> getTrendingPhotosWarehouseFactory() {
        return mTrendingPhotosWarehouseFactory;
    }

    @Override
    public BlockedUsersWarehouseFactory<FriendItem> getBlockedUserWarehouseFactory() {
        return mBlockedUsersWarehouseFactory;
    }

    @Override
    public MatchWarehouseFactory<MatchSwipeItem> getMatchWarehouseFactory() {
        return mMatchWarehouseFactory;
    }

    public MatchesWarehouseFactory<MatchItem> getMatchesWarehouseFactory() {
        return mMatchesWarehouseFactory;
    }

    public InstagramPhotosWarehouseFactory getInstagramPhotosWarehouseFactory() {
        return mInstagramPhotosWarehouseFactory;
    }

    public FacebookPhotosWarehouseFactory getFacebookPhotosWarehouseFactory() {
        return mFacebookPhotosWarehouseFactory;
    }

    public PromotedStoryWarehouseFactory getPromotedStoryWarehouseFactory() {
        return mPromotedStoryWarehouseFactory;
    }

    public StoryListWarehouseFactory getStoryListWarehouseFactory() {
        return mStoryListWarehouseFactory;
    }

    public UserStoryWarehouseFactory getStoryListUserWarehouseFactory() {
        return mStoryListUserWarehouseFactory;
    }

    public UserStoryWatchWarehouseFactory getUserStoryWatchWarehouseFactory() {
        return mUserStoryWatchWarehouseFactory;
    }

    public UserStoryLikesWarehouseFactory getUserStoryLikesWarehouseFactory() {
        return mUserStoryLikesWarehouseFactory;
    }

    public OffersWarehouseFactory getOffersWarehouseFactory() {
        return mOffersWarehouseFactory;
    }

    public RedeemGiftsWarehouseFactory getRedeemGiftsWarehouseFactory() {
        return mRedeemGiftsWarehouseFactory;
    }

    public RedemptionHistoryWarehouseFactory getRedemptionHistoryWarehouseFactory() {
        return mRedemptionHistoryWarehouseFactory;
    }

    /**
     * The core clears only its own factories; the app's story, offer, gift, matches and social
     * photo factories are cleared here as well.
     */
    @Override
    public void clearWarehouses() {
        super.clearWarehouses();

        mMatchesWarehouseFactory.destroy();
        mInstagramPhotosWarehouseFactory.destroy();
        mFacebookPhotosWarehouseFactory.destroy();
        mPromotedStoryWarehouseFactory.destroy();
        mStoryListWarehouseFactory.destroy();
        mStoryListUserWarehouseFactory.destroy();
        mUserStoryWatchWarehouseFactory.destroy();
        mUserStoryLikesWarehouseFactory.destroy();
        mOffersWarehouseFactory.destroy();
        mRedeemGiftsWarehouseFactory.destroy();
        mRedemptionHistoryWarehouseFactory.destroy();
    }

    /**
     * After the core logout the panel values go as well, and the screens restart from the splash
     * screen, which finds no session and opens the welcome screen.
     */
    @Override
    public void logout() {
        super.logout();

        getPanelSharedPreferencesManager().clear();
        mUserInVideoChat = false;

        SplashActivity.startActivity(this, true, null);
    }

    /**
     * Warehouses and ads are rebuilt and every screen is started again from the splash screen,
     * so they pick up the changed session values.
     */
    @Override
    public void restartApplication() {
        super.restartApplication();

        SplashActivity.startActivity(this, true, null);
    }
}
