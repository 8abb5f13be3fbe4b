package pelmelin.core.adapter;

/**
 * Receives changes of a list by item position, in the style of RecyclerView.Adapter's notify
 * calls.
 */
public interface INotifiable {
    void notifyChanged(int position);

    void notifyRangeChanged(int positionStart, int itemCount);

    void notifyInserted(int position);

    void notifyRangeInserted(int positionStart, int itemCount);

    void notifyRemoved(int position);

    void notifyRangeRemoved(int positionStart, int itemCount);

    void notifyDataSetChanged();
}
