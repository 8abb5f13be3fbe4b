/*
 * A switch preference that can also show a header line and a sub-text line, taken from the
 * NdPreference styleable attributes. Only the two-argument constructor, the one used when
 * inflating from XML, reads those attributes. The three-argument constructor leaves both texts
 * null. On each bind, the switch is made visible and each text that is present is filled in.
 */
package com.obvaria.preferences.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.obvaria.social.R;

public class NdSwitchPreference extends SwitchPreferenceCompat {

    protected String header;
    protected String subText;

    private SwitchCompat rightSwitchView;

    public NdSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NdSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the attributes by their position within R.styleable.NdPreference. The TypedArray
        // is recycled once both values are copied.
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, R.styleable.NdPreference);
        // attribute indices within R.styleable.NdPreference
        header = ta.getString(1);
        subText = ta.getString(4);

        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder){
        super.onBindViewHolder(holder);

        // The cast assumes the item layout has a SwitchCompat with id switchWidget. The view is
        // kept in a field on each bind.
        rightSwitchView = (SwitchCompat) holder.itemView.findViewById(R.id.switchWidget);
        rightSwitchView.setVisibility(View.VISIBLE);

        // Only a non-null text is shown; otherwise that view keeps the visibility set by the
        // layout. The local variable shadows the field, which is why the text is read through
        // this.
        if (header != null) {
            TextView header = (TextView) holder.itemView
                    .findViewById(R.id.tv_generic_list_item_left_text);
            header.setVisibility(View.VISIBLE);
            header.setText(this.header);
        }
        if (subText != null) {
            TextView subText = (TextView) holder.itemView
                    .findViewById(R.id.tv_generic_list_item_left_subtext);
            subText.setVisibility(View.VISIBLE);
            subText.setText(this.subText);
        }
    }


}
