/*
 * Holds search filter settings. The JSON constructor reads gender, three on/off flags, the current
 * country and a list of country names. The Parcel pair copies the same state plus the selected
 * country index. That index is derived from the list by setCountry, so the list must be in place
 * before setCountry runs for the index to match.
 */
package com.obvaria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SearchOptions implements Parcelable {

    private String mGender;
    private boolean mWithPhoto;
    private boolean mNearby;
    private boolean mNearMyAge;
    private String mCountry;
    private List<String> mCountryList;
    /**
     * Stays 0 after the JSON constructor; only setCountry and the Parcel constructor change it.
     */
    private int mSelectedCountryIndex;

    public SearchOptions(JSONObject jsonObject) {
        mGender = jsonObject.optString("gender");
        // A flag is true only when its value reads as the text "1". optString turns a number 1
        // into "1", but a JSON true becomes "true" and so reads as false.
        mWithPhoto = jsonObject.optString("with_photo").equals("1");
        mNearby = jsonObject.optString("nearby").equals("1");
        mNearMyAge = jsonObject.optString("near_my_age").equals("1");
        mCountry = jsonObject.optString("country");
        // Only the values of country_list are kept and its keys are dropped. The list is then
        // sorted in natural String order, so uppercase letters sort before lowercase ones, and
        // duplicates stay.
        JSONObject countryListObj = jsonObject.optJSONObject("country_list");
        mCountryList = new ArrayList<String>();
        if (countryListObj != null) {
            Iterator<String> keys = countryListObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mCountryList.add(countryListObj.optString(key));
            }
        }
        Collections.sort(mCountryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mGender);
        parcel.writeInt(mWithPhoto ? 1 : 0);
        parcel.writeInt(mNearby ? 1 : 0);
        parcel.writeInt(mNearMyAge ? 1 : 0);
        parcel.writeString(mCountry);
        parcel.writeStringList(mCountryList);
        parcel.writeInt(mSelectedCountryIndex);
    }

    public static final Parcelable.Creator<SearchOptions> CREATOR = new Parcelable.Creator<SearchOptions>() {
        @Override
        public SearchOptions createFromParcel(Parcel parcel) {
            return new SearchOptions(parcel);
        }

        @Override
        public SearchOptions[] newArray(int size) {
            return new SearchOptions[size];
        }
    };

    public SearchOptions(Parcel in) {
        mGender = in.readString();
        mWithPhoto = (in.readInt() == 1);
        mNearby = (in.readInt() == 1);
        mNearMyAge = (in.readInt() == 1);
        mCountry = in.readString();
        mCountryList = new ArrayList<String>();
        // readStringList fills the fresh list in the order writeStringList wrote it, so the
        // restored index still lines up with the restored list.
        in.readStringList(mCountryList);
        mSelectedCountryIndex = in.readInt();
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public boolean isWithPhoto() {
        return mWithPhoto;
    }

    public void setWithPhoto(boolean withPhoto) {
        mWithPhoto = withPhoto;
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
        // indexOf gives -1 when the country is not in the current list; for a sorted list [A, B,
        // C], setCountry("B") stores 1.
        mSelectedCountryIndex = mCountryList.indexOf(mCountry);
    }

    /**
     * Returns the live list, so callers that change it also change this object's state.
     */
    public List<String> getCountryList() {
        return mCountryList;
    }

    /**
     * Does not recompute the selected index, which keeps pointing into the previous list until
     * setCountry runs again.
     */
    public void setCountryList(List<String> countryList) {
        this.mCountryList = countryList;
    }

    public int getSelectedCountryIndex() {
        return mSelectedCountryIndex;
    }
}
