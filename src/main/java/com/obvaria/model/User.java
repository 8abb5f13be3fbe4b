/*
 * Holds one user's profile, built either from a server JSON object (with optional search
 * parameters) or restored from a Parcel, and copied between instances with update. The JSON
 * constructor and updateProfilePhoto arrange the photo list the same way: the profile photo goes
 * first, or a null slot when no photo is flagged, and the rest follow in ascending numeric ID
 * order. writeToParcel and the private Parcel constructor must handle the fields in the same
 * sequence for a round trip to restore the same values. removePhotoByID edits the list in place
 * and resets the photo count from it.
 */
package com.obvaria.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    private String mUserName;
    private String mID;
    private String mProfilePhoto;
    private String mAge;
    private String mCity;
    private String mCountry;
    private int mGender;
    private String mAboutMe;
    private boolean mHasLikedMe;
    private boolean mIsOnline;
    private boolean mHasProfilePhoto;
    private int mUnreadMessageCount;
    private int mPhotoCount;
    /**
     * Ordered photo list. After the JSON constructor or updateProfilePhoto, index 0 holds the
     * profile photo or null, and the remaining photos follow by ascending numeric ID.
     */
    private List<Photo> mPhotos;
    private SearchOptions mSearchOptions;

    /**
     * Optional name shown instead of the username; getDisplayName supplies the fallback.
     */
    private String mDisplayName;

    /**
     * Starts with an empty photo list, so removePhotoByID, update and writeToParcel can use
     * mPhotos without a null check. Every other field keeps its Java default.
     */
    public User() {
        mPhotos = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Booleans travel as ints, where 1 means true.
     */
    private User(Parcel parcel) {
        mUserName = parcel.readString();
        mID = parcel.readString();
        mProfilePhoto = parcel.readString();
        mPhotoCount = parcel.readInt();
        mGender = parcel.readInt();
        mAge = parcel.readString();
        mCity = parcel.readString();
        mCountry = parcel.readString();
        mAboutMe = parcel.readString();
        mHasLikedMe = (parcel.readInt() == 1);
        mIsOnline = (parcel.readInt() == 1);
        mHasProfilePhoto = (parcel.readInt() == 1);
        mUnreadMessageCount = parcel.readInt();

        // readParcelableArray returns a Parcelable[] that cannot be cast to Photo[], so the
        // entries are copied into a typed array and then wrapped in a modifiable ArrayList.
        Parcelable[] photos = parcel.readParcelableArray(Photo.class.getClassLoader());
        Photo[] photometer = new Photo[photos.length];
        System.arraycopy(photos, 0, photometer, 0, photos.length);
        mPhotos = new ArrayList<>(Arrays.asList(photometer));

        mSearchOptions = parcel.readParcelable(SearchOptions.class.getClassLoader());

        mDisplayName = parcel.readString();
    }

    /**
     * Missing keys fall back to optString's empty string, optInt's 0 and optBoolean's false, so
     * only the photo array can raise JSONException here. A null searchParams leaves mSearchOptions
     * null.
     */
    public User(JSONObject jsonObject, JSONObject searchParams) {
        mUserName = jsonObject.optString("username");
        mID = jsonObject.optString("id");
        mProfilePhoto = jsonObject.optString("photo_350_350");
        mGender = jsonObject.optInt("gender");
        mAge = jsonObject.optString("age");
        mCity = jsonObject.optString("city");
        mCountry = jsonObject.optString("country");
        mAboutMe = jsonObject.optString("info");
        mPhotoCount = jsonObject.optInt("photo_count");
        mHasLikedMe = jsonObject.optBoolean("liked");
        mIsOnline = jsonObject.optBoolean("online");
        // True only when photo_id is present and non-empty, because optString yields an empty
        // string for a missing key.
        mHasProfilePhoto = !jsonObject.optString("photo_id").isEmpty();
        mUnreadMessageCount = jsonObject.optInt("unread_messages_count");
        mDisplayName = jsonObject.optString("display_name");

        mPhotos = new ArrayList<>();
        try {
            // Throws when photos is missing or is not an array. The catch below then leaves
            // mPhotos empty, without the null profile slot.
            JSONArray photos = jsonObject.getJSONArray("photos");

            List<Photo> photoList = new ArrayList<Photo>();
            for (int i = 0; i < photos.length(); i++) {
                photoList.add(new Photo(photos.getJSONObject(i)));
            }

            // Takes the first photo flagged as profile out of the working list. The break right
            // after remove keeps the for-each from advancing its iterator over the modified list.
            Photo prof = null;
            for (Photo photo : photoList) {
                if (photo.isProfilePhoto()) {
                    photoList.remove(photo);
                    prof = photo;
                    break;
                }
            }

            // Adds prof even when it is null, so index 0 stays reserved for the profile photo
            // either way.
            mPhotos.add(prof);

            //selection sort
            while (!photoList.isEmpty()) {
                // Photo IDs must parse as long; otherwise Long.valueOf throws
                // NumberFormatException, which the JSONException catch does not handle. Example:
                // remaining IDs 30, 10, 20 are appended as 10, 20, 30, with each pass finding the
                // smallest ID and removing it.
                long min = Long.valueOf(photoList.get(0).getID());
                int minPosition = 0;

                for (int i = 1; i < photoList.size(); i++) {
                    long id = Long.valueOf(photoList.get(i).getID());
                    if (id < min) {
                        min = id;
                        minPosition = i;
                    }
                }

                mPhotos.add(photoList.get(minPosition));
                photoList.remove(minPosition);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (searchParams != null) {
            mSearchOptions = new SearchOptions(searchParams);
        }
    }

    /**
     * Marks the photo whose ID equals photoid as the profile photo and clears the flag on every
     * other photo. It then rebuilds mPhotos with the same profile-first, ascending-ID layout as
     * the JSON constructor. If no ID matches, index 0 becomes null.
     */
    public void updateProfilePhoto(String photoid) {
        List<Photo> photoList = new ArrayList<>(mPhotos);
        // Removes the first null entry, the empty profile slot, so the getID calls below do not
        // dereference null.
        photoList.remove(null);

        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).getID().equals(photoid)) {
                photoList.get(i).setIsProfilePhoto(true);
            } else {
                photoList.get(i).setIsProfilePhoto(false);
            }
        }

        // Clearing is possible here because photoList is a separate list holding the same Photo
        // objects.
        mPhotos.clear();

        Photo prof = null;
        for (Photo photo : photoList) {
            if (photo.isProfilePhoto()) {
                photoList.remove(photo);
                prof = photo;
                break;
            }
        }

        mPhotos.add(prof);

        //selection sort
        while (!photoList.isEmpty()) {
            long min = Long.valueOf(photoList.get(0).getID());
            int minPosition = 0;

            for (int i = 1; i < photoList.size(); i++) {
                long id = Long.valueOf(photoList.get(i).getID());
                if (id < min) {
                    min = id;
                    minPosition = i;
                }
            }

            mPhotos.add(photoList.get(minPosition));
            photoList.remove(minPosition);
        }

    }

    /**
     * Removes the first non-null photo with a matching ID. The break after remove ends the loop
     * before the iterator is used on the modified list. mPhotoCount is then set to the list size
     * whether or not anything was removed.
     */
    public void removePhotoByID(String id) {
        for (Photo photo : mPhotos) {
            if (photo != null && photo.getID().equals(id)) {
                mPhotos.remove(photo);
                break;
            }
        }

        mPhotoCount = mPhotos.size();
    }

    /**
     * Copies every field of user into this instance but keeps this object's own photo list, so
     * callers holding the list from getPhotos see the new contents. The Photo and SearchOptions
     * objects are shared with user by reference.
     */
    public void update(User user) {
        mUserName = user.mUserName;
        mID = user.mID;
        mProfilePhoto = user.mProfilePhoto;
        mPhotoCount = user.mPhotoCount;
        mGender = user.mGender;
        mAge = user.mAge;
        mCity = user.mCity;
        mCountry = user.mCountry;
        mAboutMe = user.mAboutMe;
        mHasLikedMe = user.mHasLikedMe;
        mIsOnline = user.mIsOnline;
        mHasProfilePhoto = user.mHasProfilePhoto;
        mUnreadMessageCount = user.mUnreadMessageCount;

        mPhotos.clear();
        for (Photo photo : user.mPhotos) {
            mPhotos.add(photo);
        }

        mSearchOptions = user.mSearchOptions;
        mDisplayName = user.mDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the private Parcel constructor field for field. Photos are written as
     * a typed Photo array, and nested writes get flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserName);
        dest.writeString(mID);
        dest.writeString(mProfilePhoto);
        dest.writeInt(mPhotoCount);
        dest.writeInt(mGender);
        dest.writeString(mAge);
        dest.writeString(mCity);
        dest.writeString(mCountry);
        dest.writeString(mAboutMe);
        dest.writeInt(mHasLikedMe ? 1 : 0);
        dest.writeInt(mIsOnline ? 1 : 0);
        dest.writeInt(mHasProfilePhoto ? 1 : 0);
        dest.writeInt(mUnreadMessageCount);
        dest.writeParcelableArray(mPhotos.toArray(new Photo[mPhotos.size()]), 0);
        dest.writeParcelable(mSearchOptions, 0);
        dest.writeString(mDisplayName);
    }

    /**
     * Android calls this to rebuild a User from a parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getProfilePhoto() {
        return mProfilePhoto;
    }

    public void setProfilePhoto(String mProfilePhoto) {
        this.mProfilePhoto = mProfilePhoto;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public void setPhotoCount(int mPhotoCount) {
        this.mPhotoCount = mPhotoCount;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int mGender) {
        this.mGender = mGender;
    }

    public String getAge() {
        return mAge;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public void setAge(String mAge) {
        this.mAge = mAge;
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    public void setAboutMe(String mAboutMe) {
        this.mAboutMe = mAboutMe;
    }

    public boolean hasLikedMe() {
        return mHasLikedMe;
    }

    public void setHasLikedMe(boolean mHasLikedMe) {
        this.mHasLikedMe = mHasLikedMe;
    }

    public boolean isIsOnline() {
        return mIsOnline;
    }

    public void setIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public boolean hasProfilePhoto() {
        return mHasProfilePhoto;
    }

    public void setHasProfilePhoto(boolean mHasProfilePhoto) {
        this.mHasProfilePhoto = mHasProfilePhoto;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int mUnreadMessageCount) {
        this.mUnreadMessageCount = mUnreadMessageCount;
    }

    public List<Photo> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(List<Photo> mPhotos) {
        this.mPhotos = mPhotos;
    }

    public SearchOptions getSearchOptions() {
        return mSearchOptions;
    }

    public void setSearchOptions(SearchOptions searchOptions) {
        mSearchOptions = searchOptions;
    }

    /**
     * Returns the username when the display name is null or empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mDisplayName) ? mUserName : mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
