/*
 * Feeds a popup list of CustomMenuItem rows, each showing a title and an optional icon, and
 * reports a tap on any row to the listener given at construction, passing that item's tag. Rows
 * recycle their views through a ViewHolder kept in the view's tag. The list is stored as passed,
 * not copied.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaria.model.CustomMenuItem;
import com.obvaria.social.R;

import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<CustomMenuItem> mDataSource;
    private LayoutInflater layoutInflater;
    private OnClickDeleteButtonListener clickDeleteButtonListener;

    /**
     * Despite its name, this is called for a click anywhere on any row, with that row's tag.
     */
    public interface OnClickDeleteButtonListener {
        public void onClickDeleteButton(String tag);
    }

    public ListPopupWindowAdapter(Activity activity, List<CustomMenuItem> dataSource,OnClickDeleteButtonListener onClickDeleteButtonListener) {
        mActivity = activity;
        mDataSource = dataSource;
        layoutInflater = mActivity.getLayoutInflater();
        this.clickDeleteButtonListener=onClickDeleteButtonListener;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public CustomMenuItem getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // by the inflater.
            view = layoutInflater.inflate(R.layout.item_menu, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.text_title);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvTitle.setText(getItem(position).getTitle());
        // A drawable of 0 means no icon. The image is hidden explicitly so a recycled view doesn't
        // keep the previous row's picture.
        if (getItem(position).getDrawable() != 0) {
            viewHolder.imageView.setImageResource(getItem(position).getDrawable());
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, capturing the current position, so a reused view
        // reports the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                clickDeleteButtonListener.onClickDeleteButton(getItem(position).getTag());
            }
        });
        return view;
    }


    public static class ViewHolder {
        private TextView tvTitle;
        private ImageView imageView;

    }
}
