/*
 * Holds the meet-new-friends filter: the no-argument constructor starts with both genders and no
 * country or city, update lays the server's options over it key by key, and the setters let
 * screens change single fields. The Parcel constructor and writeToParcel must keep the same field
 * order (gender, the three flags as 1/0 ints, country, city), because a Parcel is read back by
 * position and a mismatch would put values in the wrong fields.
 */
package pelmelin.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The filter of the meet-new-friends search as the server keeps it ("options" of
 * profile/search_friends and profile/search_friends_options). Gender 0 is men, 1 women and any
 * other value both; country and city are the server's ids. It travels between screens as a
 * Parcelable.
 */
public class SearchCriteria implements Parcelable {

    /**
     * The default, and the value any server gender other than "0" or "1" turns into.
     */
    public static final int GENDER_BOTH = -1;

    private int mGender;
    private boolean mProfilePhoto;
    private boolean mNearby;
    private boolean mNearMyAge;
    private String mCountry;
    private String mCity;

    public SearchCriteria() {
        mGender = GENDER_BOTH;
        mCountry = "";
        mCity = "";
    }

    /**
     * Reads in exactly the order writeToParcel wrote; any int other than 1 reads as false.
     */
    protected SearchCriteria(Parcel in) {
        mGender = in.readInt();
        mProfilePhoto = in.readInt() == 1;
        mNearby = in.readInt() == 1;
        mNearMyAge = in.readInt() == 1;
        mCountry = in.readString();
        mCity = in.readString();
    }

    /**
     * Takes the server's options. A null object (a response without "options") leaves the
     * criteria as they are; a key that is missing keeps its field. The flags arrive as "1"/"0"
     * strings, numbers or booleans.
     */
    public void update(JSONObject options) {
        if (options == null) {
            return;
        }
        if (options.has("gender")) {
            String gender = options.optString("gender");
            // optString gives numbers as text, so "1" or 1 gives 1 (women), "0" gives 0, and "2",
            // "" or true all give GENDER_BOTH.
            mGender = "0".equals(gender) || "1".equals(gender) ? Integer.parseInt(gender) : GENDER_BOTH;
        }
        if (options.has("with_photo")) {
            mProfilePhoto = readFlag(options, "with_photo");
        }
        if (options.has("nearby")) {
            mNearby = readFlag(options, "nearby");
        }
        if (options.has("near_my_age")) {
            mNearMyAge = readFlag(options, "near_my_age");
        }
        if (options.has("country")) {
            // An explicit JSON null becomes "", the same value the no-argument constructor starts
            // with.
            mCountry = options.isNull("country") ? "" : options.optString("country");
        }
        if (options.has("city")) {
            mCity = options.isNull("city") ? "" : options.optString("city");
        }
    }

    /**
     * optString turns numbers and booleans into text, so "1", 1 and true read as set; "0", 0,
     * false and any other value read as unset.
     */
    private static boolean readFlag(JSONObject options, String key) {
        String value = options.optString(key);
        return "1".equals(value) || "true".equals(value);
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public boolean hasProfilePhoto() {
        return mProfilePhoto;
    }

    public void setProfilePhoto(boolean profilePhoto) {
        mProfilePhoto = profilePhoto;
    }

    public boolean isNearby() {
        return mNearby;
    }

    public void setNearby(boolean nearby) {
        mNearby = nearby;
    }

    public boolean isNearMyAge() {
        return mNearMyAge;
    }

    public void setNearMyAge(boolean nearMyAge) {
        mNearMyAge = nearMyAge;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor above.
        dest.writeInt(mGender);
        dest.writeInt(mProfilePhoto ? 1 : 0);
        dest.writeInt(mNearby ? 1 : 0);
        dest.writeInt(mNearMyAge ? 1 : 0);
        dest.writeString(mCountry);
        dest.writeString(mCity);
    }

    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel source) {
            return new SearchCriteria(source);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };
}
