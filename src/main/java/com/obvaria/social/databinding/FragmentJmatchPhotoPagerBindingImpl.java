/*
 * Connects the photo pager layout's previous and next arrow images to a PhotoPagerEventListener.
 * The constructor maps the five views, creates two click objects with source ids 1 and 2, and sets
 * the initial bit, so the first executeBindings attaches those objects to the arrows. A tap then
 * reaches _internalCallbackOnClick, which calls whatever listener is set at that moment, so
 * setListener changes behaviour without touching any view.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

public class FragmentJmatchPhotoPagerBindingImpl extends FragmentJmatchPhotoPagerBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress bar and the pager sit at slots 3 and 4, after the root at slot 0 and the
        // two arrows at slots 1 and 2.
        sViewsWithIds.put(R.id.vl_pb_loading, 3);
        sViewsWithIds.put(R.id.vl_view_pager, 4);
    }
    // bit 0 (0x1L): listener, bit 1 (0x2L): initial binding
    private long mDirtyFlags = -1L;
    /**
     * mCallback18 carries source id 1 and is attached to the previous arrow; mCallback19 carries
     * id 2 and goes on the next arrow.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentJmatchPhotoPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indexes 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentJmatchPhotoPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        this.ivPagerNext.setTag(null);
        this.ivPagerPrev.setTag(null);
        // The root RelativeLayout has no field in the superclass, so it is kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback19 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only bit executeBindings acts on, so setting it is what makes the
                // arrows receive their click handlers.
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
        // Only variable id 4 is accepted; every other id returns false.
        if (4 == variableId) {
            setListener((com.obvaria.jmatch.PhotoPagerFragment.PhotoPagerEventListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.obvaria.jmatch.PhotoPagerFragment.PhotoPagerEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0 makes hasPendingBindings true and schedules a pass, but executeBindings has no
            // step for it; flags of 0x1 run no view updates.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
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
        com.obvaria.jmatch.PhotoPagerFragment.PhotoPagerEventListener listener = mListener;

        // Click handlers are attached once, on the initial pass. Later passes triggered only by
        // setListener skip this block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivPagerNext.setOnClickListener(mCallback19);
            this.ivPagerPrev.setOnClickListener(mCallback18);
        }
    }

    /**
     * Source id 2 calls onNextArrowClicked and id 1 calls onPreviousArrowClicked; with no listener
     * set, a tap does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.obvaria.jmatch.PhotoPagerFragment.PhotoPagerEventListener listener = mListener;
        boolean listenerJavaLangObjectNull = false;

        switch(sourceId) {
            case 2: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onNextArrowClicked();
                }
                break;
            }
            case 1: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onPreviousArrowClicked();
                }
                break;
            }
        }
    }
}
