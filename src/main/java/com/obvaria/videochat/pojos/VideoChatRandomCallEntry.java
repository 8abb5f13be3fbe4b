/*
 * Reads the random chat entry response once, in the constructor, into plain fields, and the
 * getters just hand those fields back. Every key is looked up with an opt call, so a missing key
 * gives a default instead of an exception. Only the coins change afterwards, through setCoins. The
 * countries list is handed out itself rather than copied, so a caller that edits it edits the
 * entry.
 */
package com.obvaria.videochat.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer on entering random video chat: the user's coins or points, the signaling
 * login, the current search criteria with what each costs, and the texts and switches of the
 * ready screen and its dialogs.
 */
public class VideoChatRandomCallEntry {

    private String mSignalingUsername;
    private String mSignalingToken;
    /**
     * Zero when the key is missing or its value is not a number; a numeric string such as "120"
     * still reads as 120.
     */
    private int mCoins;
    /**
     * Points stay text, unlike coins, and fall back to "0" only when the key is missing.
     */
    private String mPoints;
    private String mShowType;
    private boolean mVideoChatVip;
    private int mGenderSelection;
    /**
     * Both are false when their keys are missing.
     */
    private boolean mCanSelectFemale;
    private boolean mCanSelectMale;
    private int mGenderChangeRequiredCoin;
    private String mFemaleChargeMessage;
    private String mMaleChargeMessage;
    private String mBothChargeMessage;
    private String mSelectedRegionServerKey;
    /**
     * Final and filled only in the constructor, so it is never null.
     */
    private final List<String> mCountries = new ArrayList<>();
    private String mPhoto720;
    private String mPhoto720Blurred;
    private String mTopUpMessage;
    private boolean mShouldTopUpMessageHide;
    private int mShowDialogTimeout;
    private int mCallInvitationDelayMS;
    private boolean mEntryOnlineUsersVisible;
    private boolean mHistoryEmpty;
    private boolean mShouldShowVIPDialog;
    private boolean mShouldShowPromotionDialog;
    private String mBackgroundImagePromotionDialog;
    private String mCheapCoinsOnEntryDialogButtonText;
    private String mCheapCoinsOnEntryDialogButtonTextColor;
    private String mCheapCoinsOnEntryDialogButtonBackgroundColor;
    private boolean mCloseButtonBlackOnPromotionDialog;
    private String mPromotionDialogCallbackUrl;
    private String mOneTimeDialogButtonText;
    private String mOneTimeDialogWarningText;

    /**
     * An empty object gives an entry without a signaling login, searching both genders.
     */
    public VideoChatRandomCallEntry(JSONObject json) {
        // A null json throws a NullPointerException here, at the first lookup. Any key it lacks
        // falls back to empty text, 0 or false, unless a default is given below.
        mSignalingUsername = json.optString("signalingUsername");
        mSignalingToken = json.optString("signalingToken");
        mCoins = json.optInt("coins");
        mPoints = json.optString("points", "0");
        // When the key is missing the entry shows coins; getShowType treats any value other than
        // "points" the same way.
        mShowType = json.optString("showType", "coins");
        mVideoChatVip = json.optBoolean("isVideoChatVip");
        // -1 when the key is missing, which getGenderSelection documents as searching both
        // genders.
        mGenderSelection = json.optInt("genderSelection", -1);
        mCanSelectFemale = json.optBoolean("canSelectFemale");
        mCanSelectMale = json.optBoolean("canSelectMale");
        mGenderChangeRequiredCoin = json.optInt("genderChangeRequiredCoin");
        mFemaleChargeMessage = json.optString("femaleChargeMessage");
        mMaleChargeMessage = json.optString("maleChargeMessage");
        mBothChargeMessage = json.optString("bothChargeMessage");
        mSelectedRegionServerKey = json.optString("selectedRegion");
        // A missing "countries" key, or one that is not an array, leaves the list empty; otherwise
        // each element is added in order as text.
        JSONArray countries = json.optJSONArray("countries");
        if (countries != null) {
            for (int i = 0; i < countries.length(); i++) {
                mCountries.add(countries.optString(i));
            }
        }
        mPhoto720 = json.optString("photo720");
        // Falls back to the sharp photo when no blurred one is sent, which is why photo720 is read
        // first. With only "photo720":"a.jpg" both getters return "a.jpg"; with neither key both
        // return empty text.
        mPhoto720Blurred = json.optString("photo720Blurred", mPhoto720);
        mTopUpMessage = json.optString("topUpMessage");
        mShouldTopUpMessageHide = json.optBoolean("hideTopUpMessage");
        // 15 seconds when the key is missing.
        mShowDialogTimeout = json.optInt("showDialogTimeout", 15);
        // 500 milliseconds when the key is missing.
        mCallInvitationDelayMS = json.optInt("callInvitationDelayMS", 500);
        mEntryOnlineUsersVisible = json.optBoolean("entryOnlineUsersVisible");
        // A missing key counts as an empty history; this is the only switch here that defaults to
        // true.
        mHistoryEmpty = json.optBoolean("historyEmpty", true);
        mShouldShowVIPDialog = json.optBoolean("showVIPDialog");
        mShouldShowPromotionDialog = json.optBoolean("showPromotionDialog");
        mBackgroundImagePromotionDialog = json.optString("backgroundImagePromotionDialog");
        mCheapCoinsOnEntryDialogButtonText = json.optString("cheapCoinsOnEntryDialogButtonText");
        mCheapCoinsOnEntryDialogButtonTextColor = json.optString("cheapCoinsOnEntryDialogButtonTextColor");
        mCheapCoinsOnEntryDialogButtonBackgroundColor = json.optString("cheapCoinsOnEntryDialogButtonBackgroundColor");
        mCloseButtonBlackOnPromotionDialog = json.optBoolean("closeButtonBlackOnPromotionDialog");
        mPromotionDialogCallbackUrl = json.optString("promotionDialogCallbackUrl");
        mOneTimeDialogButtonText = json.optString("oneTimeDialogButtonText");
        mOneTimeDialogWarningText = json.optString("oneTimeDialogWarningText");
    }

