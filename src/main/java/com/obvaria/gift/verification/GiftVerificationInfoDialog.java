/*
 * Subclasses fix the tag and three resource ids in their constructors; onCreateView puts them into
 * the shared info layout, and OK only dismisses.
 */
package com.obvaria.gift.verification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaria.social.R;

/**
 * An icon, a title and a description about the verification step just taken, closed with OK.
 */
public abstract class GiftVerificationInfoDialog extends GiftVerificationDialog<Void> {

    /**
     * Held in fields, not in arguments: a recreated dialog gets them back because the subclass's
     * no-argument constructor passes the same ids, as GiftVerificationEmailInfoDialog does.
     */
    private final int mIconResId;
    private final int mTitleResId;
    private final int mDescriptionResId;

    protected GiftVerificationInfoDialog(String dialogTag, int iconResId, int titleResId, int descriptionResId) {
        // A null listener class makes the base onCreate skip the cast, so the host needs no
        // interface.
        super(dialogTag, null);
        mIconResId = iconResId;
        mTitleResId = titleResId;
        mDescriptionResId = descriptionResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_verification_info, container, false);
        ((ImageView) view.findViewById(R.id.iv_info_icon)).setImageResource(mIconResId);
        ((TextView) view.findViewById(R.id.tv_info_title)).setText(mTitleResId);
        ((TextView) view.findViewById(R.id.tv_info_description)).setText(mDescriptionResId);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
