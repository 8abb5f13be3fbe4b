/*
 * Binds the profile screen layout to its views and to two observable values: a user's details and
 * a listener for profile events. The constructor stores one reference per view in the layout, and
 * the user and listener are kept in protected fields that a subclass fills through the abstract
 * setters. The static inflate and bind methods are the entry points: they either create the layout
 * from R.layout.fragment_profile or attach to a view tree that already exists, and cast the
 * resulting binding to this type.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvaria.model.UserDetails;
import com.obvaria.profile.ProfileFragment;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkAspectRatioImageView;

/**
 * The class is abstract, so a concrete subclass must supply setUser and setListener. The getters
 * here return the stored fields.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {

    @Bindable
    protected UserDetails mUser;
    /**
     * Holds the handler for profile events. getListener returns it as stored, which may be null.
     */
    @Bindable
    protected ProfileFragment.ProfileEventListener mListener;

    /**
     * Each view field is final and assigned exactly once in the constructor, so it keeps pointing
     * at the same view for the life of the binding.
     */
    public final ImageView editStatusImage;
    public final ScrollView infoFragLayout;
    public final ImageView ivUploadPhoto;
    public final View profileBottomPaddingView;
    public final LinearLayout profileFriends;
    public final ImageView profileLastLoginIcon;
    public final TextView profileLastLoginText;
    public final LinearLayout profileLastLoginView;
    public final LinearLayout profileLikes;
    public final TextView profileLocationText;
    public final LinearLayout profileLocationView;
    public final NetworkAspectRatioImageView profilePic;
    public final LinearLayout profileRelativeLayout;
    public final LinearLayout profileStatusFrame;
    public final LinearLayout profileStatusHolder;
    public final LinearLayout profileVerificationHolder;
    public final TextView profileVerificationTextView;
    public final ImageView profileVerifiedUserIcon;
    public final TextView profileVerifyExplanationTextView;
    public final ImageView profileVipUserIcon;
    public final ImageView statusFingerprint;
    public final TextView txtStatsLeft;
    public final TextView txtStatsRight;
    public final TextView txtStatus;
    public final LinearLayout verificationList;
    public final SwipeRefreshLayout vlSwipeRefreshLayout;

    /**
     * Arguments are matched to fields by position, so the order of the view parameters must follow
     * the field assignments below. The first three arguments go to the base class unchanged.
     */
    protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView editStatusImage, ScrollView infoFragLayout, ImageView ivUploadPhoto, View profileBottomPaddingView, LinearLayout profileFriends, ImageView profileLastLoginIcon, TextView profileLastLoginText, LinearLayout profileLastLoginView, LinearLayout profileLikes, TextView profileLocationText, LinearLayout profileLocationView, NetworkAspectRatioImageView profilePic, LinearLayout profileRelativeLayout, LinearLayout profileStatusFrame, LinearLayout profileStatusHolder, LinearLayout profileVerificationHolder, TextView profileVerificationTextView, ImageView profileVerifiedUserIcon, TextView profileVerifyExplanationTextView, ImageView profileVipUserIcon, ImageView statusFingerprint, TextView txtStatsLeft, TextView txtStatsRight, TextView txtStatus, LinearLayout verificationList, SwipeRefreshLayout vlSwipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editStatusImage = editStatusImage;
        this.infoFragLayout = infoFragLayout;
        this.ivUploadPhoto = ivUploadPhoto;
        this.profileBottomPaddingView = profileBottomPaddingView;
        this.profileFriends = profileFriends;
        this.profileLastLoginIcon = profileLastLoginIcon;
        this.profileLastLoginText = profileLastLoginText;
        this.profileLastLoginView = profileLastLoginView;
        this.profileLikes = profileLikes;
        this.profileLocationText = profileLocationText;
        this.profileLocationView = profileLocationView;
        this.profilePic = profilePic;
        this.profileRelativeLayout = profileRelativeLayout;
        this.profileStatusFrame = profileStatusFrame;
        this.profileStatusHolder = profileStatusHolder;
        this.profileVerificationHolder = profileVerificationHolder;
        this.profileVerificationTextView = profileVerificationTextView;
        this.profileVerifiedUserIcon = profileVerifiedUserIcon;
        this.profileVerifyExplanationTextView = profileVerifyExplanationTextView;
        this.profileVipUserIcon = profileVipUserIcon;
        this.statusFingerprint = statusFingerprint;
        this.txtStatsLeft = txtStatsLeft;
        this.txtStatsRight = txtStatsRight;
        this.txtStatus = txtStatus;
        this.verificationList = verificationList;
        this.vlSwipeRefreshLayout = vlSwipeRefreshLayout;
    }

    /**
     * Abstract, so the concrete subclass decides how the new value is stored and how the bound
     * views are refreshed. Passing null is allowed.
     */
    public abstract void setUser(@Nullable UserDetails user);

    @Nullable
    public UserDetails getUser() {
        return mUser;
    }

    public abstract void setListener(@Nullable ProfileFragment.ProfileEventListener listener);

    @Nullable
    public ProfileFragment.ProfileEventListener getListener() {
        return mListener;
    }

    /**
     * Uses the default binding component from DataBindingUtil and delegates to the four-argument
     * overload.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal returns a ViewDataBinding. The cast holds only if
        // R.layout.fragment_profile yields a binding of this class; otherwise it throws
        // ClassCastException.
        return (FragmentProfileBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflating with a null root and false means the new view is not attached. The layout
        // params a parent would supply are not applied.
        return (FragmentProfileBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_profile, null, false, bindingComponent);
    }
    /**
     * Binds a view tree that was already inflated from this layout, instead of creating a new one.
     */
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id lets the base class check that the view belongs to fragment_profile before
        // returning its binding.
        return (FragmentProfileBinding)bind(bindingComponent, view, R.layout.fragment_profile);
    }
}