    /**
     * The RTM user id of this user.
     */
    public String getSignalingUsername() {
        return mSignalingUsername;
    }

    public String getSignalingToken() {
        return mSignalingToken;
    }

    public int getCoins() {
        return mCoins;
    }

    /**
     * Kept in step with the coins the calls spend.
     */
    public void setCoins(int coins) {
        mCoins = coins;
    }

    public String getPoints() {
        return mPoints;
    }

    /**
     * "points" shows the points the user earns, anything else the coins.
     */
    public String getShowType() {
        return mShowType;
    }

    public boolean isVideoChatVip() {
        return mVideoChatVip;
    }

    /**
     * The gender searched for: 1 female, 0 male, -1 both.
     */
    public int getGenderSelection() {
        return mGenderSelection;
    }

    public boolean canSelectFemale() {
        return mCanSelectFemale;
    }

    public boolean canSelectMale() {
        return mCanSelectMale;
    }

    /**
     * The coins a search for one gender needs.
     */
    public int getGenderChangeRequiredCoin() {
        return mGenderChangeRequiredCoin;
    }

    public String getFemaleChargeMessage() {
        return mFemaleChargeMessage;
    }

    public String getMaleChargeMessage() {
        return mMaleChargeMessage;
    }

    public String getBothChargeMessage() {
        return mBothChargeMessage;
    }

    public String getSelectedRegionServerKey() {
        return mSelectedRegionServerKey;
    }

    /**
     * The list itself, empty when the response had no countries.
     */
    public List<String> getCountries() {
        return mCountries;
    }

    public String getPhoto720() {
        return mPhoto720;
    }

    public String getPhoto720Blurred() {
        return mPhoto720Blurred;
    }

    public String getTopUpMessage() {
        return mTopUpMessage;
    }

    /**
     * True hides the top-up message; false when the key is missing.
     */
    public boolean getShouldTopUpMessageHide() {
        return mShouldTopUpMessageHide;
    }

    /**
     * Seconds the match dialog waits for both answers.
     */
    public int getShowDialogTimeout() {
        return mShowDialogTimeout;
    }

    /**
     * Milliseconds to wait before the accept message goes out, so the other side is listening.
     */
    public int getCallInvitationDelayMS() {
        return mCallInvitationDelayMS;
    }

    public boolean isEntryOnlineUsersVisible() {
        return mEntryOnlineUsersVisible;
    }

    public boolean isHistoryEmpty() {
        return mHistoryEmpty;
    }

    public boolean isShouldShowVIPDialog() {
        return mShouldShowVIPDialog;
    }

    public boolean isShouldShowPromotionDialog() {
        return mShouldShowPromotionDialog;
    }

    public String getBackgroundImagePromotionDialog() {
        return mBackgroundImagePromotionDialog;
    }

    public String getCheapCoinsOnEntryDialogButtonText() {
        return mCheapCoinsOnEntryDialogButtonText;
    }

    /**
     * A colour as "#RRGGBB"; empty keeps the dialog's own.
     */
    public String getCheapCoinsOnEntryDialogButtonTextColor() {
        return mCheapCoinsOnEntryDialogButtonTextColor;
    }

    public String getCheapCoinsOnEntryDialogButtonBackgroundColor() {
        return mCheapCoinsOnEntryDialogButtonBackgroundColor;
    }

    public boolean isCloseButtonBlackOnPromotionDialog() {
        return mCloseButtonBlackOnPromotionDialog;
    }

    public String getPromotionDialogCallbackUrl() {
        return mPromotionDialogCallbackUrl;
    }

    public String getOneTimeDialogButtonText() {
        return mOneTimeDialogButtonText;
    }

    public String getOneTimeDialogWarningText() {
        return mOneTimeDialogWarningText;
    }
}
