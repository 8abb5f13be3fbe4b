/*
 * Typed view holder for the subscription item layout, exposing a radio button and the title, price
 * and promotion texts as final fields, and holding one bindable SubscriptionModel. Every inflate
 * and bind overload resolves through the library's static helpers with item_subscription. Storing
 * the subscription is left to ItemSubscriptionBindingImpl.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.iab.subscription.SubscriptionModel;
import com.obvaria.social.R;

public abstract class ItemSubscriptionBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton rbSubscription;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvPromotion;
    @NonNull
    public final TextView tvTitle;
    /**
     * Written by the subclass setSubscription and read back by getSubscription; null until set.
     */
    @Bindable
    protected SubscriptionModel mSubscription;

    /**
     * The parameter order here differs from the slot order in the subclass, which passes
     * bindings[1], [3], [4] and [2] to match it. Keep both in step when views change.
     */
    protected ItemSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RadioButton rbSubscription, TextView tvPrice, TextView tvPromotion, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rbSubscription = rbSubscription;
        this.tvPrice = tvPrice;
        this.tvPromotion = tvPromotion;
        this.tvTitle = tvTitle;
    }

    /**
     * Accepts null.
     */
    public abstract void setSubscription(@Nullable SubscriptionModel subscription);

    @Nullable
    public SubscriptionModel getSubscription() {
        return mSubscription;
    }

    /**
     * With attachToRoot false, root only provides layout parameters, as with LayoutInflater.
     */
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSubscriptionBinding>inflateInternal(inflater, R.layout.item_subscription, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent.
     */
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemSubscriptionBinding>inflateInternal(inflater, R.layout.item_subscription, null, false, component);
    }

    /**
     * The view must be the root of an item_subscription layout.
     */
    public static ItemSubscriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSubscriptionBinding)bind(component, view, R.layout.item_subscription);
    }
}
