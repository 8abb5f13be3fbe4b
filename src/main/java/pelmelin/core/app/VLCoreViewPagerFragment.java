/*
 * Shows a warehouse's items in a ViewPager whose page indices are advertised positions, which mix
 * data items with native ad slots; the board's AdStrategy converts between these and the raw
 * positions the warehouse uses. A starting raw position comes from the arguments or from saved
 * state, is converted once in onCreate, and the pager jumps to it when the view is created and on
 * each resume. Selecting a page either treats it as an ad slot, skipping slots with no loaded ad,
 * or as an item that is reported to the warehouse and rendered. The adapter is attached, listened
 * to and registered with the warehouse in onCreateView, and all three are undone in onDestroyView.
 */
package pelmelin.core.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.adapter.NativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.warehouse.base.ViewPagerWarehouse;
import pelmelin.core.warehouse.base.ViewPagerWarehouseListener;
import pelmelin.core.warehouse.base.Warehouse;

public abstract class VLCoreViewPagerFragment<T> extends VLCoreWarehouseFragment implements
        ViewPager.OnPageChangeListener, NativeAdPagerAdapter.NativeAdPagerAdapterListener,
        ViewPagerWarehouseListener {

    /**
     * Argument key for the starting raw position; it is converted to a pager index through the
     * strategy, never used as one directly.
     */
    protected static final String ARG_RAW_POSITION = "position";

    /**
     * Saved-state key; the bundle always holds a raw position here, not a pager index.
     */
    private static final String STATE_RAW_POSITION = "position";

    protected ProgressBar mPbLoading;
    protected ViewPager mViewPager;

    private PagerAdChangedListener mListener;

    /**
     * Pager indices, ad slots included; the previous one is kept so onPageSelected can tell which
     * way the user swiped.
     */
    protected int mCurrentAdvertisedPosition, mPreviousAdvertisedPosition;

    private int mInitialRawPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the argument value, and the argument value stays as the default if
        // the key is absent.
        if (savedInstanceState != null)
            mInitialRawPosition = savedInstanceState.getInt(STATE_RAW_POSITION, mInitialRawPosition);

        ListAdBoard<T> board = getPagerAdBoard();
        // Only a first creation moves the warehouse offset to the requested item; a recreated
        // fragment leaves the offset as it is.
        if (savedInstanceState == null)
            setWarehouseOffset(mInitialRawPosition);

        mCurrentAdvertisedPosition = mPreviousAdvertisedPosition = board.getStrategy()
                .getAdvertisedPosition(mInitialRawPosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PagerAdChangedListener)
            mListener = (PagerAdChangedListener) context;
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        mInitialRawPosition = args.getInt(ARG_RAW_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateView(inflater, container);

        mPbLoading = (ProgressBar) root.findViewById(VLCoreSDK.id.vl_pb_loading);
        mViewPager = (ViewPager) root.findViewById(VLCoreSDK.id.vl_view_pager);
        // getPagerAdapter must return a PagerAdapter subclass, or this cast throws
        // ClassCastException.
        mViewPager.setAdapter((PagerAdapter) getPagerAdapter());
        getPagerAdapter().setListener(this);
        mViewPager.addOnPageChangeListener(this);

        // Paired with unregisterPagerAdapter in onDestroyView, so the warehouse can reach the
        // adapter only while the view exists.
        registerPagerAdapter();

        return root;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Jumps without animation to the index computed in onCreate or kept from the last
        // selection.
        mViewPager.setCurrentItem(mCurrentAdvertisedPosition, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewPager.setCurrentItem(mCurrentAdvertisedPosition, false);
        // The ad strategy is resumed and paused in step with the fragment; it is paused before
        // super.onPause runs.
        getWarehouse().getPagerAdBoard().getStrategy().resume();
    }

    @Override
    public void onPause() {
        getWarehouse().getPagerAdBoard().getStrategy().pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes each remaining page through the adapter; the loop ends only if destroyItem takes
        // child 0 out of the pager.
        while (mViewPager.getChildCount() > 0) {
            getPagerAdapter()
                    .destroyItem(mViewPager, PagerAdapter.POSITION_NONE, mViewPager.getChildAt(0));
        }

        mViewPager.removeOnPageChangeListener(this);
        unregisterPagerAdapter();
        getPagerAdapter().setListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ListAdBoard<T> board = getPagerAdBoard();
        // Stored as a raw position so that onCreate can convert it again with the strategy that is
        // current after recreation.
        outState.putInt(STATE_RAW_POSITION, board.getStrategy()
                .getRawPosition(mCurrentAdvertisedPosition));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPreviousAdvertisedPosition = mCurrentAdvertisedPosition;
        mCurrentAdvertisedPosition = position;

        AdStrategy<T> strategy = getPagerAdBoard().getStrategy();
        if (strategy.isNativeAd(mCurrentAdvertisedPosition)) {
            hideControllers();

            ScheduledNativeAd ad = strategy.getNativeAdAtPosition(mCurrentAdvertisedPosition);
            // No ad is loaded for this slot, so the pager moves to a neighbour, posted through a
            // Handler so the move happens after this callback returns. With a count of 10: going
            // from 6 to 5 moves to 4, going from 4 to 5 moves to 6, landing on 9 moves to 8, and
            // landing on 0 moves to 1. When the previous and current index are equal and the slot
            // is neither first nor last, no move is made.
            if (ad == null) {
                getPagerAdBoard().getAddress();
                // Skip past the empty native ad tile in the scroll direction
                if ((mPreviousAdvertisedPosition >= mCurrentAdvertisedPosition
                        || mCurrentAdvertisedPosition == getPagerAdBoard().getStrategy()
                        .getCount() - 1)
                        && mCurrentAdvertisedPosition != 0) {
                    if (mPreviousAdvertisedPosition > mCurrentAdvertisedPosition
                            || mCurrentAdvertisedPosition == (getPagerAdBoard().getStrategy()
                            .getCount() - 1)) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1, true);
                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1, true);
                        }
                    });
                }
            } else {
                // The ad is marked as displayed before the subclass is told which provider serves
                // this slot.
                ad = strategy.getNativeAdAtPosition(position);
                if (ad != null) {
                    ad.onDisplayed();
                    getPagerAdBoard().getAddress();
                }
                onNativeAdPageSelected(position, strategy.getNativeAdProvider(position));
            }

            // The listener hears of an ad page even when an empty slot is about to be skipped.
            if (mListener != null)
                mListener.onAdPageDisplayed();
        } else {
            if (mListener != null)
                mListener.onItemPageDisplayed();
            // The warehouse receives the raw position, not the pager index.
            getWarehouse().onPageSelected(getPagerAdBoard().getStrategy().getRawPosition(position));
            displayControllers();
            renderForPosition(position);
        }
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // Reads the pager's actual index, because a refresh may have changed it, then rebinds the
        // adapter to the board and replays the selection for that index. If the replay throws, the
        // warehouse offset, the adapter and the pager are all reset to the first item. With no
        // entries, onEmptyDataSet runs instead.
        mCurrentAdvertisedPosition = mViewPager.getCurrentItem();
        getPagerAdapter().setAdBoard(getPagerAdBoard());
        if (getPagerAdBoard().getStrategy().getCount() > 0) {
            try {
                onPageSelected(mCurrentAdvertisedPosition);
            } catch (Exception ex) {
                setWarehouseOffset(0);
                getPagerAdapter().notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
            }
        } else {
            onEmptyDataSet();
        }
    }

    @Override
    protected void displayLoadingIndicator() {
        // Controllers are hidden together with the pager; hideLoadingIndicator reverses all three
        // changes, and super.onDataRefreshed calls it.
        hideControllers();
        mViewPager.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingIndicator() {
        displayControllers();
        mViewPager.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }

    protected void setWarehouseOffset(int offset) {
        getWarehouse().setOffset(offset);
    }

    protected ListAdBoard<T> getPagerAdBoard() {
        return getWarehouse().getPagerAdBoard();
    }

    protected void registerPagerAdapter() {
        getWarehouse().registerAdapter(getPagerAdapter());
    }

    protected void unregisterPagerAdapter() {
        getWarehouse().unregisterAdapter(getPagerAdapter());
    }

    @Override
    public void onDatasetChanged() {
        AdStrategy<T> strategy = getPagerAdBoard().getStrategy();
        // Ad pages are not re-rendered when the dataset changes.
        if (!strategy.isNativeAd(mCurrentAdvertisedPosition)) {
            renderForPosition(mCurrentAdvertisedPosition);
        }
    }

    @Override
    public void onItemChanged(int position) {
        // The position is compared as a pager index.
        if (mCurrentAdvertisedPosition == position)
            renderForPosition(position);
    }

    /**
     * Narrows the return type to ViewPagerWarehouse so that the pager ad board can be reached.
     */
    @Override
    public abstract ViewPagerWarehouse<T> getWarehouse();

    public abstract int getLayoutId();

    protected abstract INativeAdPagerAdapter<T> getPagerAdapter();

    protected abstract void renderForPosition(int position);

    protected abstract void onEmptyDataSet();

    /**
     * Hooks for subclasses; they do nothing by default.
     */
    protected void displayControllers() {
    }

    protected void hideControllers() {
    }

    protected void onNativeAdPageSelected(int position, NativeAdProviderType provider) {
    }

}
