/*
 * Binds a user profile screen. It maps the inflated view tree into typed view references, turns a
 * UserDetails object and its PersonalInfo into texts, visibilities, an image URL, a padding height
 * and an online-status drawable, and routes taps on eight views to a ProfileEventListener. setUser
 * and setListener store their value, set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under a lock and writes only the groups of
 * views that the bits select. Click handlers read the current listener at tap time, so the
 * listener can be swapped without redrawing any view.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;
import com.obvaria.util.OnlineIconUtils;

/**
 * Acts as its own click listener. Each callback object holds this binding plus a small integer,
 * and _internalCallbackOnClick switches on that integer to pick the listener method to call.
 */
public class FragmentJmatchProfileBindingImpl extends FragmentJmatchProfileBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout declares no included sub-layouts, so mapBindings has nothing extra
     * to descend into.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id found by id to its slot in the bindings array. The 60 entries fill slots
     * 37 to 96, which leaves slots 0 to 36 for the root and the remaining views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Built once when the class loads and shared by every instance of this binding.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must agree with the indices the private constructor casts from, e.g.
        // slot 37 is read there as the CoordinatorLayout.
        sViewsWithIds.put(R.id.cl_profile_holder, 37);
        sViewsWithIds.put(R.id.appbar, 38);
        sViewsWithIds.put(R.id.collapsing_toolbar, 39);
        sViewsWithIds.put(R.id.profile_rl, 40);
        sViewsWithIds.put(R.id.gradient_view, 41);
        sViewsWithIds.put(R.id.info_holder, 42);
        sViewsWithIds.put(R.id.dummy_view, 43);
        sViewsWithIds.put(R.id.profile_photo_icon, 44);
        sViewsWithIds.put(R.id.toolbar_profile, 45);
        sViewsWithIds.put(R.id.vl_swipe_refresh_layout, 46);
        sViewsWithIds.put(R.id.info_frag_layout, 47);
        sViewsWithIds.put(R.id.profile_relative_layout, 48);
        sViewsWithIds.put(R.id.profile_system_user_view, 49);
        sViewsWithIds.put(R.id.profile_system_user_icon, 50);
        sViewsWithIds.put(R.id.status_fingerprint, 51);
        sViewsWithIds.put(R.id.profile_status_frame, 52);
        sViewsWithIds.put(R.id.txt_status, 53);
        sViewsWithIds.put(R.id.edit_status_image, 54);
        sViewsWithIds.put(R.id.profile_verification_holder, 55);
        sViewsWithIds.put(R.id.profile_verification_text_view, 56);
        sViewsWithIds.put(R.id.verification_list, 57);
        sViewsWithIds.put(R.id.profile_verify_explanation_text_view, 58);
        sViewsWithIds.put(R.id.profile_story_holder, 59);
        sViewsWithIds.put(R.id.profile_story_text_view, 60);
        sViewsWithIds.put(R.id.profile_story_manage_text_view, 61);
        sViewsWithIds.put(R.id.profile_story_view_all_text_view, 62);
        sViewsWithIds.put(R.id.story_list, 63);
        sViewsWithIds.put(R.id.profile_gift_holder, 64);
        sViewsWithIds.put(R.id.profile_gift_text_view, 65);
        sViewsWithIds.put(R.id.gift_list, 66);
        sViewsWithIds.put(R.id.info_basic, 67);
        sViewsWithIds.put(R.id.info_basic_table, 68);
        sViewsWithIds.put(R.id.namesurname_row, 69);
        sViewsWithIds.put(R.id.gender_row, 70);
        sViewsWithIds.put(R.id.age_row, 71);
        sViewsWithIds.put(R.id.info_about_me, 72);
        sViewsWithIds.put(R.id.info_more, 73);
        sViewsWithIds.put(R.id.InterestedIn_row, 74);
        sViewsWithIds.put(R.id.LookingFor_row, 75);
        sViewsWithIds.put(R.id.Relationship_row, 76);
        sViewsWithIds.put(R.id.EyeColor_row, 77);
        sViewsWithIds.put(R.id.HairColor_row, 78);
        sViewsWithIds.put(R.id.Height_row, 79);
        sViewsWithIds.put(R.id.info_education, 80);
        sViewsWithIds.put(R.id.Education_row, 81);
        sViewsWithIds.put(R.id.info_favorites, 82);
        sViewsWithIds.put(R.id.MusicRow, 83);
        sViewsWithIds.put(R.id.TvShowsRow, 84);
        sViewsWithIds.put(R.id.MoviesRow, 85);
        sViewsWithIds.put(R.id.BooksRow, 86);
        sViewsWithIds.put(R.id.bottom_navigation, 87);
        sViewsWithIds.put(R.id.iv_send_gift, 88);
        sViewsWithIds.put(R.id.btn_dislike, 89);
        sViewsWithIds.put(R.id.btn_like_message, 90);
        sViewsWithIds.put(R.id.btn_video_chat, 91);
        sViewsWithIds.put(R.id.btn_like, 92);
        sViewsWithIds.put(R.id.shadow_message_layout, 93);
        sViewsWithIds.put(R.id.et_message_input, 94);
        sViewsWithIds.put(R.id.btn_send, 95);
        // Slot 96 is the highest index, which is why the public constructor asks mapBindings for
        // an array of 97 entries.
        sViewsWithIds.put(R.id.fl_loading, 96);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Kept because executeBindings sets its visibility from the running SDK level: visible above
     * JELLY_BEAN, gone otherwise.
     */
    @NonNull
    private final android.view.View dividerView;
    /**
     * Tap target that ends in the same listener method as the profile picture; executeBindings
     * attaches mCallback6 to it.
     */
    @NonNull
    private final android.widget.FrameLayout frameContainer;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    /**
     * Each mCallback field wraps this binding with the integer that the switch in
     * _internalCallbackOnClick expects. The digits in a field name are not that integer:
     * mCallback12 carries 3 and is attached to profileStatusHolder.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * mCallback10 carries 4 and is attached to infoBasicEdit, so a tap there reaches
     * onBasicInfoEditClicked.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * mCallback6 carries 2 and goes to frameContainer. mCallback8 carries 1 and goes to
     * profilePic; both end in onProfilePictureClicked.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * mCallback1 carries 7, so a tap on infoEducationEdit reaches onEducationEditClicked.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Called with the inflated root. mapBindings walks the tree once and returns the 97-slot array
     * that the private constructor casts into typed references.
     */
    public FragmentJmatchProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 97, sIncludes, sViewsWithIds));
    }
    /**
     * Takes its views from fixed slots of bindings. Any change to sViewsWithIds or to the layout
     * must be matched here, or a cast throws ClassCastException or picks the wrong view.
     */
    private FragmentJmatchProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 after root tells the base class that this binding observes no fields, which is why
        // onFieldChange can return false for every call.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TableRow) bindings[86]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TableRow) bindings[81]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TableRow) bindings[77]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TableRow) bindings[78]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TableRow) bindings[79]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TableRow) bindings[74]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TableRow) bindings[75]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TableRow) bindings[85]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TableRow) bindings[83]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TableRow) bindings[76]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TableRow) bindings[84]
            , (android.widget.TableRow) bindings[71]
            , (com.google.android.material.appbar.AppBarLayout) bindings[38]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[87]
            , (android.widget.ImageView) bindings[89]
            , (android.widget.ImageView) bindings[92]
            , (android.widget.ImageView) bindings[90]
            , (android.widget.ImageButton) bindings[95]
            , (android.widget.ImageView) bindings[91]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[37]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[39]
            , (android.view.View) bindings[43]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.EditText) bindings[94]
            , (android.widget.FrameLayout) bindings[96]
            , (android.widget.TableRow) bindings[70]
            , (androidx.recyclerview.widget.RecyclerView) bindings[66]
            , (android.view.View) bindings[41]
            , (android.widget.RelativeLayout) bindings[72]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[67]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TableLayout) bindings[68]
            , (android.widget.RelativeLayout) bindings[80]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RelativeLayout) bindings[82]
            , (android.widget.TextView) bindings[28]
            , (androidx.core.widget.NestedScrollView) bindings[47]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[73]
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[88]
            , (android.widget.TableRow) bindings[69]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.view.View) bindings[33]
            , (android.widget.RelativeLayout) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[44]
            , (pelmelin.core.view.NetworkAspectRatioImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[62]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[55]
            , (me.grantland.widget.AutofitTextView) bindings[56]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[58]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[93]
            , (android.widget.ImageView) bindings[51]
            , (androidx.recyclerview.widget.RecyclerView) bindings[63]
            , (androidx.appcompat.widget.Toolbar) bindings[45]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.TextView) bindings[53]
            , (android.widget.LinearLayout) bindings[57]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[46]
            );
        // Clears the layout tags that mapBindings used to find these views, so later getTag calls
        // on them return null instead of a binding marker.
        this.Age.setTag(null);
        this.Books.setTag(null);
        this.Education.setTag(null);
        this.EyeColor.setTag(null);
        this.Gender.setTag(null);
        this.HairColor.setTag(null);
        this.Height.setTag(null);
        this.InterestedIn.setTag(null);
        this.LookingFor.setTag(null);
        this.Movies.setTag(null);
        this.Music.setTag(null);
        this.NameSurname.setTag(null);
        this.Relationship.setTag(null);
        this.TvShows.setTag(null);
        this.infoAboutMeEditImage.setTag(null);
        this.infoAboutMeFrame.setTag(null);
        this.infoAboutMeTxt.setTag(null);
        this.infoBasicEdit.setTag(null);
        this.infoEducationEdit.setTag(null);
        this.infoFavoritesEdit.setTag(null);
        this.infoMoreEdit.setTag(null);
        // Slot 0 holds the layout's root, a RelativeLayout here.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[35];
        this.dividerView.setTag(null);
        this.frameContainer = (android.widget.FrameLayout) bindings[7];
        this.frameContainer.setTag(null);
        this.ownerBottomHolder.setTag(null);
        this.profileBottomPaddingView.setTag(null);
        this.profilePhotoCount.setTag(null);
        this.profilePhotoCountLl.setTag(null);
        this.profilePic.setTag(null);
        this.profileStatusHolder.setTag(null);
        this.profileSystemUserText.setTag(null);
        this.profileVerifiedUserIcon.setTag(null);
        this.profileVipUserIcon.setTag(null);
        this.tvUser.setTag(null);
        this.tvUserInfo.setTag(null);
        this.tvUsername.setTag(null);
        this.txtSendMessage.setTag(null);
        // Stores this binding on root so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback14 = new com.obvaria.social.generated.callback.OnClickListener(this, 5);
        // Each OnClickListener keeps this binding and an id from 1 to 8; a click comes back
        // through _internalCallbackOnClick with that id.
        mCallback12 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.obvaria.social.generated.callback.OnClickListener(this, 4);
        mCallback8 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.obvaria.social.generated.callback.OnClickListener(this, 8);
        mCallback2 = new com.obvaria.social.generated.callback.OnClickListener(this, 6);
        mCallback1 = new com.obvaria.social.generated.callback.OnClickListener(this, 7);
        // Marks everything dirty and schedules the first bind, so the click handlers get attached
        // even if setUser is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full rebind. executeBindings then attaches click handlers and
                // sets the divider, and because the mask 0x6 includes 0x4, it also rewrites every
                // user-driven view. Assigning instead of OR-ing drops any pending 0x1 or 0x2,
                // which this pass covers anyway.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it at once, so several setter calls in a
        // row lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener-only bit 0x1, even though that
            // bit alone changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 4 and 16 are accepted: 4 routes to setListener and 16 to setUser. Any other id
        // returns false without storing anything. A value of the wrong type throws
        // ClassCastException at the cast.
        if (4 == variableId) {
            setListener((com.obvaria.jmatch.ProfileFragment.ProfileEventListener) variable);
        }
        else if (16 == variableId) {
            setUser((com.obvaria.model.UserDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.obvaria.jmatch.ProfileFragment.ProfileEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 marks the listener as changed. executeBindings has no block for it, because
            // the click callbacks read mListener when a view is tapped.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property-change callbacks that the variable with id 4 changed, before
        // the rebind runs.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable com.obvaria.model.UserDetails User) {
        this.mUser = User;
        synchronized(this) {
            // Bit 0x2 enables every block guarded by 0x6. A new user, including null, therefore
            // rewrites all profile texts and visibilities, but it does not reattach click
            // handlers.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Returns false because this binding registers no observable fields. A change inside a
     * UserDetails object reaches the screen only through setUser or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Works in three phases. It takes and clears the dirty bits, derives every value into locals
     * from one user snapshot, then writes views only for the groups whose bits are set. Locals
     * start at defaults, so a null user shows null texts, age "0", hidden owner controls and a
     * hidden photo counter.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the same lock means a setter that runs during this pass sets
        // a fresh bit and causes another pass; its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the fields once into locals keeps the whole pass on one user and one listener,
        // even if a setter replaces them midway.
        com.obvaria.jmatch.ProfileFragment.ProfileEventListener listener = mListener;
        com.obvaria.model.UserDetails user = mUser;
        java.lang.String userPhotoCountString = null;
        float profileBottomPadding = 0;
        boolean userIsOwner = false;
        int userPhotoCount = 0;
        boolean userPhotoCountGreaterThanOne = false;
        boolean userIsVerified = false;
        boolean userIsSubscribed = false;
        int userAge = 0;
        java.lang.String userAgeString = null;
        java.lang.String userProfilePhotoUrl = null;
        com.obvaria.model.PersonalInfo userPersonalInfo = null;
        java.lang.String aboutMeHint = null;
        int ownerVisibility = 0;
        int notOwnerVisibility = 0;
        int verifiedVisibility = 0;
        int subscribedVisibility = 0;
        int photoCountVisibility = 0;
        java.lang.String cityLocation = null;
        boolean userCityIsEmpty = false;
        boolean userLocationTextIsEmpty = false;
        java.lang.String userLocationText = null;
        java.lang.String userCountry = null;
        java.lang.String userCity = null;
        java.lang.String userUsername = null;
        int userOnlineIconColor = 0;
        java.lang.String userDisplayName = null;
        int userOnlineIcon = 0;
        android.graphics.drawable.Drawable userOnlineIconDrawable = null;
        int userPersonalInfoEyeColor = 0;
        java.lang.String eyeColorText = null;
        int userPersonalInfoRelationship = 0;
        java.lang.String relationshipText = null;
        int userPersonalInfoGender = 0;
        java.lang.String genderText = null;
        java.lang.String userPersonalInfoNameSurname = null;
        int userPersonalInfoLookingFor = 0;
        java.lang.String lookingForText = null;
        java.lang.String userPersonalInfoMusic = null;
        int userPersonalInfoEducation = 0;
        java.lang.String educationText = null;
        java.lang.String userPersonalInfoTvShows = null;
        java.lang.String userPersonalInfoInfo = null;
        int userPersonalInfoHeight = 0;
        java.lang.String heightText = null;
        java.lang.String userPersonalInfoBooks = null;
        int userPersonalInfoHairColor = 0;
        java.lang.String hairColorText = null;
        java.lang.String userPersonalInfoMovies = null;
        int userPersonalInfoInterestedIn = 0;
        java.lang.String interestedInText = null;

        // Everything up to the matching brace runs only for a new user or a full invalidate.
        // Otherwise the locals keep their defaults, and the 0x6 write block below is skipped as
        // well.
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null user every user-derived local stays at its default, e.g. userAge stays 0
            // and later becomes the text "0".
            if (user != null) {
                // read user.photoCountString
                userPhotoCountString = user.getPhotoCountString();
                // read user.owner
                userIsOwner = user.isOwner();
                // read user.photoCount
                userPhotoCount = user.getPhotoCount();
                // read user.age
                userAge = user.getAge();
                // read user.profilePhotoUrl
                userProfilePhotoUrl = user.getProfilePhotoUrl();
                // read user.personalInfo
                userPersonalInfo = user.getPersonalInfo();
                // read user.onlineIconColor
                userOnlineIconColor = user.getOnlineIconColor();
                // read user.username
                userUsername = user.getUsername();
                // read user.verified
                userIsVerified = user.isVerified();
                // read user.locationText
                userLocationText = user.getLocationText();
                // read user.onlineIcon
                userOnlineIcon = user.getOnlineIcon();
                // read user.subscribed
                userIsSubscribed = user.isSubscribed();
                // read user.displayName
                userDisplayName = user.getDisplayName();
            }
        if ((dirtyFlags & 0x6L) != 0) {
            if(userIsOwner) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
            }
        }
        if((dirtyFlags & 0x6L) != 0) {
            if(userIsVerified) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
        }
        if((dirtyFlags & 0x6L) != 0) {
            if(userIsSubscribed) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
            // read profileBottomPaddingView.getResources().getDimension(user.isOwner() ? R.dimen.profile_bottom_padding_jmatch_owner : R.dimen.profile_bottom_padding_jmatch)
            profileBottomPadding = profileBottomPaddingView.getResources().getDimension(userIsOwner ? R.dimen.profile_bottom_padding_jmatch_owner : R.dimen.profile_bottom_padding_jmatch);
            // One value shared by the about-me edit image and the four section edit views: visible
            // for the owner, gone for anyone else.
            if(userIsOwner) {
                ownerVisibility = android.view.View.VISIBLE;
            }
            else {
                ownerVisibility = android.view.View.GONE;
            }
            // Only the owner gets a hint in the about-me text. For others aboutMeHint stays null,
            // which clears a hint left over from an earlier owner bind.
            if (userIsOwner) {
                // read infoAboutMeTxt.getResources().getString(R.string.info_about_me_default)
                aboutMeHint = infoAboutMeTxt.getResources().getString(R.string.info_about_me_default);
            }
            // The opposite of ownerVisibility. It drives ownerBottomHolder and txtSendMessage,
            // which show for anyone but the owner.
            if(userIsOwner) {
                notOwnerVisibility = android.view.View.GONE;
            }
            else {
                notOwnerVisibility = android.view.View.VISIBLE;
            }
        // read user.photoCount > 1
        userPhotoCountGreaterThanOne = (userPhotoCount) > (1);
            // read String.valueOf(user.getAge())
            userAgeString = java.lang.String.valueOf(userAge);
            // The verified icon shows only when isVerified is true; a null user hides it.
            if(userIsVerified) {
                verifiedVisibility = android.view.View.VISIBLE;
            }
            else {
                verifiedVisibility = android.view.View.GONE;
            }
        // read TextUtils.isEmpty(user.locationText)
        userLocationTextIsEmpty = android.text.TextUtils.isEmpty(userLocationText);
            // read OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), user.onlineIcon, user.onlineIconColor, tvUsername.getResources().getDimension(R.dimen.online_icon_radius_profile))
            userOnlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), userOnlineIcon, userOnlineIconColor, tvUsername.getResources().getDimension(R.dimen.online_icon_radius_profile));
            // isSubscribed alone decides whether profileVipUserIcon shows.
            if(userIsSubscribed) {
                subscribedVisibility = android.view.View.VISIBLE;
            }
            else {
                subscribedVisibility = android.view.View.GONE;
            }
        if((dirtyFlags & 0x6L) != 0) {
            if(userPhotoCountGreaterThanOne) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        // Bit 0x400000 marks that the location text must be built from city and country. It is the
        // bit tested below, so the empty check above has to run before this point.
        if((dirtyFlags & 0x6L) != 0) {
            if(userLocationTextIsEmpty) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
        }
        // With no PersonalInfo the numeric fields stay 0 and the string fields null, so the arrays
        // below are still indexed with 0.
        if (userPersonalInfo != null) {
            // read user.personalInfo.gender
            userPersonalInfoGender = userPersonalInfo.getGender();
            // read user.personalInfo.relationship
            userPersonalInfoRelationship = userPersonalInfo.getRelationship();
            // read user.personalInfo.nameSurname
            userPersonalInfoNameSurname = userPersonalInfo.getNameSurname();
            // read user.personalInfo.eyeColor
            userPersonalInfoEyeColor = userPersonalInfo.getEyeColor();
            // read user.personalInfo.lookingFor
            userPersonalInfoLookingFor = userPersonalInfo.getLookingFor();
            // read user.personalInfo.music
            userPersonalInfoMusic = userPersonalInfo.getMusic();
            // read user.personalInfo.info
            userPersonalInfoInfo = userPersonalInfo.getInfo();
            // read user.personalInfo.education
            userPersonalInfoEducation = userPersonalInfo.getEducation();
            // read user.personalInfo.tvShows
            userPersonalInfoTvShows = userPersonalInfo.getTvShows();
            // read user.personalInfo.height
            userPersonalInfoHeight = userPersonalInfo.getHeight();
            // read user.personalInfo.books
            userPersonalInfoBooks = userPersonalInfo.getBooks();
            // read user.personalInfo.hairColor
            userPersonalInfoHairColor = userPersonalInfo.getHairColor();
            // read user.personalInfo.movies
            userPersonalInfoMovies = userPersonalInfo.getMovies();
            // read user.personalInfo.interestedIn
            userPersonalInfoInterestedIn = userPersonalInfo.getInterestedIn();
        }
            // The counter row shows only for more than one photo: a count of 1 or 0 hides it, e.g.
            // 3 photos shows the row with userPhotoCountString.
            if(userPhotoCountGreaterThanOne) {
                photoCountVisibility = android.view.View.VISIBLE;
            }
            else {
                photoCountVisibility = android.view.View.GONE;
            }
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.gender_array), personalInfo.getGender())
            genderText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.gender_array), userPersonalInfoGender);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.relationship_array), personalInfo.getRelationship())
            relationshipText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.relationship_array), userPersonalInfoRelationship);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.eye_color_array), personalInfo.getEyeColor())
            eyeColorText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.eye_color_array), userPersonalInfoEyeColor);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.looking_for_array), personalInfo.getLookingFor())
            lookingForText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.looking_for_array), userPersonalInfoLookingFor);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.education_array), personalInfo.getEducation())
            educationText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.education_array), userPersonalInfoEducation);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.height_array), personalInfo.getHeight())
            heightText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.height_array), userPersonalInfoHeight);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.hair_color_array), personalInfo.getHairColor())
            hairColorText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.hair_color_array), userPersonalInfoHairColor);
            // read getFromArray(getRoot().getContext().getResources().getStringArray(R.array.interested_in_array), personalInfo.getInterestedIn())
            interestedInText = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.interested_in_array), userPersonalInfoInterestedIn);
        }
        if((dirtyFlags & 0x4L) != 0) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }
        }
        // city and country are only needed when the user has no location text
        if ((dirtyFlags & 0x400000L) != 0) {
            // The city is read only when the user has no location text. A null user leaves it
            // null, which TextUtils.isEmpty treats as empty.
            if (user != null) {
                // read user.city
                userCity = user.getCity();
            }
            // read TextUtils.isEmpty(user.city)
            userCityIsEmpty = android.text.TextUtils.isEmpty(userCity);
            // Chooses the format: 0x8 means city plus country, 0x10 means country alone.
            if((dirtyFlags & 0x400000L) != 0) {
                if(userCityIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // The country is needed in both cases, so it is read when either 0x8 or 0x10 is set.
        if ((dirtyFlags & 0x18L) != 0) {
            if (user != null) {
                // read user.country
                userCountry = user.getCountry();
            }
            // Example: city "Lyon" and country "France" are both passed to
            // format_city_country_location, and the formatted string becomes cityLocation.
            if ((dirtyFlags & 0x8L) != 0) {
                    // read tvUserInfo.getResources().getString(R.string.format_city_country_location, user.city, user.country)
                    cityLocation = tvUserInfo.getResources().getString(R.string.format_city_country_location, userCity, userCountry);
            }
        }
        // With an empty city the country alone becomes the location, e.g. "France". A null user
        // gives a null country and so a null location text.
        if ((dirtyFlags & 0x400000L) != 0) {
                if(userCityIsEmpty) {
                    cityLocation = userCountry;
                }
        }
        else {
                // When the user supplies its own location text, cityLocation is not used and is
                // reset to null here.
                cityLocation = null;
        }
        // Final location: the user's own text when it is non-empty, otherwise the city and country
        // value built above.
        if((dirtyFlags & 0x6L) != 0) {
            // read TextUtils.isEmpty(user.locationText) ? cityLocation : user.locationText
            userLocationText = userLocationTextIsEmpty ? cityLocation : userLocationText;
        }
        // Every user-driven write happens in this one block, so a pass sets all fields from the
        // same user snapshot.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Age, userAgeString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Books, userPersonalInfoBooks);
            // Enumerated fields show the array entry chosen by their stored index. Books, Movies,
            // Music, NameSurname and TvShows show the stored strings directly.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Education, educationText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.EyeColor, eyeColorText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Gender, genderText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.HairColor, hairColorText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Height, heightText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.InterestedIn, interestedInText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.LookingFor, lookingForText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Movies, userPersonalInfoMovies);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Music, userPersonalInfoMusic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.NameSurname, userPersonalInfoNameSurname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Relationship, relationshipText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TvShows, userPersonalInfoTvShows);
            // The about-me edit image follows ownerVisibility, like the four section edit views
            // below it.
            this.infoAboutMeEditImage.setVisibility(ownerVisibility);
            this.infoAboutMeTxt.setHint(aboutMeHint);
            // The stored about-me text goes in as is; when it is empty, the hint set just above is
            // what the owner sees.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoAboutMeTxt, userPersonalInfoInfo);
            this.infoBasicEdit.setVisibility(ownerVisibility);
            this.infoEducationEdit.setVisibility(ownerVisibility);
            this.infoFavoritesEdit.setVisibility(ownerVisibility);
            this.infoMoreEdit.setVisibility(ownerVisibility);
            // The bottom action holder is hidden for the owner and shown for everyone else.
            this.ownerBottomHolder.setVisibility(notOwnerVisibility);
            // The padding view's height comes from profile_bottom_padding_jmatch_owner for the
            // owner and from profile_bottom_padding_jmatch otherwise, applied through
            // DataBindingSetters.setLayoutHeight.
            com.obvaria.util.DataBindingSetters.setLayoutHeight(this.profileBottomPaddingView, profileBottomPadding);
            // The text comes from getPhotoCountString, not from the integer count used for the
            // visibility test.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profilePhotoCount, userPhotoCountString);
            this.profilePhotoCountLl.setVisibility(photoCountVisibility);
            // The profile photo URL is passed as read, null for a null user, to
            // DataBindingSetters.setNetworkImageViewUrl.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.profilePic, userProfilePhotoUrl);
            // The display name feeds both profileSystemUserText and tvUsername.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileSystemUserText, userDisplayName);
            this.profileVerifiedUserIcon.setVisibility(verifiedVisibility);
            this.profileVipUserIcon.setVisibility(subscribedVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUser, userUsername);
            // Shows the location chosen above: own text, formatted city and country, country
            // alone, or null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserInfo, userLocationText);
            // The drawable is built from onlineIcon, onlineIconColor and the
            // online_icon_radius_profile size, and is set as both the end and the right compound
            // drawable of tvUsername.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.tvUsername, userOnlineIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.tvUsername, userOnlineIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, userDisplayName);
            // The send-message view follows notOwnerVisibility, so it is hidden on the owner's own
            // profile.
            this.txtSendMessage.setVisibility(notOwnerVisibility);
        }
        // Runs only on a full invalidate. The callbacks are fixed objects that look up mListener
        // per tap, so attaching them once is enough and setListener never reattaches them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.infoAboutMeFrame.setOnClickListener(mCallback14);
            this.infoBasicEdit.setOnClickListener(mCallback10);
            this.infoEducationEdit.setOnClickListener(mCallback1);
            this.infoFavoritesEdit.setOnClickListener(mCallback4);
            this.infoMoreEdit.setOnClickListener(mCallback2);
            // The divider shows only above JELLY_BEAN and is gone on older platforms.
            this.dividerView.setVisibility(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN ? android.view.View.VISIBLE : android.view.View.GONE);
            // frameContainer and profilePic both end in onProfilePictureClicked, through ids 2 and
            // 1.
            this.frameContainer.setOnClickListener(mCallback6);
            this.profilePic.setOnClickListener(mCallback8);
            // profileStatusHolder leads to onEditStatusClicked through id 3.
            this.profileStatusHolder.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.obvaria.jmatch.ProfileFragment.ProfileEventListener listener = mListener;
        // A tap that arrives before setListener, or after the listener is set to null, is dropped
        // by the null checks below.
        boolean listenerNotNull = false;



        // sourceId is the integer given to each callback in the constructor. An id outside 1 to 8
        // matches no case and does nothing.
        switch(sourceId) {
            // Id 5 comes from mCallback14 on infoAboutMeFrame.
            case 5: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onAboutMeClicked();
                }
                break;
            }
            // Id 3 comes from mCallback12 on profileStatusHolder.
            case 3: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onEditStatusClicked();
                }
                break;
            }
            // Id 4 comes from mCallback10 on infoBasicEdit.
            case 4: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onBasicInfoEditClicked();
                }
                break;
            }
            // Id 1 comes from mCallback8 on profilePic.
            case 1: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onProfilePictureClicked();
                }
                break;
            }
            // Id 2 comes from mCallback6 on frameContainer and calls the same method as id 1.
            case 2: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onProfilePictureClicked();
                }
                break;
            }
            // Id 8 comes from mCallback4 on infoFavoritesEdit.
            case 8: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onFavoritesEditClicked();
                }
                break;
            }
            // Id 6 comes from mCallback2 on infoMoreEdit.
            case 6: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onMoreEditClicked();
                }
                break;
            }
            // Id 7 comes from mCallback1 on infoEducationEdit.
            case 7: {
                // listener != null
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onEducationEditClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
