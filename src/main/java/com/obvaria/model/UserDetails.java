/*
 * Holds a user's full profile and fills it from one JSON answer through update, which the JSON
 * constructor calls and which can run again later on the same object. Each call rewrites the
 * "user" fields when that section is present, passes the whole answer to PersonalInfo, and swaps
 * in fresh verification, gift and story lists only when their arrays are present. Counts and story
 * settings outside "user" fall back to their current values, so a partial answer keeps what was
 * loaded before. Owner state and the photo upload fields are never set by update, only by their
 * setters.
 */
package com.obvaria.model;

import com.obvaria.model.builder.StoryItemBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.model.IJSONUpdatable;
import pelmelin.core.model.IPersonalInfo;
import pelmelin.core.model.IUpdatable;
import pelmelin.core.model.IUserProfile;

/**
 * A user's whole profile as profile/api_profile answers it: the "user" section, the personal info
 * (parsed by PersonalInfo from "user" and "personalinfo_array"), verifications, gifts and stories.
 */
public class UserDetails extends BadgedUserItem implements IUserProfile, IJSONUpdatable, IUpdatable {

    private boolean mOwner;
    private int mAge;
    private String mCity;
    private String mCountry;
    private String mLocationText;
    private String mProfilePhotoUrl;
    private int mPhotoCount;
    private int mFriendCount;
    private int mLikeCount;
    private boolean mExtendedVerified;
    private String mVerificationText;
    private boolean mOnline;
    private String mLastSeen;
    private boolean mLiked;
    private boolean mLikedMe;
    private boolean mBlocked;
    private int mFriendshipStatus;
    private boolean mPhotoPrivacy;
    private String mPhotoPrivacyText;
    private boolean mSystemUser;
    private boolean mCanBeCalled;
    private int mPhotoUploadLimit;
    private String mPhotoUploadDisabledMessage;
    /**
     * Created here so update can call it on the first pass without a null check; setPersonalInfo
     * can replace it.
     */
    private PersonalInfo mPersonalInfo = new PersonalInfo();
    /**
     * These start empty rather than null, so the getters return an empty list before any answer
     * names these arrays.
     */
    private List<VerificationItem> mVerificationItems = new ArrayList<>();
    private ArrayList<GiftItemProfile> mGiftItems = new ArrayList<>();
    private int mOwnedGiftCount;
    private int mPendingGiftCount;
    private ArrayList<StoryItem> mStoryItems = new ArrayList<>();
    private int mOwnedStoryCount;
    private boolean mAddStoryEnabled;
    private int mRequiredCoinToAddVideo;
    private int mExistingCoin;

    /**
     * Leaves every scalar at its Java default and the lists empty until update or a setter runs.
     */
    public UserDetails() {
    }

    public UserDetails(JSONObject json) {
        update(json);
    }

