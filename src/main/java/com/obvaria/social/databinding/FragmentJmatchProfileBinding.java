/*
 * Holds typed references to the views of the fragment_jmatch_profile layout, plus two bindable
 * variables: a UserDetails and a ProfileFragment.ProfileEventListener. Callers get an instance
 * through the static inflate or bind factories. Each factory passes the layout id to
 * ViewDataBinding and casts the result back to this type. The constructor then stores each view
 * once in a final field. The setters for the two variables are abstract, so the concrete subclass
 * decides how a new value is stored and applied, while the getters here only read the protected
 * fields.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.jmatch.ProfileFragment;
import com.obvaria.model.UserDetails;
import com.obvaria.social.R;

import me.grantland.widget.AutofitTextView;

import pelmelin.core.view.NetworkAspectRatioImageView;

/**
 * Abstract, so code holding this type can reach every view and both variables without knowing the
 * concrete subclass that the factories below return.
 */
public abstract class FragmentJmatchProfileBinding extends ViewDataBinding {
    @NonNull
    public final TextView Age;

    @NonNull
    public final TextView Books;

    @NonNull
    public final TableRow BooksRow;

    @NonNull
    public final TextView Education;

    @NonNull
    public final TableRow EducationRow;

    @NonNull
    public final TextView EyeColor;

    @NonNull
    public final TableRow EyeColorRow;

    @NonNull
    public final TextView Gender;

    @NonNull
    public final TextView HairColor;

    @NonNull
    public final TableRow HairColorRow;

    @NonNull
    public final TextView Height;

    @NonNull
    public final TableRow HeightRow;

    @NonNull
    public final TextView InterestedIn;

    @NonNull
    public final TableRow InterestedInRow;

    @NonNull
    public final TextView LookingFor;

    @NonNull
    public final TableRow LookingForRow;

    @NonNull
    public final TextView Movies;

    @NonNull
    public final TableRow MoviesRow;

    @NonNull
    public final TextView Music;

    @NonNull
    public final TableRow MusicRow;

    @NonNull
    public final TextView NameSurname;

    @NonNull
    public final TextView Relationship;

    @NonNull
    public final TableRow RelationshipRow;

    @NonNull
    public final TextView TvShows;

    @NonNull
    public final TableRow TvShowsRow;

    @NonNull
    public final TableRow ageRow;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final ImageView btnDislike;

    @NonNull
    public final ImageView btnLike;

    @NonNull
    public final ImageView btnLikeMessage;

    @NonNull
    public final ImageButton btnSend;

    @NonNull
    public final ImageView btnVideoChat;

    @NonNull
    public final CoordinatorLayout clProfileHolder;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final View dummyView;

    @NonNull
    public final ImageView editStatusImage;

    @NonNull
    public final EditText etMessageInput;

    @NonNull
    public final FrameLayout flLoading;

    @NonNull
    public final TableRow genderRow;

    @NonNull
    public final RecyclerView giftList;

    @NonNull
    public final View gradientView;

    @NonNull
    public final RelativeLayout infoAboutMe;

    @NonNull
    public final ImageView infoAboutMeEditImage;

    @NonNull
    public final LinearLayout infoAboutMeFrame;

    @NonNull
    public final TextView infoAboutMeTxt;

    @NonNull
    public final RelativeLayout infoBasic;

    @NonNull
    public final TextView infoBasicEdit;

    @NonNull
    public final TableLayout infoBasicTable;

    @NonNull
    public final RelativeLayout infoEducation;

    @NonNull
    public final TextView infoEducationEdit;

    @NonNull
    public final RelativeLayout infoFavorites;

    @NonNull
    public final TextView infoFavoritesEdit;

    @NonNull
    public final NestedScrollView infoFragLayout;

    @NonNull
    public final RelativeLayout infoHolder;

    @NonNull
    public final RelativeLayout infoMore;

    @NonNull
    public final TextView infoMoreEdit;

    @NonNull
    public final FloatingActionButton ivSendGift;

    @NonNull
    public final TableRow namesurnameRow;

    @NonNull
    public final RelativeLayout ownerBottomHolder;

    @NonNull
    public final View profileBottomPaddingView;

    @NonNull
    public final RelativeLayout profileGiftHolder;

