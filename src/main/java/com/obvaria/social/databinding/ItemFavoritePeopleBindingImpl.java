/*
 * Binds one favorite-person row of seven views to two variables, a person item and an event
 * listener. Each setter stores its value, raises a dirty bit under the object lock and requests a
 * rebind. executeBindings later snapshots and clears those bits and, when the person changed or a
 * full invalidation is pending, copies the person's fields into the texts, badges and network
 * image. Click listeners on the container and message button are installed only on a full
 * invalidation and reach _internalCallbackOnClick, which reads the listener and person at click
 * time.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemFavoritePeopleBindingImpl extends ItemFavoritePeopleBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings has no included layouts and no id-only views to place,
     * and all seven slots come from the layout's binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout itemContainer;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback4;
    @NonNull
    private final View.OnClickListener mCallback3;

    public ItemFavoritePeopleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count: the private constructor casts indices 0 to 6, with 0 being the
        // FrameLayout container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemFavoritePeopleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange always returns false. The slots are 6 message button, 1 profile photo, 3
        // verify badge, 2 VIP badge, 5 name-surname text and 4 username text.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.android.volley.toolbox.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.btnMessage.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.itemContainer = (android.widget.FrameLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.tvNamesurname.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the all-ones start value with the full-invalidation
                // bit. Since 0x4 & 0x6 = 0x4, one call reinstalls the click listeners and default
                // avatar and also reapplies every person field.
                mDirtyFlags = 0x4L;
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
        // Variable id 4 is the listener and 6 the person. Any other id changes nothing and returns
        // false, so the caller can tell this layout has no such variable.
        if (4 == variableId) {
            setListener((com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener) variable);
        }
        else if (6 == variableId) {
            setPerson((com.obvaria.model.FavoritePeopleItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener Listener) {
        // Bit 0x1 lies outside both masks tested in executeBindings (0x1 & 0x6 = 0, 0x1 & 0x4 =
        // 0), so a listener change alone rewrites no view; the click callbacks read mListener when
        // fired.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPerson(@Nullable com.obvaria.model.FavoritePeopleItem Person) {
        // Bit 0x2 lies inside the 0x6 mask, so a new person, null included, refreshes the image
        // URL, both badges and both texts on the next pass.
        this.mPerson = Person;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits under the same lock the setters use means a setter racing
        // with this pass leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String personDisplayName = null;
        com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener listener = mListener;
        int personGender = 0;
        com.obvaria.model.FavoritePeopleItem person = mPerson;
        boolean personGenderInt1 = false;
        int personGenderInt1Int8 = 0;
        java.lang.String personCountry = null;
        boolean personVerified = false;
        int personAge = 0;
        java.lang.String personProfilePictureUrl = null;
        boolean personSubscribed = false;
        int ivVipBadgeVisibility = 0;
        int ivVerifyBadgeVisibility = 0;
        java.lang.String tvNamesurnameAndroidStringFormatFriendItemInfoPersonGenderPersonAgePersonCountry = null;

        // Runs when the person changed or a full invalidation is pending. With a null person every
        // local keeps its default: both badges are GONE, gender 0 selects R.string.male, and age 0
        // with a null country still go into format_friend_item_info, while the username and image
        // URL become null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (person != null) {
                    // read person.displayName
                    personDisplayName = person.getDisplayName();
                    // read person.country
                    personCountry = person.getCountry();
                    // read person.age
                    personAge = person.getAge();
                    // read person.subscribed
                    personSubscribed = person.isSubscribed();
                    // read person.gender
                    personGender = person.getGender();
                    // read person.verified
                    personVerified = person.isVerified();
                    // read person.profilePictureUrl
                    personProfilePictureUrl = person.getProfilePictureUrl();
                }
            if ((dirtyFlags & 0x6L) != 0) {
                if(personSubscribed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if(personVerified) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read person.subscribed ? View.VISIBLE : View.GONE
                ivVipBadgeVisibility = ((personSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read person.getGender() == 1
                personGenderInt1 = ((personGender) == (1));
            // Only gender exactly 1 selects R.string.female; every other value selects
            // R.string.male. The chosen word is resolved first and then passed with age and
            // country as the three format_friend_item_info arguments; for example, gender 1 and
            // age 25 give the female word, 25 and the country.
            if ((dirtyFlags & 0x6L) != 0) {
                if(personGenderInt1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read person.verified ? View.VISIBLE : View.GONE
                ivVerifyBadgeVisibility = ((personVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read (person.getGender() == 1) ? R.string.female : R.string.male
                personGenderInt1Int8 = ((personGenderInt1) ? (R.string.female) : (R.string.male));


                // read @string/format_friend_item_info(getRoot().getContext().getString(personGenderInt1Int8), person.getAge(), person.getCountry())
                tvNamesurnameAndroidStringFormatFriendItemInfoPersonGenderPersonAgePersonCountry = getRoot().getContext().getString(R.string.format_friend_item_info, getRoot().getContext().getString(personGenderInt1Int8), personAge, personCountry);
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // Bit 0x4 comes only from invalidateAll, so the click listeners and the user_avatar
            // fallback are applied once per full invalidation, ahead of the URL set in the next
            // block.
            this.btnMessage.setOnClickListener(mCallback4);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, R.drawable.user_avatar);
            this.itemContainer.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, personProfilePictureUrl);
            this.ivVerifyBadge.setVisibility(ivVerifyBadgeVisibility);
            this.ivVipBadge.setVisibility(ivVipBadgeVisibility);
            // tvNamesurname receives the gender, age and country summary rather than a name; the
            // display name goes to tvUsername.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNamesurname, tvNamesurnameAndroidStringFormatFriendItemInfoPersonGenderPersonAgePersonCountry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, personDisplayName);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A null listener drops the click, while a null person is still passed on. Id 2, the
        // message button, calls onStartConversationClicked; id 1, the container, calls
        // onItemClicked.
        switch(sourceId) {
            case 2: {
                // person
                com.obvaria.model.FavoritePeopleItem person = mPerson;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener listener = mListener;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onStartConversationClicked(person);
                }
                break;
            }
            case 1: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // person
                com.obvaria.model.FavoritePeopleItem person = mPerson;
                // listener
                com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener listener = mListener;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onItemClicked(person);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): person
        flag 2 (0x4L): null
        flag 3 (0x8L): person.subscribed ? View.VISIBLE : View.GONE
        flag 4 (0x10L): person.subscribed ? View.VISIBLE : View.GONE
        flag 5 (0x20L): (person.getGender() == 1) ? R.string.female : R.string.male
        flag 6 (0x40L): (person.getGender() == 1) ? R.string.female : R.string.male
        flag 7 (0x80L): person.verified ? View.VISIBLE : View.GONE
        flag 8 (0x100L): person.verified ? View.VISIBLE : View.GONE
    flag mapping end*/
}
