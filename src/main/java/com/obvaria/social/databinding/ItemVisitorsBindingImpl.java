/*
 * Binds one VisitorItem to a visitor tile: photo, hidden overlay, name, verified and subscriber
 * badges, online-status dot and a visit-count bubble. setVisitor sets bit 0x1 of mDirtyFlags and
 * invalidateAll sets bit 0x2. executeBindings takes and clears those bits under the object's lock
 * and reads each visitor property once. It then derives visibilities, the bubble color and the
 * count text, and writes them to the views in one batch. The default avatar is applied only on a
 * 0x2 pass, after the photo URL.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemVisitorsBindingImpl extends ItemVisitorsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two containers have ids but no bound expressions, so they take slots 8 and 9, after
        // the tagged views in slots 0 to 7.
        sViewsWithIds.put(R.id.item_container, 8);
        sViewsWithIds.put(R.id.info_container, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemVisitorsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, the seven bound views at 1 to 7, and the two id-only
        // containers at 8 and 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemVisitorsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the superclass constructor's parameter order. For example,
        // slot 6 is the online dot, slot 4 the verify badge and slot 7 the visit-count text.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (pelmelin.core.view.NetworkSquareImageView) bindings[1]
            , (pelmelin.core.view.SquareImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the layout tags mapBindings used to find these views, so each view's tag starts
        // out empty.
        this.ivOnlineDot.setTag(null);
        this.ivPhoto.setTag(null);
        this.ivPhotoOverlay.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvVisitCount.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 pending, so the first pass binds the visitor, still null at that
        // point, and sets the default avatar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means setVisitor or invalidateAll ran since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of visitor
        if (23 == variableId) {
            setVisitor((com.obvaria.model.VisitorItem) variable);
        }
        else {
            // Any id other than the visitor's is refused with false, so the caller can tell this
            // layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisitor(@Nullable com.obvaria.model.VisitorItem Visitor) {
        this.mVisitor = Visitor;
        synchronized(this) {
            // The OR keeps a pending 0x2, so a setVisitor call before the first pass still lets
            // the default avatar be applied.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable property, then schedules executeBindings instead of
        // touching views here.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and no field change
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock. Bits that a setter sets during the
            // view updates stay set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.VisitorItem visitor = mVisitor;
        java.lang.String visitorDisplayName = null;
        java.lang.String visitorProfilePictureUrl = null;
        boolean visitorIsNewVisitor = false;
        boolean visitorIsHidden = false;
        boolean visitorIsVerified = false;
        boolean visitorIsSubscribed = false;
        int visitorVisitCount = 0;
        int visitorOnlineIconColor = 0;
        int visitorOnlineIcon = 0;
        android.graphics.drawable.Drawable visitorOnlineIconDrawable = null;
        int visitorIsNewVisitorColorPrimaryColorGrey = 0;
        int visitorIsHiddenViewVISIBLEViewGONE = 0;
        int visitorIsVerifiedViewVISIBLEViewGONE = 0;
        int visitorIsSubscribedViewVISIBLEViewGONE = 0;
        boolean visitCountMoreThan0 = false;
        boolean visitCountMoreThanNine = false;
        int visitCountMoreThan0ViewVISIBLEViewGONE = 0;
        java.lang.String stringValueOfVisitorVisitCount = null;
        java.lang.String visitCountMoreThanNineStringValueOfVisitCount = null;

        // Every derived value is recomputed when either the visitor changed (0x1) or everything
        // was invalidated (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null visitor, each local keeps its default: null name and URL, false
                // flags, and zero for the count, icon and icon color.
                if (visitor != null) {
                    // read visitor.displayName
                    visitorDisplayName = visitor.getDisplayName();
                    // read visitor.profilePictureUrl
                    visitorProfilePictureUrl = visitor.getProfilePictureUrl();
                    // read visitor.isNewVisitor()
                    visitorIsNewVisitor = visitor.isNewVisitor();
                    // read visitor.isHidden()
                    visitorIsHidden = visitor.isHidden();
                    // read visitor.isVerified()
                    visitorIsVerified = visitor.isVerified();
                    // read visitor.isSubscribed()
                    visitorIsSubscribed = visitor.isSubscribed();
                    // read visitor.visitCount
                    visitorVisitCount = visitor.getVisitCount();
                    // read visitor.onlineIconColor
                    visitorOnlineIconColor = visitor.getOnlineIconColor();
                    // read visitor.onlineIcon
                    visitorOnlineIcon = visitor.getOnlineIcon();
                }
            // Each boolean picks one of two bits here. The view values themselves are computed
            // just below from the same booleans.
            if((dirtyFlags & 0x3L) != 0) {
                if(visitorIsNewVisitor) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(visitorIsHidden) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(visitorIsVerified) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(visitorIsSubscribed) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read visitor.isNewVisitor() ? ?attr/colorPrimary : light grey
                visitorIsNewVisitorColorPrimaryColorGrey = ((visitorIsNewVisitor) ? (pelmelin.core.util.ContextUtils.getColorByAttr(getRoot().getContext(), R.attr.colorPrimary)) : (0xffdadada));
                // read visitor.isHidden() ? View.VISIBLE : View.GONE
                visitorIsHiddenViewVISIBLEViewGONE = ((visitorIsHidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read visitor.isVerified() ? View.VISIBLE : View.GONE
                visitorIsVerifiedViewVISIBLEViewGONE = ((visitorIsVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read visitor.isSubscribed() ? View.VISIBLE : View.GONE
                visitorIsSubscribedViewVISIBLEViewGONE = ((visitorIsSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read visitor.visitCount > 0
                visitCountMoreThan0 = ((visitorVisitCount) > (0));
                // read visitor.visitCount > 9
                visitCountMoreThanNine = ((visitorVisitCount) > (9));
                // read visitor.onlineIcon, visitor.onlineIconColor and @dimen/online_icon_radius_grid
                visitorOnlineIconDrawable = com.obvaria.util.OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), visitorOnlineIcon, visitorOnlineIconColor, ivOnlineDot.getResources().getDimension(R.dimen.online_icon_radius_grid));
            // A count above 0 later makes the bubble VISIBLE; a count of 0 or below hides it.
            if((dirtyFlags & 0x3L) != 0) {
                if(visitCountMoreThan0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // A count above 9 sets 0x800, otherwise 0x400 is set. The 0x400 bit decides below
            // whether the count is turned into text.
            if((dirtyFlags & 0x3L) != 0) {
                if(visitCountMoreThanNine) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read visitor.visitCount > 0 ? View.VISIBLE : View.GONE
                visitCountMoreThan0ViewVISIBLEViewGONE = ((visitCountMoreThan0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The conversion runs only for counts of 9 or less. Example: a count of 3 sets 0x400 and
        // gives "3", while a count of 12 sets 0x800 and skips this step.
        if ((dirtyFlags & 0x400L) != 0) {

                // read String.valueOf(visitor.visitCount)
                stringValueOfVisitorVisitCount = java.lang.String.valueOf(visitorVisitCount);
        }

        // Counts above 9 show "9+". So a count of 12 reads "9+" and a count of 3 reads "3".
        if ((dirtyFlags & 0x3L) != 0) {

                // read visitor.visitCount > 9 ? "9+" : String.valueOf(visitor.visitCount)
                visitCountMoreThanNineStringValueOfVisitCount = ((visitCountMoreThanNine) ? ("9+") : (stringValueOfVisitorVisitCount));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The drawable was built above from the icon id, the icon color and the
            // online_icon_radius_grid dimension, read from this view's resources.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivOnlineDot, visitorOnlineIconDrawable);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivPhoto, visitorProfilePictureUrl);
            // The overlay is VISIBLE when isHidden() is true. The verify and subscriber badges
            // follow isVerified() and isSubscribed() in the same way.
            this.ivPhotoOverlay.setVisibility(visitorIsHiddenViewVISIBLEViewGONE);
            this.ivVerifyBadge.setVisibility(visitorIsVerifiedViewVISIBLEViewGONE);
            this.ivVipBadge.setVisibility(visitorIsSubscribedViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, visitorDisplayName);
            // A new visitor gets the theme's colorPrimary, resolved from the root's context; other
            // visitors get the fixed grey constant. The int color is converted to a drawable
            // before it is set as the background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvVisitCount, androidx.databinding.adapters.Converters.convertColorToDrawable(visitorIsNewVisitorColorPrimaryColorGrey));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVisitCount, visitCountMoreThanNineStringValueOfVisitCount);
            // A count of 0 still sets the text "0", but the bubble stays GONE.
            this.tvVisitCount.setVisibility(visitCountMoreThan0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on passes with 0x2 (after invalidateAll), after the URL was set above, so
            // setVisitor alone never reapplies the default avatar.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivPhoto, R.drawable.user_avatar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visitor
        flag 1 (0x2L): null
        flag 2 (0x4L): visitor.isHidden() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): visitor.isHidden() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): visitor.visitCount > 0 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): visitor.visitCount > 0 ? View.VISIBLE : View.GONE
        flag 6 (0x40L): visitor.isSubscribed() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): visitor.isSubscribed() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): visitor.isVerified() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): visitor.isVerified() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): visitor.visitCount > 9 ? "9+" : String.valueOf(visitor.visitCount)
        flag 11 (0x800L): visitor.visitCount > 9 ? "9+" : String.valueOf(visitor.visitCount)
        flag 12 (0x1000L): visitor.isNewVisitor() ? ?attr/colorPrimary : light grey
        flag 13 (0x2000L): visitor.isNewVisitor() ? ?attr/colorPrimary : light grey
    flag mapping end*/
}
