/*
 * Shows a story's viewers in a paginated RecyclerView backed by the shared per-story warehouse.
 * The story id comes from the fragment arguments. getWarehouse looks up the warehouse from the
 * application factory and caches it, and the adapter is built over that warehouse's ad board. Each
 * row shows the viewer's name, photo, online icon, gender, age, country and badges, and tapping a
 * row opens that user's profile. When the last refresh was refused for privacy, the empty screen
 * shows the server's message instead of the default text.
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
import com.obvaria.model.WatcherItem;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.OnlineIconUtils;
import com.obvaria.view.OvalIconView;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkSquareImageView;

public class UserStoryWatcherFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private static final String PARAM_STORY_ID = "story_id";

    private String mStoryId;

    private WatcherItemAdapter mWatcherItemAdapter;
    private UserStoryWatchWarehouse<WatcherItem> mUserStoryWatchWarehouse;

    public static UserStoryWatcherFragment newInstance(String storyId) {
        UserStoryWatcherFragment f = new UserStoryWatcherFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_STORY_ID, storyId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onExtractArguments(Bundle extras) {
        super.onExtractArguments(extras);
        // This must be set before getAdapter or getWarehouse first runs. Otherwise getWarehouse
        // caches the warehouse stored under a null key.
        mStoryId = extras.getString(PARAM_STORY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void showEmptyScreen() {
        super.showEmptyScreen();
        // super.showEmptyScreen fills in the default friends text and button first, and this then
        // overrides them only when the server sent a non-empty privacy message.
        String privacyError = getWarehouse().getPrivacyError();
        if (!TextUtils.isEmpty(privacyError)) {
            mEmptyScreenInfo.setText(privacyError);
            // The button holder is hidden so only the privacy message shows.
            mEmptyScreenButtonHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected WatcherItemAdapter getAdapter() {
        // Created once and reused. Its constructor calls getWarehouse, so the warehouse is
        // resolved no later than the adapter.
        if (mWatcherItemAdapter == null) {
            mWatcherItemAdapter = new WatcherItemAdapter();
        }
        return mWatcherItemAdapter;
    }

    @Override
    public UserStoryWatchWarehouse<WatcherItem> getWarehouse() {
        // Cached after the first lookup, so this fragment keeps using the same warehouse even if
        // the factory later drops or replaces the entry.
        if (mUserStoryWatchWarehouse == null) {
            mUserStoryWatchWarehouse = ObvaRiaApplication.getInstance().getUserStoryWatchWarehouseFactory().getInstance(mStoryId);
        }
        return mUserStoryWatchWarehouse;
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

    public class WatcherItemAdapter extends VLRecyclerViewPaginatedAdapter<WatcherItem> {

        public WatcherItemAdapter() {
            // The adapter's data source is the ad board, which wraps the warehouse's watcher list,
            // so rows appended by the warehouse reach this adapter through that board.
            super(getActivity(), UserStoryWatcherFragment.this.getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.list_item_favourite_people, parent, false);
            return new WatcherItemViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            WatcherItemViewHolder itemHolder = (WatcherItemViewHolder) holder;
            final WatcherItem watcherItem = getItem(position);

            itemHolder.mTxtUsername.setText(watcherItem.getDisplayName());
            itemHolder.mImgProfilePhoto.setImageUrl(watcherItem.getPhotoSrc50(), VLCoreApplication.getInstance().getImageLoader());

            // The drawable is built from the item's icon id and colour, with the radius taken from
            // the online_icon_radius_line dimension.
            Drawable onlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(getContext(), watcherItem.getOnlineIcon(),
                    watcherItem.getOnlineIconColor(), getResources().getDimension(R.dimen.online_icon_radius_line));
            itemHolder.mOnlineIcon.setImageDrawable(onlineIconDrawable);

            // For example, gender 1, age 25 and country "Spain" produce "<Female>, 25" on the
            // first line and "Spain" on the second. Any other gender value, including 0, uses the
            // Male string.
            String nameSurname = "";
            // gender 1 is female
            if (watcherItem.getGender() == 1) {
                nameSurname += getString(R.string.Female);
            } else {
                nameSurname += getString(R.string.Male);
            }

            nameSurname += ", ";
            nameSurname += watcherItem.getAge();
            nameSurname += "\n";
            nameSurname += watcherItem.getCountry();

            itemHolder.mTxtNamesurname.setText(nameSurname);

            // Both badges get their visibility set on every bind because view holders are
            // recycled. A badge left visible by an earlier row would otherwise appear on a row
            // that should not have it.
            if (watcherItem.isSubscribed()) {
                itemHolder.mIvVipBadge.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mIvVipBadge.setVisibility(View.GONE);
            }

            if (watcherItem.isVerified()) {
                itemHolder.mIvVerifyBadge.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mIvVerifyBadge.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the click uses the final watcherItem of the
            // row now shown, not the one bound earlier to this recycled holder.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ABManager.startProfileActivity(getActivity(), watcherItem.getUserId(), watcherItem.getUsername());
                }
            });

            itemHolder.mMsgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

        public class WatcherItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView mOnlineIcon;
            private NetworkSquareImageView mImgProfilePhoto;
            private ImageView mIvVerifyBadge;
            private OvalIconView mMsgIcon;
            private ImageView mIvVipBadge;
            private TextView mTxtNamesurname;
            private TextView mTxtUsername;

            public WatcherItemViewHolder(View v) {
                super(v);
                mImgProfilePhoto = (NetworkSquareImageView) v.findViewById(R.id.img_profile_photo);
                mIvVipBadge = (ImageView) v.findViewById(R.id.iv_vip_badge);
                mIvVerifyBadge = (ImageView) v.findViewById(R.id.iv_verify_badge);
                mTxtUsername = (TextView) v.findViewById(R.id.txt_username);
                mOnlineIcon = (ImageView) v.findViewById(R.id.online_icon);
                mTxtNamesurname = (TextView) v.findViewById(R.id.txt_namesurname);
                mMsgIcon = (OvalIconView) v.findViewById(R.id.msg_icon);

                // The font is loaded from assets each time a holder is created, not once per
                // adapter.
                mTxtUsername.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"));
                // The avatar drawable is registered as the photo view's default image.
                mImgProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            }
        }
    }

}
