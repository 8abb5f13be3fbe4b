/*
 * Holds one chat conversation between a first and a second user, filled from a server JSON
 * response by update and read through getters and setters. update copies conversation-level fields
 * from the nested "conversation" object and user and count fields from the top level. It rebuilds
 * the message list only when the number of messages differs from what is already held. After a
 * rebuild, setMessageStatus marks the first user's latest message as read or sent from the
 * conversation's read flag. getMessageList returns the live list, so callers share it with this
 * object.
 */
package com.obvaria.chat;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatBody {

    private String mId;

    private String mFirstUserId;
    private String mFirstUserName;
    private String mFirstUserProfilePhoto;

    private String mSecondUserId;
    private String mSecondUserName;
    private String mSecondUserProfilePhoto;
    private boolean mSecondUserOnline;

    private boolean mRead;

    private int mTotalMessageCount;

    /**
     * Starts empty, so the first update with a non-empty "msgs" array always counts as new; clear
     * returns the list to that state.
     */
    private ArrayList<ChatMessage> mMessageList = new ArrayList<>();

    private boolean mFirstUserVerified;
    private boolean mSecondUserVerified;

    private boolean mFirstUserSubscribed;
    private boolean mSecondUserSubscribed;

    private String mSecondUserDisplayName;

    private boolean mUser2SystemUser;
    private boolean mUser2DirectSocial;

    private boolean mCanBeCalled;

    /**
     * @return Returns whether there are new messages or not
     */
    public boolean update(JSONObject jsonObject) {
        // If "conversation" is absent, the id, read flag, both user ids and can_be_called keep
        // their earlier values. All top-level fields below are still overwritten, getting "" or
        // false for missing keys.
        JSONObject conversation = jsonObject.optJSONObject("conversation");

        if (conversation != null) {
            mId = conversation.optString("id");
            // Read is true only when stranger_read is exactly 2; any other value, or a missing key
            // (read as 0), counts as unread.
            mRead = conversation.optInt("stranger_read") == 2;
            mFirstUserId = conversation.optString("user_id");
            // The second user id is the first entry of "users", or "" when that array is missing.
            mSecondUserId = conversation.optJSONArray("users") != null ? conversation.optJSONArray("users").optString(0) : "";
            mCanBeCalled = conversation.optBoolean("can_be_called");
        }

        mFirstUserName = jsonObject.optString("user_1_name");
        mSecondUserName = jsonObject.optString("user_2_name");
        mFirstUserProfilePhoto = jsonObject.optString("user_1_photo");
        mSecondUserProfilePhoto = jsonObject.optString("user_2_photo");
        mSecondUserOnline = jsonObject.optBoolean("user_2_online");
        mTotalMessageCount = jsonObject.optInt("msg_count");

        mFirstUserVerified = jsonObject.optBoolean("user_1_verified");
        mSecondUserVerified = jsonObject.optBoolean("user_2_verified");

        mFirstUserSubscribed = jsonObject.optBoolean("user_1_subscribed");
        mSecondUserSubscribed = jsonObject.optBoolean("user_2_subscribed");

        mSecondUserDisplayName = jsonObject.optString("user_2_display_name");

        mUser2SystemUser = jsonObject.optBoolean("user_2_system_user");
        mUser2DirectSocial = jsonObject.optBoolean("user_2_direct_social");

        JSONArray messagesJSONArray = jsonObject.optJSONArray("msgs");

        if (messagesJSONArray != null) {
            // Only the count is compared. Example: with 5 messages held and 5 received, the list
            // and statuses stay untouched and false is returned, although the fields above were
            // already refreshed; with 5 held and 6 received, all 6 are rebuilt.
            if (messagesJSONArray.length() == mMessageList.size())
                return false;
            mMessageList.clear();

            for (int i = 0; i < messagesJSONArray.length(); i++) {
                mMessageList.add(new ChatMessage(messagesJSONArray.optJSONObject(i)));
            }

            setMessageStatus();
        }
        // Also reached when "msgs" is absent, so a response without messages still reports true.
        return true;
    }

    public void clear() {
        mMessageList.clear();
    }

    /**
     * Keeps the last index whose sender equals the first user id; only that message gets a status,
     * and the others keep STATE_NOTHING from parsing. Example: senders A, B, A, B with first user
     * A gives index 2, which is set to STATE_READ when mRead is true and to STATE_SENT otherwise.
     * If the first user sent nothing, no status changes.
     */
    private void setMessageStatus() {
        int firs = -1;

        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getSenderId().equals(mFirstUserId)) {
                firs = i;
            }
        }

        if (firs != -1) {
            if (mRead) {
                mMessageList.get(firs).setStatus(ChatMessage.STATE_READ);
            } else {
                mMessageList.get(firs).setStatus(ChatMessage.STATE_SENT);
            }
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getFirstUserId() {
        return mFirstUserId;
    }

    public void setFirstUserId(String firstUserId) {
        mFirstUserId = firstUserId;
    }

    public String getFirstUserName() {
        return mFirstUserName;
    }

    public void setFirstUserName(String firstUserName) {
        mFirstUserName = firstUserName;
    }

    public String getFirstUserProfilePhoto() {
        return mFirstUserProfilePhoto;
    }

    public void setFirstUserProfilePhoto(String firstUserProfilePhoto) {
        mFirstUserProfilePhoto = firstUserProfilePhoto;
    }

    public String getSecondUserId() {
        return mSecondUserId;
    }

    public void setSecondUserId(String secondUserId) {
        mSecondUserId = secondUserId;
    }

    public String getSecondUserName() {
        return mSecondUserName;
    }

    public void setSecondUserName(String secondUserName) {
        mSecondUserName = secondUserName;
    }

    public String getSecondUserProfilePhoto() {
        return mSecondUserProfilePhoto;
    }

    public void setSecondUserProfilePhoto(String secondUserProfilePhoto) {
        mSecondUserProfilePhoto = secondUserProfilePhoto;
    }

    public boolean isSecondUserOnline() {
        return mSecondUserOnline;
    }

    public void setSecondUserOnline(boolean secondUserOnline) {
        mSecondUserOnline = secondUserOnline;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public ArrayList<ChatMessage> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(ArrayList<ChatMessage> messageList) {
        // Replaces the list reference; later updates compare against and rebuild this new list.
        mMessageList = messageList;
    }

    public int getTotalMessageCount() {
        return mTotalMessageCount;
    }

    public void setTotalMessageCount(int totalMessageCount) {
        mTotalMessageCount = totalMessageCount;
    }

    public boolean isFirstUserVerified() {
        return mFirstUserVerified;
    }

    public void setFirstUserVerified(boolean firstUserVerified) {
        mFirstUserVerified = firstUserVerified;
    }

    public boolean isSecondUserVerified() {
        return mSecondUserVerified;
    }

    public void setSecondUserVerified(boolean secondUserVerified) {
        mSecondUserVerified = secondUserVerified;
    }

    public boolean isFirstUserSubscribed() {
        return mFirstUserSubscribed;
    }

    public void setFirstUserSubscribed(boolean firstUserSubscribed) {
        mFirstUserSubscribed = firstUserSubscribed;
    }

    public boolean isSecondUserSubscribed() {
        return mSecondUserSubscribed;
    }

    public void setSecondUserSubscribed(boolean secondUserSubscribed) {
        mSecondUserSubscribed = secondUserSubscribed;
    }

    /**
     * Falls back to the plain name when the display name is null or empty.
     */
    public String getSecondUserDisplayName() {
        if (!TextUtils.isEmpty(mSecondUserDisplayName))
            return mSecondUserDisplayName;
        else
            return mSecondUserName;
    }

    public void setSecondUserDisplayName(String secondUserDisplayName) {
        mSecondUserDisplayName = secondUserDisplayName;
    }

    public boolean isUser2SystemUser() {
        return mUser2SystemUser;
    }

    public boolean isUser2DirectSocial() {
        return mUser2DirectSocial;
    }

    public void setUser2SystemUser(boolean user2SystemUser) {
        mUser2SystemUser = user2SystemUser;
    }

    public void setUser2DirectSocial(boolean user2DirectSocial) {
        mUser2DirectSocial = user2DirectSocial;
    }

    public boolean isCanBeCalled() {
        return mCanBeCalled;
    }

    public void setCanBeCalled(boolean canBeCalled) {
        mCanBeCalled = canBeCalled;
    }
}
