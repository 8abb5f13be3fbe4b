/*
 * Shows a paginated list of the users who liked one story. The story id travels in the fragment
 * arguments and is copied into mStoryId, which then keys the warehouse lookup in the
 * application-wide factory. The adapter is built lazily, and its constructor pulls the warehouse's
 * ad board, so mStoryId must be set before the first call to getAdapter or getWarehouse. When the
 * list is empty and the warehouse holds a privacy message, that message replaces the empty-screen
 * text and the empty-screen button is hidden.
 */
package com.obvaria.story;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.StoryLikesItem;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.OnlineIconUtils;
import com.obvaria.view.OvalIconView;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkSquareImageView;

public class UserStoryLikesFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    /**
     * Bundle key for the story id, written by newInstance and read back by onExtractArguments.
     */
    private static final String PARAM_STORY_ID = "story_id";

    private UserStoryLikesWarehouse<StoryLikesItem> mUserStoryLikesWarehouse;
    private String mStoryId;
    private LikesItemAdapter mLikesItemAdapter;

    /**
     * Create the fragment through this method so that onExtractArguments finds the story id under
     * PARAM_STORY_ID.
     */
    public static UserStoryLikesFragment newInstance(final String storyId) {
        final UserStoryLikesFragment fragment = new UserStoryLikesFragment();
        final Bundle args = new Bundle();
        args.putString(PARAM_STORY_ID, storyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        // This must run before getWarehouse, because the warehouse is looked up by this id. Once
        // cached, the warehouse is not looked up again even if the id changes.
        this.mStoryId = arguments.getString(PARAM_STORY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void showEmptyScreen() {
        // The base class runs first so that the default empty-screen text and button are set up
        // before they may be overridden below.
        super.showEmptyScreen();

        // Check for privacy message
        final String privacyError = getWarehouse().getPrivacyError();
        // A null or empty privacy message keeps the default empty-screen text and the
        // find-a-friend button.
        if (!TextUtils.isEmpty(privacyError)) {
            mEmptyScreenInfo.setText(privacyError);
            mEmptyScreenButtonHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected LikesItemAdapter getAdapter() {
        // Created once per fragment. Its constructor calls getWarehouse().getAdBoard(), so the
        // first adapter request also triggers the warehouse lookup.
        if (mLikesItemAdapter == null) {
            mLikesItemAdapter = new LikesItemAdapter();
        }
        return mLikesItemAdapter;
    }

    @Override
    public UserStoryLikesWarehouse<StoryLikesItem> getWarehouse() {
        if (mUserStoryLikesWarehouse == null) {
            // The factory returns the same instance for the same story id, so every fragment
            // showing that story shares the pages already loaded.
            mUserStoryLikesWarehouse = ObvaRiaApplication.getInstance().getUserStoryLikesWarehouseFactory().getInstance(mStoryId);
        }
        return mUserStoryLikesWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.FINDAFRIEND;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.empty_screen_friends;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_friends;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    /**
     * Binds StoryLikesItem rows. The paginated base class receives the warehouse's ad board, so
     * rows and ad slots come from the same watcher list.
     */
    public class LikesItemAdapter extends VLRecyclerViewPaginatedAdapter<StoryLikesItem> {

        public LikesItemAdapter() {
            super(getActivity(), getWarehouse().getAdBoard());
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            LikesItemViewHolder likesItemViewHolder = (LikesItemViewHolder) viewHolder;
            final StoryLikesItem storyLikesItem = getItem(position);

            likesItemViewHolder.mTxtUsername.setText(storyLikesItem.getDisplayName());
            // The online-status icon is built from the item's icon and colour, with the ring
            // radius taken from a dimension resource.
            Drawable onlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(getContext(), storyLikesItem.getOnlineIcon(), storyLikesItem.getOnlineIconColor(), getResources().getDimension(R.dimen.online_icon_radius_line));
            likesItemViewHolder.mOnlineIcon.setImageDrawable(onlineIconDrawable);
            likesItemViewHolder.mImgProfilePhoto.setImageUrl(storyLikesItem.getPhotoSrc50(), VLCoreApplication.getInstance().getImageLoader());

            String genderCountryInfo = "";
            // Gender 1 shows Female, and every other value shows Male. For example, gender 1, age
            // 24 and country "Spain" produce "Female, 24" on the first line and "Spain" on the
            // second.
            genderCountryInfo += (storyLikesItem.getGender() == 1 ? getString(R.string.Female) : getString(R.string.Male)) + ", ";
            genderCountryInfo += storyLikesItem.getAge() + "\n";
            genderCountryInfo += storyLikesItem.getCountry();
            likesItemViewHolder.mTxtNamesurname.setText(genderCountryInfo);

            // Check subscription flag
            if (storyLikesItem.isSubscribed()) {
                likesItemViewHolder.mIvVipBadge.setVisibility(View.VISIBLE);
            } else {
                likesItemViewHolder.mIvVipBadge.setVisibility(View.GONE);
            }

            // Check verification flag
            if (storyLikesItem.isVerified()) {
                likesItemViewHolder.mIvVerifyBadge.setVisibility(View.VISIBLE);
            } else {
                likesItemViewHolder.mIvVerifyBadge.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row opens the profile of the
            // item it currently shows, which is captured through the final storyLikesItem.
            likesItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ABManager.startProfileActivity(getActivity(), storyLikesItem.getUserId(), storyLikesItem.getUsername());
                }
            });

            likesItemViewHolder.mMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            // Reuses the favourite-people row layout, inflated through ContextUtils with a
            // fallback.
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.list_item_favourite_people, viewGroup, false);
            return new LikesItemViewHolder(view);
        }

        /**
         * Holds the row's subviews, looked up once per inflated row so that binding does not
         * search the view tree again.
         */
        public class LikesItemViewHolder extends RecyclerView.ViewHolder {

            private NetworkSquareImageView mImgProfilePhoto;
            private ImageView mIvVipBadge;
            private ImageView mIvVerifyBadge;
            private TextView mTxtUsername;
            private ImageView mOnlineIcon;
            private TextView mTxtNamesurname;
            private OvalIconView mMsgIcon;

            public LikesItemViewHolder(View itemView) {
                super(itemView);
                mImgProfilePhoto = (NetworkSquareImageView) itemView.findViewById(R.id.img_profile_photo);
                mIvVipBadge = (ImageView) itemView.findViewById(R.id.iv_vip_badge);
                mIvVerifyBadge = (ImageView) itemView.findViewById(R.id.iv_verify_badge);
                mTxtUsername = (TextView) itemView.findViewById(R.id.txt_username);
                mOnlineIcon = (ImageView) itemView.findViewById(R.id.online_icon);
                mTxtNamesurname = (TextView) itemView.findViewById(R.id.txt_namesurname);
                mMsgIcon = (OvalIconView) itemView.findViewById(R.id.msg_icon);

                // The medium Roboto font is loaded from assets for every new holder, not once per
                // adapter.
                mTxtUsername.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"));
                // Sets the user avatar drawable as the photo view's default image.
                mImgProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            }
        }
    }
}
