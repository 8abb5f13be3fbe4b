/*
 * Shows a swipeable pager of visitor profiles mixed with native ads, backed by a shared visitors
 * warehouse whose pager ad board maps pager positions, which count ad slots, to visitor items and
 * raw list positions. The base class handles page changes and calls either renderForPosition or
 * onNativeAdPageSelected; this class fills the data-binding layout, sets the title and shows or
 * hides the prev/next arrows from mCurrentAdvertisedPosition. Layout buttons call mListener, which
 * sends like, friendship and conversation requests through the warehouse helpers and refreshes the
 * binding on success. Pending conversation requests are cancelled on pause and on every page
 * change. A single tap on a visitor page opens that visitor's profile.
 */
package com.obvaria.wmatch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaViewPagerFragment;
import com.obvaria.common.ImagePagerAdapter;
import com.obvaria.model.VisitorItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.FragmentVisitorPagerBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.Utils;

import org.json.JSONObject;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.VisitorsWarehouse;
import pelmelin.core.warehouse.helper.ConversationHelper;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;

public class VisitorsPagerFragment extends ObvaRiaViewPagerFragment<VisitorItem> implements NativeAdViewHolder.NativeAdCloseListener {


    /**
     * Callbacks the layout binding invokes from its buttons; mListener is the instance set on the
     * binding in inflateView.
     */
    public interface VisitorPagerEventListener {
        void onToggleLikeClicked();
        void onToggleFriendshipStatusClicked();
        void onStartConversationClicked();
        void onNextArrowClicked();
        void onPreviousArrowClicked();
    }

    /**
     * Filled lazily by getWarehouse; other methods go through that getter, so they never see this
     * field null.
     */
    private VisitorsWarehouse<VisitorItem> mWarehouse;
    private ImagePagerAdapter<VisitorItem> mImagePagerAdapter;

    /**
     * Looks up the visitor by the pager position at the moment the response arrives, not when the
     * request was sent, which is why pending requests are cancelled whenever the page changes or
     * the fragment pauses.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mConversationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedResponse, boolean fromUiThread) {
            // Drops the response when the base class reports the fragment unavailable, since the
            // helper below needs getActivity().
            if (isUnavailable()) {
                return;
            }

            VisitorItem visitor = getWarehouse().getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);

            ConversationDialogHelper.onConversationResponse(getActivity(), visitor.getUserId(), visitor.getUsername(), response, mJSONInflaterHost);
        }
    };

    /**
     * Stores the starting pager position in the fragment arguments under the key "position", which
     * keeps it across re-creation of the fragment.
     */
    public static VisitorsPagerFragment newInstance(int position) {
        VisitorsPagerFragment fragment = new VisitorsPagerFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }

    private FragmentVisitorPagerBinding mBinding;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_visitor_pager;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Every render and visibility method below uses mBinding, so none of them can run before
        // this inflation; attaching mListener lets the layout's click handlers reach it.
        mBinding = FragmentVisitorPagerBinding.inflate(inflater, container, false);
        mBinding.setListener(mListener);

        return mBinding.getRoot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The detector receives every touch on the pager, but onTouch returns false, so the
        // ViewPager still gets the events and swiping keeps working; only a confirmed single tap,
        // not part of a double tap, opens a profile.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A native ad page has no visitor, so a tap there opens nothing.
                        if (!getWarehouse().getPagerAdBoard().getStrategy().isNativeAd(mCurrentAdvertisedPosition)) {
                            VisitorItem item = getWarehouse().getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
                            ABManager.startProfileActivity(getActivity(), item.getUserId(), item.getUsername());
                            return true;
                        }

