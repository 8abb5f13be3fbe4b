/*
 * A base RecyclerView adapter lays out an optional header, then the entries of an ad board's
 * strategy, with data items and native ads mixed, then an optional footer. Adapter positions minus
 * headerCount give strategy positions. With a header and five entries, the header sits at 0, the
 * entries at 1 to 5 and the footer at 6. getItemViewType, onCreateViewHolder and onBindViewHolder
 * each route the header, the footer, native ads and plain items to separate hooks. Native ad
 * holders are built by the board's style and can bind a late-loading ad through NativeAdNotifier.
 */
package pelmelin.core.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.board.ListAdBoardStyle;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.NativeAdNotifier;
import pelmelin.core.advertisement.nativead.model.MergedScheduledNativeAd;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.PaginatedNativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

public abstract class VLRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VLRecyclerViewAdapter";

    /**
     * Reserved view types at the int extremes; types from getItemViewTypeAtPosition must differ
     * from these and TYPE_NATIVE_AD, or onCreateViewHolder routes them to the wrong branch.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_NATIVE_AD = Integer.MIN_VALUE + 1;
    /**
     * Layout manager kinds returned by getLayoutManagerType, not view types; TYPE_GRID selects the
     * grid native ad layout.
     */
    public static final int TYPE_LINEAR = 0;
    public static final int TYPE_GRID = 1;

    private final ListAdBoard<T> mAdBoard;
    /**
     * Either 0 or 1, and added to every strategy position to get its adapter position.
     */
    private int headerCount;

    public VLRecyclerViewAdapter(ListAdBoard<T> adBoard) {
        mAdBoard = adBoard;
    }

    public int getHeaderSpanCount() {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int type);

    /**
     * Receives strategy positions, already shifted past the header.
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The header and footer creators return null by default, so a subclass that enables a header
     * or footer needs to override them.
     */
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        return null;
    }

    protected int getItemViewTypeAtPosition(int position) {
        return TYPE_DEFAULT;
    }

    public int getLayoutManagerType() {
        return TYPE_LINEAR;
    }

    public void setHasHeader(boolean hasHeader) {
        // Returns early when nothing changes, so RecyclerView is never told of a phantom insert or
        // removal; the count is set before notifying so getItemCount already agrees.
        if (hasHeader == hasHeader()) {
            return;
        }

        if (hasHeader) {
            headerCount = 1;
            notifyItemInserted(0);
        } else {
            headerCount = 0;
            notifyItemRemoved(0);
        }
    }

    /**
     * Either 0 or 1, like headerCount; the footer always follows the last strategy entry.
     */
    private int footerCount;

    public void setHasFooter(boolean hasFooter) {
        if (hasFooter == hasFooter()) {
            return;
        }

        if (hasFooter) {
            footerCount = 1;
            // The footer's adapter position is headerCount plus the strategy count, e.g. 1 + 5 =
            // 6.
            notifyItemInserted(headerCount + mAdBoard.getStrategy().getCount());
        } else {
            footerCount = 0;
            notifyItemRemoved(headerCount + mAdBoard.getStrategy().getCount());
        }
    }

    /**
     * @param position The position of the adapter, which should always include the header position
     * @return The unique view type of the given position of the adapter
     */
    @Override
    public final int getItemViewType(final int position) {
        // Checks run header, then footer, then native ad, then the subclass type, so the subclass
        // hook only ever sees item positions.
        if (isHeaderPosition(position))
            return TYPE_HEADER;
        else if (isFooterPosition(position))
            return TYPE_FOOTER;
        else if (mAdBoard.getStrategy().isNativeAd(getItemPosition(position)))
            return TYPE_NATIVE_AD;

        return getItemViewTypeAtPosition(getItemPosition(position));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(viewHolder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(viewHolder, position);
        } else if (mAdBoard.getStrategy().isNativeAd(getItemPosition(position))) {
            // The ad is looked up by strategy position and handed to the native ad bind hook.
            onBindNativeAdViewHolder(viewHolder, mAdBoard.getStrategy().getNativeAdAtPosition(getItemPosition(position)));
        } else {
            onBindItemViewHolder(viewHolder, getItemPosition(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A header or footer type whose flag has since been turned off falls through to the
            // final null.
            if (hasHeader()) {
                return onCreateHeaderViewHolder(viewGroup);
            }
        } else if (viewType == TYPE_FOOTER) {
            if (hasFooter()) {
                return onCreateFooterViewHolder(viewGroup);
            }
        } else if (viewType == TYPE_NATIVE_AD) {
            return onCreateNativeAdViewHolder(viewGroup);
        } else {
            return onCreateItemViewHolder(viewGroup, viewType);
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        return footerCount + getTotalItemCount() + headerCount;
    }

    public final boolean hasHeader() {
        return headerCount > 0;
    }

    public final boolean hasFooter() {
        return footerCount > 0;
    }

    protected boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    protected boolean isFooterPosition(int position) {
        return hasFooter() && position == mAdBoard.getStrategy().getCount() + headerCount;
    }

    /**
     * @param position The position of the item within the adapter's data set.
     * @return The position of the item without headers.
     */
    private int getItemPosition(int position) {
        return position - headerCount;
    }

    /**
     * Takes a strategy position, not an adapter position; subtract headerCount first when starting
     * from an adapter position.
     */
    public T getItem(int index) {
        return mAdBoard.getStrategy().getItemAtPosition(index);
    }

    public int getTotalItemCount() {
        return mAdBoard.getStrategy().getCount();
    }

    public void notifyHeaderChanged() {
        if (hasHeader()) {
            notifyItemChanged(0);
        }
    }

    public void notifyFooterChanged() {
        if (hasFooter()) {
            notifyItemChanged(mAdBoard.getStrategy().getCount() + headerCount);
        }
    }

    /**
     * These notify helpers take strategy positions and add headerCount; e.g. with a header,
     * notifyInserted(2) sends notifyItemInserted(3).
     */
    public void notifyChanged(int position) {
        notifyItemChanged(position + headerCount);
    }

    public void notifyRangeChanged(int startPosition, int count) {
        notifyItemRangeChanged(startPosition + headerCount, count);
    }

    public void notifyInserted(int position) {
        notifyItemInserted(position + headerCount);
    }

    public void notifyRemoved(int position) {
        notifyItemRemoved(position + headerCount);
    }

    public void notifyRangeInserted(int startPosition, int count) {
        notifyItemRangeInserted(startPosition + headerCount, count);
    }

    public void notifyRangeRemoved(int startPosition, int count) {
        notifyItemRangeRemoved(startPosition + headerCount, count);
    }

    protected RecyclerView.ViewHolder onCreateNativeAdViewHolder(ViewGroup viewGroup) {
        // FULL_WIDTH and PAGER have their own layouts; any other style uses the grid layout only
        // when getLayoutManagerType returns TYPE_GRID, else the linear one.
        switch (mAdBoard.getStyle()) {
            case FULL_WIDTH:
                return createFullWidthNativeAdViewHolder(viewGroup);
            case PAGER:
                return createViewPagerNativeAdViewHolder(viewGroup);
            default:
                if (getLayoutManagerType() != TYPE_GRID) {
                    return createLinearNativeAdViewHolder(viewGroup);
                }
                return createGridNativeAdViewHolder(viewGroup);
        }
    }

    private RecyclerView.ViewHolder createGridNativeAdViewHolder(ViewGroup viewGroup) {
        @LayoutRes int typeGridNativeAdLayout = VLCoreSDK.layout.item_native_ad_grid;
        // Inflated with the application instance as context; attachToRoot is false because
        // RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(VLCoreApplication.getInstance())
                .inflate(typeGridNativeAdLayout, viewGroup, false);
        return new NativeAdViewHolder(itemView);
    }

    private RecyclerView.ViewHolder createLinearNativeAdViewHolder(ViewGroup viewGroup) {
        @LayoutRes int typeLinearNativeAdLayout = VLCoreSDK.layout.item_native_ad_linear;
        View itemView = LayoutInflater.from(VLCoreApplication.getInstance())
                .inflate(typeLinearNativeAdLayout, viewGroup, false);
        return new NativeAdViewHolder(itemView);
    }

    private RecyclerView.ViewHolder createFullWidthNativeAdViewHolder(ViewGroup viewGroup) {
        @LayoutRes int typeFullWidthNativeAdLayout = VLCoreSDK.layout.item_native_ad_full_width;
        View itemView = LayoutInflater.from(VLCoreApplication.getInstance())
                .inflate(typeFullWidthNativeAdLayout, viewGroup, false);
        return new NativeAdViewHolder(itemView);
    }

    private RecyclerView.ViewHolder createViewPagerNativeAdViewHolder(ViewGroup viewGroup) {
        @LayoutRes int typeViewPagerNativeAdLayout = VLCoreSDK.layout.item_native_ad_view_pager;
        View itemView = LayoutInflater.from(VLCoreApplication.getInstance())
                .inflate(typeViewPagerNativeAdLayout, viewGroup, false);
        // Only the PAGER style gets a PaginatedNativeAdViewHolder, which the casts in
        // onBindNativeAdViewHolder rely on.
        return new PaginatedNativeAdViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                // Header and footer recycle hooks run only while that header or footer is still
                // enabled.
                if (hasHeader()) {
                    onHeaderViewRecycled(holder);
                }
                break;
            case TYPE_FOOTER:
                if (hasFooter()) {
                    onFooterViewRecycled(holder);
                }
                break;
            case TYPE_NATIVE_AD:
                onNativeAdViewRecycled(holder);
                // falls through: native ad holders are also recycled as items
            default:
                onItemViewRecycled(holder);
                break;
        }
    }

    protected void onItemViewRecycled(RecyclerView.ViewHolder holder) {

    }

    protected void onFooterViewRecycled(RecyclerView.ViewHolder holder) {

    }

    protected void onHeaderViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Removing the holder from NativeAdNotifier stops it from receiving ads after it is recycled
     * and possibly rebound to another position.
     */
    protected void onNativeAdViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof NativeAdNotifier.NativeAdListener) {
            NativeAdNotifier.getInstance().removeListener(((NativeAdNotifier.NativeAdListener)holder));
        }
    }

    protected void onBindNativeAdViewHolder(RecyclerView.ViewHolder viewHolder, ScheduledNativeAd scheduledNativeAd) {
        // The casts match the holder types picked in onCreateNativeAdViewHolder, so the board
        // style must be the same at creation and binding; PAGER also needs the ad to be a
        // MergedScheduledNativeAd.
        if (mAdBoard.getStyle() == ListAdBoardStyle.PAGER) {
            ((PaginatedNativeAdViewHolder)viewHolder).bindNativeAd((MergedScheduledNativeAd) scheduledNativeAd);
        } else {
            ((NativeAdViewHolder)viewHolder).bindNativeAd(scheduledNativeAd);
        }
    }

    /**
     * Inner class so it can reach mAdBoard and getItemPosition, and it listens on NativeAdNotifier
     * for ads that load after binding.
     */
    public class NativeAdViewHolder extends NativeAdRecyclerViewHolder implements NativeAdNotifier.NativeAdListener {

        public NativeAdViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean onNativeAdLoaded(String adPlatform, ScheduledNativeAd scheduledNativeAd) {
            // Converts its adapter position to a strategy position and asks whether this platform
            // may fill it; if so it stores the ad, tags it, binds it, unregisters and returns
            // true, otherwise it returns false without unregistering.
            if (mAdBoard.getStrategy().isValidNativeAdProvider(adPlatform, getItemPosition(getAdapterPosition()))) {

                mAdBoard.getStrategy().setNativeAd(adPlatform, getItemPosition(getAdapterPosition()),
                        scheduledNativeAd);
                scheduledNativeAd.addTag("Delayed Impression");
                bindNativeAd(scheduledNativeAd);
                NativeAdNotifier.getInstance().removeListener(this);
                return true;
            }
            return false;
        }

    }
}
