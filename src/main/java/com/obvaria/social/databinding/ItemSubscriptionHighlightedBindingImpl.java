/*
 * Binds the highlighted subscription list item. The constructor turns an already inflated layout
 * into typed fields for one radio button and three text views. The subscription model can be set
 * through the typed setter or through the generic variable id. invalidateAll, hasPendingBindings
 * and executeBindings follow the usual dirty-flag handshake, but no view property is written from
 * the model here.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemSubscriptionHighlightedBindingImpl extends ItemSubscriptionHighlightedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to a slot in the bindings array that the constructor reads, so these
        // numbers must match the casts there: slot 1 is the radio button, 2 the title, 3 the price
        // and 4 the promotion text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rb_subscription, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_price, 3);
        sViewsWithIds.put(R.id.tv_promotion, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemSubscriptionHighlightedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: index 0 holds the root FrameLayout, and slots 1 to 4 are
        // filled from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSubscriptionHighlightedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit; while it is set, hasPendingBindings reports
                // true, until executeBindings clears the flags to zero.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is left unhandled and reported as false, so the caller can tell the
        // variable was not consumed by this binding.
        if (12 == variableId) {
            setSubscription((com.obvaria.iab.subscription.SubscriptionModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscription(@Nullable com.obvaria.iab.subscription.SubscriptionModel Subscription) {
        // Only stores the model; it sets no dirty bit and schedules no rebind.
        this.mSubscription = Subscription;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