                        return false;
                    }
                });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops conversation requests so a response cannot open a dialog after the fragment has
        // paused.
        ConversationHelper.cancelConversationRequests();
    }

    @Override
    protected void onNativeAdPageSelected(int position, NativeAdProviderType type) {
        // renderForPosition shows the visit count again when a visitor page is selected. Only ads
        // in the AdMob group change the title; other ad types keep the current one.
        mBinding.ivVerifyBadge.setVisibility(View.GONE);
        mBinding.tvVisitCount.setVisibility(View.GONE);

        if (type.group == NativeAdProviderType.ADMOB.group) {
            getActivity().setTitle(R.string.sponsored);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Cancelled before the base class handles the new page, so an old request cannot open a
        // dialog for the newly selected visitor; the arrows are refreshed afterwards because they
        // read mCurrentAdvertisedPosition.
        ConversationHelper.cancelConversationRequests();

        super.onPageSelected(position);

        setNavigatorArrows();
    }

    private VisitorPagerEventListener mListener = new VisitorPagerEventListener() {
        @Override
        public void onToggleLikeClicked() {
            // getRawPosition turns the pager position, which counts ad slots, into the warehouse's
            // own item position. On success, notifyChange re-evaluates every binding expression so
            // the like state shown is refreshed.
            getWarehouse().toggleLike(VisitorsPagerFragment.this, getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition), true, new ProfileLikeHelper.OnToggleLikeResponseListener() {
                @Override
                public void onSuccess(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        Utils.showLongToast(getActivity(), message);
                    }
                    mBinding.notifyChange();

                }

                @Override
                public void onError(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        Utils.showLongToast(getActivity(), message);
                    } else {
                        // Falls back to the generic error string when the server sent no message.
                        Utils.showLongToast(getActivity(), R.string.error);
                    }
                }
            });
        }

        @Override
        public void onToggleFriendshipStatusClicked() {
            getWarehouse().toggleFriendship(VisitorsPagerFragment.this, getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition), true, new FriendshipHelper.OnToggleFriendshipResponseListener() {
                @Override
                public void onSuccess(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        Utils.showLongToast(getActivity(), message);
                    }
                    mBinding.notifyChange();

                }

                @Override
                public void onPrivacyError(String message) {
                    ContextUtils.showToast(getActivity(), message);
                }

                @Override
                public void onError() {
                    Utils.showLongToast(getActivity(), R.string.error);
                }
            });
        }

        @Override
        public void onStartConversationClicked() {
            // Unlike like and friendship, the conversation call takes the item itself rather than
            // a raw position; network failures go to the base class's default handler.
            ConversationHelper.startConversation(getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition),
                    mConversationListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            defaultNetworkError();
                        }
                    });
        }

        @Override
        public void onNextArrowClicked() {
            // There is no bounds check here; setNavigatorArrows hides the arrow at each end, and
            // ViewPager clamps an out-of-range index to a valid page.
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1, true);
        }

        @Override
        public void onPreviousArrowClicked() {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1, true);
        }

    };

    @Override
    protected void renderForPosition(int position) {
        // The title is reset on every visitor page because an AdMob ad page may have changed it to
        // the sponsored text.
        getActivity().setTitle(R.string.visitors);

        AdStrategy<VisitorItem> strategy = getWarehouse().getPagerAdBoard().getStrategy();
        VisitorItem visitor;

        // A position with no item moves the pager back to page 0 and leaves the binding as it was.
        try {
            visitor = strategy.getItemAtPosition(position);
        } catch (IndexOutOfBoundsException e) {
            mViewPager.setCurrentItem(0);
            return;
        }
        mBinding.setVisitor(visitor);
        // Applies the new visitor at once rather than on the next frame, so the bound views are
        // current before the text below is set by hand.
        mBinding.executePendingBindings();


        // With city Paris, country France and display name D, the text becomes "D, Paris, France";
        // with no city it becomes "D, France".
        String userInfoStr = visitor.getCountry();
        if (!TextUtils.isEmpty(visitor.getCity())) {
            userInfoStr = visitor.getCity() + ", " + userInfoStr;
        }

        if (TextUtils.isEmpty(userInfoStr)) {
            mBinding.tvUserInfo.setText(visitor.getDisplayName());
        } else {
            mBinding.tvUserInfo.setText(visitor.getDisplayName() + ", " + userInfoStr);
        }

        mBinding.tvVisitCount.setVisibility(View.VISIBLE);

        setNavigatorArrows();
    }

    @Override
    protected NativeAdPagerAdapter<VisitorItem> getPagerAdapter() {
        // Created once and reused, so registerPagerAdapter and unregisterPagerAdapter pass the
        // same instance to the warehouse; the fragment is also passed as the ad close listener.
        if (mImagePagerAdapter == null) {
            mImagePagerAdapter = new ImagePagerAdapter<>(getActivity(), getWarehouse().getPagerAdBoard(), this);
        }

        return mImagePagerAdapter;
    }



    @Override
    protected void onEmptyDataSet() {
        // With nothing to show, the hosting activity is closed; the null check covers a call made
        // after the fragment has been detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public VisitorsWarehouse<VisitorItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getVisitorsWarehouseFactory().getInstance();
        }

        return mWarehouse;
    }

    @Override
    public void onNativeAdRendered(NativeAdProviderType type, View convertView) {
        // The async hook does nothing here, so only the arrows change when an ad is rendered.
        onNativeAdRenderedAsync(type, convertView);
        setNavigatorArrows();
    }

    @Override
    public void onNativeAdRenderedAsync(NativeAdProviderType type, View convertView) {
    }

    @Override
    public void onCloseClicked() {
        // Closing an ad moves the pager away from it: with 5 pages, closing an ad at position 4
        // goes back to 3, while closing one at position 2 goes forward to 3.
        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy().getCount() - 1) {
            mListener.onPreviousArrowClicked();
        } else {
            mListener.onNextArrowClicked();
        }
    }

    private void setNavigatorArrows() {
        // With 3 pages, position 0 hides only prev and position 2 hides only next; with a single
        // page, both arrows are hidden.
        if (mCurrentAdvertisedPosition == 0) {
            mBinding.ivPagerPrev.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
        }

        if (mCurrentAdvertisedPosition == getWarehouse().getPagerAdBoard().getStrategy().getCount() - 1) {
            mBinding.ivPagerNext.setVisibility(View.GONE);
        } else {
            mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideControllers() {
        mBinding.llOptions.setVisibility(View.GONE);
        mBinding.tvUserInfo.setVisibility(View.GONE);
    }

    @Override
    protected void displayControllers() {
        mBinding.llOptions.setVisibility(View.VISIBLE);
        mBinding.tvUserInfo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void displayLoadingIndicator() {
        // Both arrows stay hidden while loading; hideLoadingIndicator then shows both whatever the
        // position, and the end arrow is hidden again only when setNavigatorArrows next runs.
        super.displayLoadingIndicator();

        mBinding.ivPagerNext.setVisibility(View.GONE);
        mBinding.ivPagerPrev.setVisibility(View.GONE);
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();

        mBinding.ivPagerNext.setVisibility(View.VISIBLE);
        mBinding.ivPagerPrev.setVisibility(View.VISIBLE);
    }


    @Override
    protected void setWarehouseOffset(int offset) {
        // Base-class hooks like this one reach the shared warehouse through getWarehouse, so they
        // can run before the field is set.
        getWarehouse().setOffset(offset);
    }

    @Override
    protected void registerPagerAdapter() {
        // Registration and unregistration both use the cached adapter from getPagerAdapter, so the
        // same instance is passed each time.
        getWarehouse().registerAdapter(getPagerAdapter());
    }

    @Override
    protected void unregisterPagerAdapter() {
        getWarehouse().unregisterAdapter(getPagerAdapter());
    }

    @Override
    protected ListAdBoard<VisitorItem> getPagerAdBoard() {
        return getWarehouse().getPagerAdBoard();
    }
}