    /**
     * Sections missing from the answer leave their fields as they were.
     */
    @Override
    public void update(JSONObject json) {
        // A null answer changes nothing, so the JSON constructor with null gives the same object
        // as the empty constructor.
        if (json == null) {
            return;
        }
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            // Id and username fall back to their current values when the key is missing, so an
            // update without them keeps the old ones. The other "user" keys have no such fallback:
            // a missing "display_name" gives an empty string and a missing number or flag gives 0
            // or false.
            setUserId(user.optString("id", getUserId()));
            setUsername(user.optString("username", getUsername()));
            setDisplayName(user.optString("display_name"));
            mAge = user.optInt("age");
            mCity = user.optString("city");
            mCountry = user.optString("country");
            mLocationText = user.optString("location_text");
            mProfilePhotoUrl = user.optString("photo_src_350");
            mPhotoCount = user.optInt("photo_count");
            mFriendCount = user.optInt("friend_count");
            mLikeCount = user.optInt("like_count");
            setVerified(user.optBoolean("verified"));
            mExtendedVerified = user.optBoolean("extended_verified");
            mVerificationText = user.optString("verification_text");
            setSubscribed(user.optBoolean("subscribed"));
            mOnline = user.optBoolean("online");
            // Online is mapped to icon 1 and offline to 0, and the icon colour is set to white in
            // both cases.
            setOnlineIcon(mOnline ? 1 : 0);
            setOnlineIconColor(android.graphics.Color.WHITE);
            mLastSeen = user.optString("last_seen");
            mLiked = user.optBoolean("liked");
            mLikedMe = user.optBoolean("liked_me");
            mBlocked = user.optBoolean("blocked");
            mFriendshipStatus = user.optInt("friendship_status");
            mPhotoPrivacy = user.optBoolean("photo_privacy");
            mPhotoPrivacyText = user.optString("photo_privacy_text");
            mSystemUser = user.optBoolean("system_user");
            mCanBeCalled = user.optBoolean("can_be_called");
        }
        // Runs even when "user" is absent, and gets the whole answer rather than the "user"
        // section.
        mPersonalInfo.update(json);
        JSONArray verifications = json.optJSONArray("verification_items");
        if (verifications != null) {
            // A new list replaces the old one, so a list fetched earlier through the getter keeps
            // the previous items. For example, an answer with three entries gives a list of
            // exactly three, whatever it held before.
            mVerificationItems = new ArrayList<>();
            for (int i = 0; i < verifications.length(); i++) {
                mVerificationItems.add(new VerificationItem(verifications.optJSONObject(i)));
            }
        }
        JSONArray gifts = json.optJSONArray("gifts");
        if (gifts != null) {
            mGiftItems = new ArrayList<>();
            for (int i = 0; i < gifts.length(); i++) {
                mGiftItems.add(new GiftItemProfile(gifts.optJSONObject(i)));
            }
        }
        // The current value is the default, so 5 owned gifts stay 5 when the key is missing; a
        // present key, even 0, overwrites it.
        mOwnedGiftCount = json.optInt("owned_gift_count", mOwnedGiftCount);
        mPendingGiftCount = json.optInt("pending_gift_count", mPendingGiftCount);
        JSONArray stories = json.optJSONArray("stories");
        if (stories != null) {
            mStoryItems = new ArrayList<>();
            // One builder serves every entry of the array.
            StoryItemBuilder builder = new StoryItemBuilder();
            for (int i = 0; i < stories.length(); i++) {
                mStoryItems.add(builder.build(stories.optJSONObject(i)));
            }
        }
        mOwnedStoryCount = json.optInt("owned_story_count", mOwnedStoryCount);
        mAddStoryEnabled = json.optBoolean("add_story_enabled", mAddStoryEnabled);
        mRequiredCoinToAddVideo = json.optInt("required_coin_to_add_video", mRequiredCoinToAddVideo);
        mExistingCoin = json.optInt("existing_coin", mExistingCoin);
    }

    @Override
    public boolean isOwner() {
        // Only setOwner changes this; update never reads it from the answer.
        return mOwner;
    }

    @Override
    public void setOwner(boolean owner) {
        mOwner = owner;
    }

    @Override
    public PersonalInfo getPersonalInfo() {
        return mPersonalInfo;
    }

    @Override
    public void setPersonalInfo(IPersonalInfo personalInfo) {
        // The argument must be a PersonalInfo; any other IPersonalInfo throws ClassCastException
        // here.
        mPersonalInfo = (PersonalInfo) personalInfo;
    }

    public int getAge() {
        return mAge;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getLocationText() {
        return mLocationText;
    }

    public String getProfilePhotoUrl() {
        return mProfilePhotoUrl;
    }

    public int getPhotoCount() {
        return mPhotoCount;
    }

    public String getPhotoCountString() {
        // For example, 12 photos give "12".
        return String.valueOf(mPhotoCount);
    }

    @Override
    public int getFriendCount() {
        return mFriendCount;
    }

    @Override
    public void setFriendCount(int friendCount) {
        mFriendCount = friendCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public boolean isExtendedVerified() {
        return mExtendedVerified;
    }

    public String getVerificationText() {
        return mVerificationText;
    }

    public List<VerificationItem> getVerificationItems() {
        return mVerificationItems;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public String getLastSeen() {
        return mLastSeen;
    }

    @Override
    public boolean isLiked() {
        return mLiked;
    }

    @Override
    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public boolean isLikedMe() {
        return mLikedMe;
    }

    @Override
    public boolean isBlocked() {
        return mBlocked;
    }

    @Override
    public void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    @Override
    public int getFriendshipStatus() {
        return mFriendshipStatus;
    }

    @Override
    public void setFriendshipStatus(int friendshipStatus) {
        mFriendshipStatus = friendshipStatus;
    }

    public boolean isPhotoPrivacy() {
        return mPhotoPrivacy;
    }

    public String getPhotoPrivacyText() {
        return mPhotoPrivacyText;
    }

    public boolean isSystemUser() {
        return mSystemUser;
    }

    public boolean isCanBeCalled() {
        return mCanBeCalled;
    }

    /**
     * Update never touches this field; it changes only through this setter and starts at 0.
     */
    public void setPhotoUploadLimit(int photoUploadLimit) {
        mPhotoUploadLimit = photoUploadLimit;
    }

    public void setPhotoUploadDisabledMessage(String photoUploadDisabledMessage) {
        mPhotoUploadDisabledMessage = photoUploadDisabledMessage;
    }

    public ArrayList<GiftItemProfile> getGiftItems() {
        // Returns the held list itself, not a copy, so changes made by callers change this
        // profile's list too.
        return mGiftItems;
    }

    public int getOwnedGiftCount() {
        return mOwnedGiftCount;
    }

    public int getPendingGiftCount() {
        return mPendingGiftCount;
    }

    public ArrayList<StoryItem> getStoryItems() {
        return mStoryItems;
    }

    public int getOwnedStoryCount() {
        return mOwnedStoryCount;
    }

    public boolean isAddStoryEnabled() {
        return mAddStoryEnabled;
    }

    public int getRequiredCoinToAddVideo() {
        return mRequiredCoinToAddVideo;
    }

    public int getExistingCoin() {
        return mExistingCoin;
    }
}
