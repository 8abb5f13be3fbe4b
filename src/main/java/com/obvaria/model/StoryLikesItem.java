package com.obvaria.model;

import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IRemovable;

/**
 * A story likes item as StoryLikesItemBuilder reads it from the server's JSON.
 */
public class StoryLikesItem extends BadgedUserItem implements IUserItem, IRemovable {

    private String mPhotoSrc50;
    private String mCountry;
    private String mNameSurname;
    private int mAge;
    private int mGender;
    private boolean mRemoving;

    public String getPhotoSrc50() {
        return mPhotoSrc50;
    }

    public void setPhotoSrc50(String photoSrc50) {
        mPhotoSrc50 = photoSrc50;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getNameSurname() {
        return mNameSurname;
    }

    public void setNameSurname(String nameSurname) {
        mNameSurname = nameSurname;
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

    /**
     * True while a request to remove this row is on its way, so the row can show it.
     */
    public boolean isRemoving() {
        return mRemoving;
    }

    public void setRemoving(boolean removing) {
        mRemoving = removing;
    }
}
