/*
 * Holds final references to the views of the fragment_info layout that the binding exposes, plus
 * two bindable variables: a UserDetails object and a
 * PersonalInfoFragment.PersonalInfoEventListener. The constructor only stores the views it is
 * handed, so locating them is the job of whichever subclass calls it. The static inflate and bind
 * overloads either inflate fragment_info or wrap a view that is already inflated. The overloads
 * without a binding component pass DataBindingUtil's default component to their deprecated
 * counterparts.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvaria.model.UserDetails;
import com.obvaria.profile.PersonalInfoFragment;
import com.obvaria.social.R;

/**
 * Abstract, because setUser and setListener have no body here, so every instance is a concrete
 * subclass obtained through inflate or bind.
 */
public abstract class FragmentInfoBinding extends ViewDataBinding {
    /**
     * These text view fields and every view field below are final and assigned once in the
     * constructor. Their NonNull marks mean callers need no null checks.
     */
    @NonNull
    public final TextView Age;
    @NonNull
    public final TextView Books;
    @NonNull
    public final TextView Education;
    @NonNull
    public final TextView EyeColor;
    @NonNull
    public final TextView Gender;
    @NonNull
    public final TextView HairColor;
    @NonNull
    public final TextView Height;
    @NonNull
    public final TextView InterestedIn;
    @NonNull
    public final TextView LookingFor;
    @NonNull
    public final TextView Movies;
    @NonNull
    public final TextView Music;
    @NonNull
    public final TextView NameSurname;
    @NonNull
    public final TextView Relationship;
    @NonNull
    public final TextView TvShows;
    /**
     * The section views come in groups of a RelativeLayout, an icon ImageView and an edit view.
     * The edit view is a TextView in every group except the about-me one, where
     * infoAboutMeEditImage is an ImageView.
     */
    @NonNull
    public final RelativeLayout infoAboutMe;
    @NonNull
    public final ImageView infoAboutMeEditImage;
    @NonNull
    public final LinearLayout infoAboutMeFrame;
    @NonNull
    public final ImageView infoAboutMeIcon;
    @NonNull
    public final TextView infoAboutMeTxt;
    @NonNull
    public final RelativeLayout infoBasic;
    @NonNull
    public final TextView infoBasicEdit;
    @NonNull
    public final ImageView infoBasicIcon;
    @NonNull
    public final TableLayout infoBasicTable;
    @NonNull
    public final RelativeLayout infoEducation;
    @NonNull
    public final TextView infoEducationEdit;
    @NonNull
    public final ImageView infoEducationIcon;
    @NonNull
    public final RelativeLayout infoFavorites;
    @NonNull
    public final TextView infoFavoritesEdit;
    @NonNull
    public final ImageView infoFavoritesIcon;
    @NonNull
    public final RelativeLayout infoMore;
    @NonNull
    public final TextView infoMoreEdit;
    @NonNull
    public final ImageView infoMoreIcon;
    @NonNull
    public final LinearLayout infoParent;
    @NonNull
    public final ScrollView moreinfoFragLayout;
    @NonNull
    public final SwipeRefreshLayout vlSwipeRefreshLayout;
    /**
     * Null until setUser is called. getUser returns the stored reference unchanged.
     */
    @Bindable
    protected UserDetails mUser;
    /**
     * Follows the same contract as mUser: null until setListener runs, then returned as stored by
     * getListener.
     */
    @Bindable
    protected PersonalInfoFragment.PersonalInfoEventListener mListener;

