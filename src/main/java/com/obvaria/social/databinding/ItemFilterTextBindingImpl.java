/*
 * Concrete binding for the filter text row, with one variable, the search criteria string.
 * setSearchCriteria stores the string, sets dirty bit 0x1 and requests a rebind. executeBindings
 * then snapshots and clears the bits under the lock and writes the string into the private text
 * view whenever the criteria changed or a full invalidation (0x2) is pending.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemFilterTextBindingImpl extends ItemFilterTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The filter image has only an id, so it is mapped by id to slot 2. Slot 0 is the
        // LinearLayout root and slot 1 the text view, three slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filter_text_iv, 2);
    }
    // views
    @NonNull
    private final android.widget.TextView tvFilterText;

    public ItemFilterTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFilterTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.tvFilterText = (android.widget.TextView) bindings[1];
        this.tvFilterText.setTag(null);
        this.tvFilters.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidation sets 0x2, which lies in the 0x3 mask, so the first pass always
                // writes the text.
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
        // Only variable id 10 is accepted; any other id returns false and changes nothing.
        if (10 == variableId) {
            setSearchCriteria((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchCriteria(@Nullable java.lang.String SearchCriteria) {
        this.mSearchCriteria = SearchCriteria;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String searchCriteria = mSearchCriteria;

        // For example, setSearchCriteria("x") leaves 0x1, and 0x1 & 0x3 = 1, so the text is set; a
        // null criteria reaches setText as null.
        if ((dirtyFlags & 0x3L) != 0) {
                // read searchCriteria
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFilterText, searchCriteria);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchCriteria
        flag 1 (0x2L): null
    flag mapping end*/
}
