/*
 * Bridges sequential change notifications to classic list BaseAdapters, whose only change call
 * used here is notifyDataSetChanged. Every positional or range notification is therefore turned
 * into a full refresh of each adapter in the collection, ignoring positions and counts.
 * startNotify and endNotify do nothing, so no batching takes place.
 */
package pelmelin.core.warehouse.base;

import android.widget.BaseAdapter;

import java.util.Collection;

import pelmelin.core.adapter.ISequentialNotifiable;

public class BaseAdapterNotifiable implements ISequentialNotifiable {
    private Collection<BaseAdapter> mAdapters;

    /**
     * The collection is stored by reference, so adapters added to it later are also notified.
     */
    public BaseAdapterNotifiable(Collection<BaseAdapter> adapters) {
        mAdapters = adapters;
    }

    @Override
    public void notifyInserted(int position) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyRangeInserted(int positionStart, int itemCount) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyChanged(int position) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyRemoved(int position) {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Because each call already refreshes every adapter, there is nothing to flush at the end of a
     * sequence.
     */
    @Override
    public void endNotify() {}

    @Override
    public void startNotify() {}
}
