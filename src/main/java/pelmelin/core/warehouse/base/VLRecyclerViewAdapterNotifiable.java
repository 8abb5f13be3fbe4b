package pelmelin.core.warehouse.base;

import java.util.Collection;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;

/**
 * Passes each notification on to every registered recycler view adapter, which shifts the
 * positions past its header.
 */
public class VLRecyclerViewAdapterNotifiable implements ISequentialNotifiable {
    private Collection<VLRecyclerViewAdapter> mAdapters;

    public VLRecyclerViewAdapterNotifiable(Collection<VLRecyclerViewAdapter> adapters) {
        // The collection is kept by reference, so adapters registered later are notified too.
        mAdapters = adapters;
    }

    @Override
    public void notifyInserted(int position) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyInserted(position);
        }
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    public void notifyRangeInserted(int positionStart, int itemCount) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyRangeRemoved(positionStart, itemCount);
        }
    }

    @Override
    public void notifyChanged(int position) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyChanged(position);
        }
    }

    @Override
    public void notifyRemoved(int position) {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyRemoved(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * RecyclerView queues the notifications itself and animates them together on its next layout,
     * so a bracket needs nothing extra.
     */
    @Override
    public void startNotify() {}

    @Override
    public void endNotify() {}
}