    @NonNull
    public final TextView profileGiftTextView;

    @NonNull
    public final TextView profilePhotoCount;

    @NonNull
    public final LinearLayout profilePhotoCountLl;

    @NonNull
    public final ImageView profilePhotoIcon;

    @NonNull
    public final NetworkAspectRatioImageView profilePic;

    @NonNull
    public final LinearLayout profileRelativeLayout;

    @NonNull
    public final RelativeLayout profileRl;

    @NonNull
    public final LinearLayout profileStatusFrame;

    @NonNull
    public final LinearLayout profileStatusHolder;

    @NonNull
    public final RelativeLayout profileStoryHolder;

    @NonNull
    public final TextView profileStoryManageTextView;

    @NonNull
    public final TextView profileStoryTextView;

    @NonNull
    public final TextView profileStoryViewAllTextView;

    @NonNull
    public final ImageView profileSystemUserIcon;

    @NonNull
    public final TextView profileSystemUserText;

    @NonNull
    public final LinearLayout profileSystemUserView;

    @NonNull
    public final LinearLayout profileVerificationHolder;

    @NonNull
    public final AutofitTextView profileVerificationTextView;

    @NonNull
    public final ImageView profileVerifiedUserIcon;

    @NonNull
    public final TextView profileVerifyExplanationTextView;

    @NonNull
    public final ImageView profileVipUserIcon;

    @NonNull
    public final FrameLayout shadowMessageLayout;

    @NonNull
    public final ImageView statusFingerprint;

    @NonNull
    public final RecyclerView storyList;

    @NonNull
    public final Toolbar toolbarProfile;

    @NonNull
    public final TextView tvUser;

    @NonNull
    public final TextView tvUserInfo;

    @NonNull
    public final TextView tvUsername;

    @NonNull
    public final LinearLayout txtSendMessage;

    @NonNull
    public final TextView txtStatus;

    @NonNull
    public final LinearLayout verificationList;

    @NonNull
    public final SwipeRefreshLayout vlSwipeRefreshLayout;

    @Bindable
    protected UserDetails mUser;

    /**
     * Follows the same pattern as mUser but for the event listener: protected so the subclass can
     * write it directly, and null until it does.
     */
    @Bindable
    protected ProfileFragment.ProfileEventListener mListener;

