/*
 * Holds one swipe card's user data as plain fields with getters and setters, on top of the badged
 * user data. Three picture URLs are kept side by side, and getImageUrl hands the full one to code
 * that only knows the image-resource view of the card. The boolean card flags are independent:
 * nothing here stops a card from being both a boost card and a VIP card, and all of them start
 * false.
 */
package com.obvaria.model;

import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IImageResource;

/**
 * A match swipe item as MatchSwipeItemBuilder reads it from the server's JSON.
 */
public class MatchSwipeItem extends BadgedUserItem implements IUserItem, IImageResource {

    private String mNameSurname;
    private String mProfilePictureUrl;
    /**
     * Kept apart from mProfilePictureUrl and mSquareProfilePictureUrl; setting one of the three
     * never changes the others.
     */
    private String mProfilePictureLowQualityUrl;
    private String mSquareProfilePictureUrl;
    /**
     * Stays 0 until setAge runs, so a 0 here can mean the age was never given.
     */
    private int mAge;
    private String mCity;
    private String mCountry;
    /**
     * A separate text from mCity and mCountry; nothing here builds it from them.
     */
    private String mLocation;
    private boolean mLikedMe;
    private int mPhotoCount;
    private boolean mRestricted;
    /**
     * Set independently of mRestricted; the class does not require mRestricted to be true when
     * this is.
     */
    private boolean mFirstRestricted;
    private boolean mBoostCard;
    private boolean mVipCard;
    private boolean mCanBeCalled;

    public String getNameSurname() {
        return mNameSurname;
    }

    public void setNameSurname(String nameSurname) {
        mNameSurname = nameSurname;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getProfilePictureLowQualityUrl() {
        return mProfilePictureLowQualityUrl;
    }

    public void setProfilePictureLowQualityUrl(String profilePictureLowQualityUrl) {
        mProfilePictureLowQualityUrl = profilePictureLowQualityUrl;
    }

    public String getSquareProfilePictureUrl() {
        return mSquareProfilePictureUrl;
    }

    public void setSquareProfilePictureUrl(String squareProfilePictureUrl) {
        mSquareProfilePictureUrl = squareProfilePictureUrl;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public boolean isLikedMe() {
        return mLikedMe;
    }

    public void setLikedMe(boolean likedMe) {
        mLikedMe = likedMe;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        mPhotoCount = photoCount;
    }

    public boolean isRestricted() {
        return mRestricted;
    }

    public void setRestricted(boolean restricted) {
        mRestricted = restricted;
    }

    public boolean isFirstRestricted() {
        return mFirstRestricted;
    }

    public void setFirstRestricted(boolean firstRestricted) {
        mFirstRestricted = firstRestricted;
    }

    public boolean isBoostCard() {
        return mBoostCard;
    }

    public void setBoostCard(boolean boostCard) {
        mBoostCard = boostCard;
    }

    public boolean isVipCard() {
        return mVipCard;
    }

    public void setVipCard(boolean vipCard) {
        mVipCard = vipCard;
    }

    public boolean isCanBeCalled() {
        return mCanBeCalled;
    }

    public void setCanBeCalled(boolean canBeCalled) {
        mCanBeCalled = canBeCalled;
    }

    /**
     * The card shows the profile picture.
     */
    @Override
    public String getImageUrl() {
        // Returns the full picture, not the low-quality or square one, so it is null whenever
        // setProfilePictureUrl was never called.
        return mProfilePictureUrl;
    }
}
