/*
 * Binds a user's profile details and an event listener to the info screen's views. setUser and
 * setListener store the value, set a dirty bit and request a rebind. executeBindings later takes
 * and clears those bits under a lock, turns the UserDetails and its PersonalInfo into strings,
 * visibilities, a background and a hint, and writes them into the views. Whether the user is the
 * owner decides if the edit controls and the about-me styling appear. Five click objects, each
 * tagged with a source id, send taps back through _internalCallbackOnClick to whatever listener is
 * set when the tap happens.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

/**
 * Implements OnClickListener.Listener so that the per-view click objects created in the
 * constructor can call back into this binding with their source id.
 */
public class FragmentInfoBindingImpl extends FragmentInfoBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views with no binding expression to slots 22 to 34 of the
        // bindings array. Slots 0 to 21 hold the views that get their tags cleared in the
        // constructor, and the constructor casts every slot to the type the superclass expects.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.moreinfo_frag_layout, 22);
        sViewsWithIds.put(R.id.info_parent, 23);
        sViewsWithIds.put(R.id.info_basic, 24);
        sViewsWithIds.put(R.id.info_basic_icon, 25);
        sViewsWithIds.put(R.id.info_basic_table, 26);
        sViewsWithIds.put(R.id.info_about_me, 27);
        sViewsWithIds.put(R.id.info_about_me_icon, 28);
        sViewsWithIds.put(R.id.info_more, 29);
        sViewsWithIds.put(R.id.info_more_icon, 30);
        sViewsWithIds.put(R.id.info_education, 31);
        sViewsWithIds.put(R.id.info_education_icon, 32);
        sViewsWithIds.put(R.id.info_favorites, 33);
        sViewsWithIds.put(R.id.info_favorites_icon, 34);
    }
    // bit 0 (0x1L): listener, bit 1 (0x2L): user, bit 2 (0x4L): initial binding
    private long mDirtyFlags = -1L;
    /**
     * These are click handlers for the five tappable views. The number in each field name differs
     * from the source id it is given: mCallback2 carries id 1 and mCallback6 carries id 5, and
     * that id is what _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot count of 35 covers indexes 0 to 34, the highest index in sViewsWithIds.
        // mapBindings fills the array that the private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked. Each found
        // view is handed to the superclass in its declared order, so every cast must match the
        // view type at that slot in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TableLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ScrollView) bindings[22]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Clears the tags on the bound views once mapping has found them, so the tag values used
        // to locate them are not left on the views.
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
        this.vlSwipeRefreshLayout.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.obvaria.social.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.obvaria.social.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        // Sets the initial-binding bit so the first executeBindings pass both fills the views and
        // attaches the click callbacks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flags rather than ORing them in. Bit 2 alone already makes
                // executeBindings run both its user block (mask 0x6) and its listener-wiring block
                // (mask 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the one from setListener, counts as pending until
            // executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 16 are the only variables this layout accepts. Any other id returns false so
        // the caller knows nothing was set, and a value of the wrong type for an accepted id fails
        // the cast.
        if (4 == variableId) {
            setListener((com.obvaria.profile.PersonalInfoFragment.PersonalInfoEventListener) variable);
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
    public void setListener(@Nullable com.obvaria.profile.PersonalInfoFragment.PersonalInfoEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0 marks the listener as changed, but executeBindings writes nothing to any view
            // for it. Clicks still reach the new listener because the callbacks read mListener at
            // the moment they fire.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable com.obvaria.model.UserDetails User) {
        this.mUser = User;
        synchronized(this) {
            // Bit 1 falls inside the 0x6 mask, so the next executeBindings refreshes every text,
            // visibility, background and hint. Flags of 0x2 alone skip the 0x4 block and leave the
            // click listeners as they are.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that variable 16 changed before the rebind is queued.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever triggers a rebind; only the two
        // setters and invalidateAll do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A setter called during this pass
            // therefore sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int userPersonalInfoEyeColor = 0;
        int userPersonalInfoHairColor = 0;
        java.lang.String userPersonalInfoEducationJavaLangStringUserPersonalInfoEducation = null;
        java.lang.String userPersonalInfoHairColorJavaLangStringUserPersonalInfoHairColor = null;
        com.obvaria.profile.PersonalInfoFragment.PersonalInfoEventListener listener = mListener;
        java.lang.String userPersonalInfoRelationshipJavaLangStringUserPersonalInfoRelationship = null;
        java.lang.String userPersonalInfoTvShowsJavaLangStringUserPersonalInfoTvShows = null;
        int userPersonalInfoGender = 0;
        java.lang.String userPersonalInfoInterestedInJavaLangStringUserPersonalInfoInterestedIn = null;
        java.lang.String userPersonalInfoMusicJavaLangStringUserPersonalInfoMusic = null;
        int userAge = 0;
        java.lang.String userPersonalInfoMoviesJavaLangStringUserPersonalInfoMovies = null;
        int userPersonalInfoLookingFor = 0;
        com.obvaria.model.PersonalInfo userPersonalInfo = null;
        boolean userIsOwner = false;
        java.lang.String userAgeJavaLangString = null;
        int infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE = 0;
        java.lang.String userPersonalInfoEyeColorJavaLangStringUserPersonalInfoEyeColor = null;
        android.graphics.drawable.Drawable infoAboutMeFrameAndroidProfileUserHolderBackgroundUserIsOwnerAndroidDrawableProfileUserHolderBackgroundNull = null;
        java.lang.String infoAboutMeTxtHint = null;
        java.lang.String userPersonalInfoGenderJavaLangStringUserPersonalInfoGender = null;
        java.lang.String userPersonalInfoHeightJavaLangStringUserPersonalInfoHeight = null;
        java.lang.String userPersonalInfoLookingForJavaLangStringUserPersonalInfoLookingFor = null;
        java.lang.String userPersonalInfoBooksJavaLangStringUserPersonalInfoBooks = null;
        java.lang.String userPersonalInfoNameSurnameJavaLangStringUserPersonalInfoNameSurname = null;
        int userPersonalInfoEducation = 0;
        int userPersonalInfoRelationship = 0;
        int userPersonalInfoHeight = 0;
        int userPersonalInfoInterestedIn = 0;
        com.obvaria.model.UserDetails user = mUser;

        // Runs when bit 1 (user) or bit 2 (initial) is set. With a null user, userIsOwner stays
        // false, userAge stays 0 and userPersonalInfo stays null, so the later steps still run on
        // those defaults.
        if ((dirtyFlags & 0x6L) != 0) {
            if (user != null) {
                userIsOwner = user.isOwner();
                userAge = user.getAge();
                userPersonalInfo = user.getPersonalInfo();
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (userIsOwner) {
                    dirtyFlags |= 0x10L | 0x40L | 0x100L;
                } else {
                    dirtyFlags |= 0x8L | 0x20L | 0x80L;
                }
            }

            // edit controls, background and hint are only shown to the profile owner
            infoAboutMeFrameAndroidProfileUserHolderBackgroundUserIsOwnerAndroidDrawableProfileUserHolderBackgroundNull = userIsOwner
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.infoAboutMeFrame.getContext(), R.drawable.profile_user_holder_background) : null;
            // A single visibility value drives the about-me edit image and the four edit buttons.
            // It is VISIBLE for the owner and GONE otherwise, so for a non-owner those controls
            // take up no space.
            infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE = userIsOwner ? View.VISIBLE : View.GONE;
            // Non-owners get a null hint, so an empty about-me text shows no placeholder.
            infoAboutMeTxtHint = userIsOwner ? this.infoAboutMeTxt.getResources().getString(R.string.info_about_me_default) : null;
            // A missing user gives the text "0", because userAge keeps its default.
            userAgeJavaLangString = java.lang.String.valueOf(userAge);

            // Without PersonalInfo the int codes stay 0 and the free-text fields stay null, so
            // those TextViews are given null text.
            if (userPersonalInfo != null) {
                userPersonalInfoEducation = userPersonalInfo.getEducation();
                userPersonalInfoGender = userPersonalInfo.getGender();
                userPersonalInfoRelationship = userPersonalInfo.getRelationship();
                userPersonalInfoNameSurnameJavaLangStringUserPersonalInfoNameSurname = userPersonalInfo.getNameSurname();
                userPersonalInfoEyeColor = userPersonalInfo.getEyeColor();
                userPersonalInfoLookingFor = userPersonalInfo.getLookingFor();
                userPersonalInfoMusicJavaLangStringUserPersonalInfoMusic = userPersonalInfo.getMusic();
                userPersonalInfoTvShowsJavaLangStringUserPersonalInfoTvShows = userPersonalInfo.getTvShows();
                userPersonalInfoHeight = userPersonalInfo.getHeight();
                userPersonalInfoBooksJavaLangStringUserPersonalInfoBooks = userPersonalInfo.getBooks();
                userPersonalInfoHairColor = userPersonalInfo.getHairColor();
                userPersonalInfoMoviesJavaLangStringUserPersonalInfoMovies = userPersonalInfo.getMovies();
                userPersonalInfoInterestedIn = userPersonalInfo.getInterestedIn();
            }

            // Each coded value becomes display text through getFromArray, called with a string
            // array resource and the stored int. With no PersonalInfo, the index passed is 0 for
            // all eight of these fields.
            userPersonalInfoEducationJavaLangStringUserPersonalInfoEducation = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.education_array), userPersonalInfoEducation);
            userPersonalInfoGenderJavaLangStringUserPersonalInfoGender = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.gender_array), userPersonalInfoGender);
            userPersonalInfoRelationshipJavaLangStringUserPersonalInfoRelationship = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.relationship_array), userPersonalInfoRelationship);
            userPersonalInfoEyeColorJavaLangStringUserPersonalInfoEyeColor = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.eye_color_array), userPersonalInfoEyeColor);
            userPersonalInfoLookingForJavaLangStringUserPersonalInfoLookingFor = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.looking_for_array), userPersonalInfoLookingFor);
            userPersonalInfoHeightJavaLangStringUserPersonalInfoHeight = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.height_array), userPersonalInfoHeight);
            userPersonalInfoHairColorJavaLangStringUserPersonalInfoHairColor = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.hair_color_array), userPersonalInfoHairColor);
            userPersonalInfoInterestedInJavaLangStringUserPersonalInfoInterestedIn = getFromArray(getRoot().getContext().getResources().getStringArray(R.array.interested_in_array), userPersonalInfoInterestedIn);
        }

        // Uses the same mask as the computation block, so views are written only in a pass where
        // their values were just recomputed.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Age, userAgeJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Books, userPersonalInfoBooksJavaLangStringUserPersonalInfoBooks);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Education, userPersonalInfoEducationJavaLangStringUserPersonalInfoEducation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.EyeColor, userPersonalInfoEyeColorJavaLangStringUserPersonalInfoEyeColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Gender, userPersonalInfoGenderJavaLangStringUserPersonalInfoGender);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.HairColor, userPersonalInfoHairColorJavaLangStringUserPersonalInfoHairColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Height, userPersonalInfoHeightJavaLangStringUserPersonalInfoHeight);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.InterestedIn, userPersonalInfoInterestedInJavaLangStringUserPersonalInfoInterestedIn);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.LookingFor, userPersonalInfoLookingForJavaLangStringUserPersonalInfoLookingFor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Movies, userPersonalInfoMoviesJavaLangStringUserPersonalInfoMovies);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Music, userPersonalInfoMusicJavaLangStringUserPersonalInfoMusic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.NameSurname, userPersonalInfoNameSurnameJavaLangStringUserPersonalInfoNameSurname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Relationship, userPersonalInfoRelationshipJavaLangStringUserPersonalInfoRelationship);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TvShows, userPersonalInfoTvShowsJavaLangStringUserPersonalInfoTvShows);
            this.infoAboutMeEditImage.setVisibility(infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoAboutMeFrame, infoAboutMeFrameAndroidProfileUserHolderBackgroundUserIsOwnerAndroidDrawableProfileUserHolderBackgroundNull);
            this.infoAboutMeTxt.setHint(infoAboutMeTxtHint);
            this.infoBasicEdit.setVisibility(infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE);
            this.infoEducationEdit.setVisibility(infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE);
            this.infoFavoritesEdit.setVisibility(infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE);
            this.infoMoreEdit.setVisibility(infoAboutMeFrameJavaLangIntegerUserIsOwnerGoneVISIBLE);
        }
        // Click callbacks are attached only when the initial-binding bit is set. They never need
        // reattaching when the listener changes, because each one looks up mListener at click
        // time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.infoAboutMeFrame.setOnClickListener(mCallback3);
            this.infoBasicEdit.setOnClickListener(mCallback2);
            this.infoEducationEdit.setOnClickListener(mCallback5);
            this.infoFavoritesEdit.setOnClickListener(mCallback6);
            this.infoMoreEdit.setOnClickListener(mCallback4);
        }
    }

    /**
     * Receives the source id of the click object that fired and calls the matching listener
     * method: 1 basic info edit, 2 about-me frame, 3 more edit, 4 education edit, 5 favorites
     * edit. Each case does nothing while no listener is set, and an id not in the switch has no
     * effect.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.obvaria.profile.PersonalInfoFragment.PersonalInfoEventListener listener = mListener;
        boolean listenerJavaLangObjectNull = false;

        switch(sourceId) {
            case 5: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onFavoritesEditClicked();
                }
                break;
            }
            case 4: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onEducationEditClicked();
                }
                break;
            }
            case 3: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onMoreEditClicked();
                }
                break;
            }
            case 2: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onAboutMeClicked();
                }
                break;
            }
            case 1: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onBasicInfoEditClicked();
                }
                break;
            }
        }
    }
}