    /**
     * Views arrive by position, and many share the TextView type. A caller that swaps two
     * arguments still compiles but wires the wrong view to a field.
     */
    protected FragmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView Age, TextView Books, TextView Education, TextView EyeColor, TextView Gender
            , TextView HairColor, TextView Height, TextView InterestedIn, TextView LookingFor
            , TextView Movies, TextView Music, TextView NameSurname, TextView Relationship
            , TextView TvShows, RelativeLayout infoAboutMe, ImageView infoAboutMeEditImage
            , LinearLayout infoAboutMeFrame, ImageView infoAboutMeIcon, TextView infoAboutMeTxt
            , RelativeLayout infoBasic, TextView infoBasicEdit, ImageView infoBasicIcon
            , TableLayout infoBasicTable, RelativeLayout infoEducation, TextView infoEducationEdit
            , ImageView infoEducationIcon, RelativeLayout infoFavorites, TextView infoFavoritesEdit
            , ImageView infoFavoritesIcon, RelativeLayout infoMore, TextView infoMoreEdit
            , ImageView infoMoreIcon, LinearLayout infoParent, ScrollView moreinfoFragLayout
            , SwipeRefreshLayout vlSwipeRefreshLayout) {
        // _localFieldCount sizes the base class's table of observed objects before the view fields
        // are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.Age = Age;
        this.Books = Books;
        this.Education = Education;
        this.EyeColor = EyeColor;
        this.Gender = Gender;
        this.HairColor = HairColor;
        this.Height = Height;
        this.InterestedIn = InterestedIn;
        this.LookingFor = LookingFor;
        this.Movies = Movies;
        this.Music = Music;
        this.NameSurname = NameSurname;
        this.Relationship = Relationship;
        this.TvShows = TvShows;
        this.infoAboutMe = infoAboutMe;
        this.infoAboutMeEditImage = infoAboutMeEditImage;
        this.infoAboutMeFrame = infoAboutMeFrame;
        this.infoAboutMeIcon = infoAboutMeIcon;
        this.infoAboutMeTxt = infoAboutMeTxt;
        this.infoBasic = infoBasic;
        this.infoBasicEdit = infoBasicEdit;
        this.infoBasicIcon = infoBasicIcon;
        this.infoBasicTable = infoBasicTable;
        this.infoEducation = infoEducation;
        this.infoEducationEdit = infoEducationEdit;
        this.infoEducationIcon = infoEducationIcon;
        this.infoFavorites = infoFavorites;
        this.infoFavoritesEdit = infoFavoritesEdit;
        this.infoFavoritesIcon = infoFavoritesIcon;
        this.infoMore = infoMore;
        this.infoMoreEdit = infoMoreEdit;
        this.infoMoreIcon = infoMoreIcon;
        this.infoParent = infoParent;
        this.moreinfoFragLayout = moreinfoFragLayout;
        this.vlSwipeRefreshLayout = vlSwipeRefreshLayout;
    }

    /**
     * Abstract here, so what it does with the value is up to the subclass. Only getUser's
     * behaviour is fixed by this class.
     */
    public abstract void setUser(@Nullable UserDetails user);

    @Nullable
    public UserDetails getUser() {
        return mUser;
    }

    /**
     * Abstract like setUser. getListener returns whatever the subclass stored in mListener.
     */
    public abstract void setListener(@Nullable PersonalInfoFragment.PersonalInfoEventListener listener);

    @Nullable
    public PersonalInfoFragment.PersonalInfoEventListener getListener() {
        return mListener;
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component, then follows the same path as the two-argument
        // overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so the root comes back detached and
        // the caller must add it to a container.
        return (FragmentInfoBinding) ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, null, false, _bindingComponent);
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        // Passing a container with attachToRoot false lets the inflater apply that container's
        // layout params without adding the view to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object _bindingComponent) {
        // Both inflate paths end here with the fragment_info layout id, so the returned binding
        // always matches that layout.
        return (FragmentInfoBinding) ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, root, attachToRoot,
                _bindingComponent);
    }

    @NonNull
    public static FragmentInfoBinding bind(@NonNull View view) {
        // Uses the default binding component when wrapping an existing view.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentInfoBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // Wraps a view already inflated from fragment_info. The cast relies on the base bind
        // producing a binding for that layout id.
        return (FragmentInfoBinding)bind(_bindingComponent, view, R.layout.fragment_info);
    }
}
