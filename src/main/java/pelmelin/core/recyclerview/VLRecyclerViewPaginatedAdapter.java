package pelmelin.core.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.util.ContextUtils;

/**
 * Adapter of a paginated list: its footer is the "loading more" row, shown by the warehouse
 * (BasePaginatedWarehouse.setNextPage) while further pages exist.
 */
public abstract class VLRecyclerViewPaginatedAdapter<T> extends VLRecyclerViewAdapter<T> {

    private final Context mContext;

    public VLRecyclerViewPaginatedAdapter(Context context, ListAdBoard<T> adBoard) {
        super(adBoard);
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        View view = ContextUtils.inflateLayoutWithFallback(mContext, VLCoreSDK.layout.layout_loading_more_content, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
