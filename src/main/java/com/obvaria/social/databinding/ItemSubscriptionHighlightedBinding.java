/*
 * Typed view holder for the highlighted subscription item layout. It has the same four views and
 * bindable SubscriptionModel as the plain subscription item but is tied to
 * item_subscription_highlighted. Callers create it through inflate or wrap an inflated view
 * through bind, and each overload ends in the library's static helpers with that layout. A
 * subclass supplies setSubscription.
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

public abstract class ItemSubscriptionHighlightedBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton rbSubscription;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvPromotion;
    @NonNull
    public final TextView tvTitle;
    /**
     * Set only through the subclass setter; getSubscription returns it, or null before it is set.
     */
    @Bindable
    protected SubscriptionModel mSubscription;

    /**
     * _localFieldCount is handed to the library as the number of observable fields to track.
     */
    protected ItemSubscriptionHighlightedBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RadioButton rbSubscription, TextView tvPrice, TextView tvPromotion,
            TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rbSubscription = rbSubscription;
        this.tvPrice = tvPrice;
        this.tvPromotion = tvPromotion;
        this.tvTitle = tvTitle;
    }

    /**
     * Null is allowed by the annotation.
     */
    public abstract void setSubscription(@Nullable SubscriptionModel subscription);

    @Nullable
    public SubscriptionModel getSubscription() {
        return mSubscription;
    }

    /**
     * With attachToRoot false, root is used only for layout parameters.
     */
    public static ItemSubscriptionHighlightedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component may be null; it is passed to the library unchanged.
     */
    @Deprecated
    public static ItemSubscriptionHighlightedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSubscriptionHighlightedBinding>inflateInternal(inflater, R.layout.item_subscription_highlighted, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent view.
     */
    public static ItemSubscriptionHighlightedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSubscriptionHighlightedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemSubscriptionHighlightedBinding>inflateInternal(inflater, R.layout.item_subscription_highlighted, null, false, component);
    }

    /**
     * Uses the default component from DataBindingUtil.
     */
    public static ItemSubscriptionHighlightedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of an item_subscription_highlighted layout.
     */
    @Deprecated
    public static ItemSubscriptionHighlightedBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ItemSubscriptionHighlightedBinding)bind(component, view, R.layout.item_subscription_highlighted);
    }
}