    /**
     * Views arrive as positional arguments in the same order as the fields, which is ASCII name
     * order, so capitalised names such as TvShowsRow come before ageRow. Many arguments share a
     * type; for example, Age and Books are both TextView, so swapping them still compiles but
     * binds each field to the other's view. _localFieldCount is passed through to size the base
     * class's table of observed local fields.
     */
    protected FragmentJmatchProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView Age, TextView Books, TableRow BooksRow, TextView Education, TableRow EducationRow,
        TextView EyeColor, TableRow EyeColorRow, TextView Gender, TextView HairColor,
        TableRow HairColorRow, TextView Height, TableRow HeightRow, TextView InterestedIn,
        TableRow InterestedInRow, TextView LookingFor, TableRow LookingForRow, TextView Movies,
        TableRow MoviesRow, TextView Music, TableRow MusicRow, TextView NameSurname,
        TextView Relationship, TableRow RelationshipRow, TextView TvShows, TableRow TvShowsRow,
        TableRow ageRow, AppBarLayout appbar, BottomNavigationView bottomNavigation,
        ImageView btnDislike, ImageView btnLike, ImageView btnLikeMessage, ImageButton btnSend,
        ImageView btnVideoChat, CoordinatorLayout clProfileHolder,
        CollapsingToolbarLayout collapsingToolbar, View dummyView, ImageView editStatusImage,
        EditText etMessageInput, FrameLayout flLoading, TableRow genderRow, RecyclerView giftList,
        View gradientView, RelativeLayout infoAboutMe, ImageView infoAboutMeEditImage,
        LinearLayout infoAboutMeFrame, TextView infoAboutMeTxt, RelativeLayout infoBasic,
        TextView infoBasicEdit, TableLayout infoBasicTable, RelativeLayout infoEducation,
        TextView infoEducationEdit, RelativeLayout infoFavorites, TextView infoFavoritesEdit,
        NestedScrollView infoFragLayout, RelativeLayout infoHolder, RelativeLayout infoMore,
        TextView infoMoreEdit, FloatingActionButton ivSendGift, TableRow namesurnameRow,
        RelativeLayout ownerBottomHolder, View profileBottomPaddingView,
        RelativeLayout profileGiftHolder, TextView profileGiftTextView, TextView profilePhotoCount,
        LinearLayout profilePhotoCountLl, ImageView profilePhotoIcon,
        NetworkAspectRatioImageView profilePic, LinearLayout profileRelativeLayout,
        RelativeLayout profileRl, LinearLayout profileStatusFrame,
        LinearLayout profileStatusHolder, RelativeLayout profileStoryHolder,
        TextView profileStoryManageTextView, TextView profileStoryTextView,
        TextView profileStoryViewAllTextView, ImageView profileSystemUserIcon,
        TextView profileSystemUserText, LinearLayout profileSystemUserView,
        LinearLayout profileVerificationHolder, AutofitTextView profileVerificationTextView,
        ImageView profileVerifiedUserIcon, TextView profileVerifyExplanationTextView,
        ImageView profileVipUserIcon, FrameLayout shadowMessageLayout, ImageView statusFingerprint,
        RecyclerView storyList, Toolbar toolbarProfile, TextView tvUser, TextView tvUserInfo,
        TextView tvUsername, LinearLayout txtSendMessage, TextView txtStatus,
        LinearLayout verificationList, SwipeRefreshLayout vlSwipeRefreshLayout) {
        // The base constructor must run before any field is set, as Java requires; it records the
        // binding component and root view the subclass works from.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment copies one argument into its field with no null check, so a null
        // argument leaves a @NonNull field null until a caller touches that view.
        this.Age = Age;
        this.Books = Books;
        this.BooksRow = BooksRow;
        this.Education = Education;
        this.EducationRow = EducationRow;
        this.EyeColor = EyeColor;
        this.EyeColorRow = EyeColorRow;
        this.Gender = Gender;
        this.HairColor = HairColor;
        this.HairColorRow = HairColorRow;
        this.Height = Height;
        this.HeightRow = HeightRow;
        this.InterestedIn = InterestedIn;
        this.InterestedInRow = InterestedInRow;
        this.LookingFor = LookingFor;
        this.LookingForRow = LookingForRow;
        this.Movies = Movies;
        this.MoviesRow = MoviesRow;
        this.Music = Music;
        this.MusicRow = MusicRow;
        this.NameSurname = NameSurname;
        this.Relationship = Relationship;
        this.RelationshipRow = RelationshipRow;
        this.TvShows = TvShows;
        this.TvShowsRow = TvShowsRow;
        this.ageRow = ageRow;
        this.appbar = appbar;
        this.bottomNavigation = bottomNavigation;
        this.btnDislike = btnDislike;
        this.btnLike = btnLike;
        this.btnLikeMessage = btnLikeMessage;
        this.btnSend = btnSend;
        this.btnVideoChat = btnVideoChat;
        this.clProfileHolder = clProfileHolder;
        this.collapsingToolbar = collapsingToolbar;
        this.dummyView = dummyView;
        this.editStatusImage = editStatusImage;
        this.etMessageInput = etMessageInput;
        this.flLoading = flLoading;
        this.genderRow = genderRow;
        this.giftList = giftList;
        this.gradientView = gradientView;
        this.infoAboutMe = infoAboutMe;
        this.infoAboutMeEditImage = infoAboutMeEditImage;
        this.infoAboutMeFrame = infoAboutMeFrame;
        this.infoAboutMeTxt = infoAboutMeTxt;
        this.infoBasic = infoBasic;
        this.infoBasicEdit = infoBasicEdit;
        this.infoBasicTable = infoBasicTable;
        this.infoEducation = infoEducation;
        this.infoEducationEdit = infoEducationEdit;
        this.infoFavorites = infoFavorites;
        this.infoFavoritesEdit = infoFavoritesEdit;
        this.infoFragLayout = infoFragLayout;
        this.infoHolder = infoHolder;
        this.infoMore = infoMore;
        this.infoMoreEdit = infoMoreEdit;
        this.ivSendGift = ivSendGift;
        this.namesurnameRow = namesurnameRow;
        this.ownerBottomHolder = ownerBottomHolder;
        this.profileBottomPaddingView = profileBottomPaddingView;
        this.profileGiftHolder = profileGiftHolder;
        this.profileGiftTextView = profileGiftTextView;
        this.profilePhotoCount = profilePhotoCount;
        this.profilePhotoCountLl = profilePhotoCountLl;
        this.profilePhotoIcon = profilePhotoIcon;
        this.profilePic = profilePic;
        this.profileRelativeLayout = profileRelativeLayout;
        this.profileRl = profileRl;
        this.profileStatusFrame = profileStatusFrame;
        this.profileStatusHolder = profileStatusHolder;
        this.profileStoryHolder = profileStoryHolder;
        this.profileStoryManageTextView = profileStoryManageTextView;
        this.profileStoryTextView = profileStoryTextView;
        this.profileStoryViewAllTextView = profileStoryViewAllTextView;
        this.profileSystemUserIcon = profileSystemUserIcon;
        this.profileSystemUserText = profileSystemUserText;
        this.profileSystemUserView = profileSystemUserView;
        this.profileVerificationHolder = profileVerificationHolder;
        this.profileVerificationTextView = profileVerificationTextView;
        this.profileVerifiedUserIcon = profileVerifiedUserIcon;
        this.profileVerifyExplanationTextView = profileVerifyExplanationTextView;
        this.profileVipUserIcon = profileVipUserIcon;
        this.shadowMessageLayout = shadowMessageLayout;
        this.statusFingerprint = statusFingerprint;
        this.storyList = storyList;
        this.toolbarProfile = toolbarProfile;
        this.tvUser = tvUser;
        this.tvUserInfo = tvUserInfo;
        this.tvUsername = tvUsername;
        this.txtSendMessage = txtSendMessage;
        this.txtStatus = txtStatus;
        this.verificationList = verificationList;
        this.vlSwipeRefreshLayout = vlSwipeRefreshLayout;
    }

    /**
     * Abstract, so the effect of a new user, including whether it is written to mUser, depends on
     * the subclass. The annotation allows null.
     */
    public abstract void setUser(@Nullable UserDetails user);

    /**
     * Returns whatever mUser currently holds, with no copying or validation; callers must handle
     * null.
     */
    @Nullable
    public UserDetails getUser() {
        return mUser;
    }

    /**
     * Abstract like setUser. The listener may be null, and how it reaches mListener is left to the
     * subclass.
     */
    public abstract void setListener(@Nullable ProfileFragment.ProfileEventListener listener);

    /**
     * Returns the current mListener as is, null before any listener has been stored.
     */
    @Nullable
    public ProfileFragment.ProfileEventListener getListener() {
        return mListener;
    }

    /**
     * Uses the default binding component. With a non-null root and attachToRoot false, the root
     * only supplies layout parameters for the new view; with true, the view is also added to root
     * as a child.
     */
    @NonNull
    public static FragmentJmatchProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that forwards an explicit component unchanged instead of the default
     * one. The root and attachToRoot behave as in the three-argument form.
     */
    @NonNull
    @Deprecated
    public static FragmentJmatchProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.fragment_jmatch_profile and returns the binding
        // created for it. The cast would throw ClassCastException if that layout were bound to a
        // different binding class.
        return (FragmentJmatchProfileBinding)ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_jmatch_profile, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so layout_ attributes on the layout's
     * outermost element have no parent to resolve against until the view is added somewhere.
     */
    @NonNull
    public static FragmentJmatchProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentJmatchProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The root is hard-coded to null and attachToRoot to false, matching the one-argument
        // overload that delegates here.
        return (FragmentJmatchProfileBinding)ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_jmatch_profile, null, false, component);
    }

    /**
     * Binds a view that was already inflated from fragment_jmatch_profile rather than inflating a
     * new one, using the default component.
     */
    @NonNull
    public static FragmentJmatchProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentJmatchProfileBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base bind which binding class the view belongs to. The result is
        // then cast to this type, so the view must come from that layout.
        return (FragmentJmatchProfileBinding)bind(component, view, R.layout.fragment_jmatch_profile);
    }
}
