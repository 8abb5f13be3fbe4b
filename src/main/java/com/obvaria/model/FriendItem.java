/*
 * Adds the profile picture, age, gender and country to the badged user fields, with plain getters
 * and setters that the builder fills.
 */
package com.obvaria.model;

import pelmelin.core.model.IUserItem;

/**
 * A friend item as FriendItemBuilder reads it from the server's JSON.
 */
public class FriendItem extends BadgedUserItem implements IUserItem {

    /**
     * Null until a builder sets it.
     */
    private String mProfilePictureUrl;
    /**
     * Zero until set, as is the gender.
     */
    private int mAge;
    private int mGender;
    private String mCountry;

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }
}
