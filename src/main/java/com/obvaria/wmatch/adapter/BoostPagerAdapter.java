/*
 * Builds one inflated page per BoostPagerItem for a ViewPager, filling two text views and a button
 * from the item at that position. Each page's button forwards clicks to the hosting activity's
 * onButtonClick, picking the cast by comparing getLocalClassName with fixed names. Pages are added
 * to the container when instantiated and removed when destroyed, and the page view itself is the
 * key the pager tracks.
 */
package com.obvaria.wmatch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvaria.jmatch.LikesActivity;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.jmatch.MessageBoxActivity;
import com.obvaria.jmatch.VisitorsActivity;
import com.obvaria.model.BoostPagerItem;
import com.obvaria.social.R;

import java.util.List;

public class BoostPagerAdapter extends PagerAdapter
{
    /**
     * The activity both supplies the class name for click routing and is cast to the matching type
     * to receive onButtonClick.
     */
    private Activity activity;
    private List<BoostPagerItem> dataObjectList;

    public BoostPagerAdapter(Activity activity, List<BoostPagerItem> dataObjectList)
    {
        this.activity = activity;
        this.dataObjectList = dataObjectList;
    }

    /**
     * instantiateItem returns the inflated layout as the page key, so an identity comparison is
     * enough here.
     */
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == ((View) object));
    }

    /**
     * The count reads the list at call time; the constructor stores the caller's list reference,
     * so changes to it show up here.
     */
    public int getCount()
    {
        return dataObjectList.size();

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflating with attachToRoot false leaves attaching the page to the explicit addView call
        // below.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_boost_pager, container, false);


        final TextView itemBoostPagerText1 =
                (TextView) layout.findViewById(R.id.tv_item_boost_pager_1);
        itemBoostPagerText1.setText(dataObjectList.get(position).getText1());

        final TextView itemBoostPagerText2 =
                (TextView) layout.findViewById(R.id.tv_item_boost_pager_2);
        itemBoostPagerText2.setText(dataObjectList.get(position).getText2());

        final Button buttonBoost = (Button) layout.findViewById(R.id.button_boost);
        buttonBoost.setText(dataObjectList.get(position).getButtonText());
        buttonBoost.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A name that matches none of the cases falls through the switch, so the click
                // does nothing.
                switch (activity.getLocalClassName())
                {
                    case "com.obvaria.jmatch.VisitorsActivity":
                        ((VisitorsActivity) activity).onButtonClick();
                        break;
                    case "com.obvaria.jmatch.LikesActivity":
                        ((LikesActivity) activity).onButtonClick();
                        break;
                    case "com.obvaria.jmatch.MessageBoxActivity":
                        ((MessageBoxActivity) activity).onButtonClick();
                        break;
                    case "com.obvaria.jmatch.MeetNewFriendsActivity":
                        ((MeetNewFriendsActivity) activity).onButtonClick();
                        break;
                }
            }
        });

        // The pager expects instantiateItem to attach the page itself; destroyItem removes the
        // same view.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((View) view);
    }
}
