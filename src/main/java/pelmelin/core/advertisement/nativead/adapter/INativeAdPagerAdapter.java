package pelmelin.core.advertisement.nativead.adapter;

import android.view.ViewGroup;

import pelmelin.core.advertisement.board.ListAdBoard;

/**
 * A pager adapter that shows the native ads of a list board between its pages.
 */
public interface INativeAdPagerAdapter<T> {
    void setAdBoard(ListAdBoard<? extends T> adBoard);

    void setListener(NativeAdPagerAdapter.NativeAdPagerAdapterListener listener);

    int getCount();

    void notifyDataSetChanged();

    void destroyItem(ViewGroup container, int position, Object object);
}
