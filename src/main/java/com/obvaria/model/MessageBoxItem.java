/*
 * Holds one row of a conversation list, built from a server JSON object describing a conversation
 * and its first listed user. The setters let callers change fields afterwards. The Parcelable
 * members copy the full state into and out of an Android Parcel, including the removing flag that
 * the JSON never sets. writeToParcel and the Parcel constructor must handle all seventeen fields
 * in the same order and with the same types, because a Parcel carries no field names. The display
 * name falls back to the plain sender name when it is empty.
 */
package com.obvaria.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import pelmelin.core.model.IMessageBoxItem;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.IVerifiable;

public class MessageBoxItem implements IMessageBoxItem, IRemovable, Parcelable, IVerifiable {

    private long conversationId;
    private String senderId;
    private String senderName;
    private String senderPhotoUrl;
    private String lastMessage;
    private String passedTime;
    private int senderAge;
    private boolean messageRead;
    /**
     * Set only through setRemoving; the JSON constructor leaves it false, but it is still carried
     * across parceling.
     */
    private boolean removing;
    private boolean verified;
    private boolean subscribed;
    private boolean superliker;

    /**
     * Either the server's online_icon_filled integer or, in the constructor's fallback path, 1 for
     * online and 0 for offline.
     */
    private int onlineIcon;
    /**
     * A packed ARGB int from Color.parseColor, or -1 when the server sent no online_icon_filled
     * key.
     */
    private int onlineIconColor;

    private String senderDisplayName;

    private boolean systemUser;
    private boolean directSocial;

    /**
     * Missing keys fall back to org.json defaults: 0 for numbers, false for flags and the empty
     * string for text. A sparse object therefore still builds, except in the color case below.
     */
    public MessageBoxItem(JSONObject object) {
        conversationId = object.optLong("id");
        // The sender id is the first entry of the users array. With no array, or an empty one, it
        // becomes the empty string, because optString(0) also defaults to empty.
        senderId = object.optJSONArray("users") != null ? object.optJSONArray("users").optString(0) : "";
        senderName = object.optString("con_user0_username");
        senderPhotoUrl = object.optString("con_user0_photo_link");
        lastMessage = object.optString("last_message");
        passedTime = object.optString("passed_time");
        senderAge = object.optInt("con_user0_age");
        messageRead = object.optBoolean("read");
        verified = object.optBoolean("con_user0_verified");
        subscribed = object.optBoolean("con_user0_subscribed");
        superliker = object.optBoolean("con_user0_superliker");
        // The presence of online_icon_filled selects which form is read. For example,
        // {"online_icon_filled":2,"online_icon_color":"#FF0000"} gives icon 2 and color
        // 0xFFFF0000, while {"con_user0_online":true} gives icon 1 and color -1.
        if (object.has("online_icon_filled")) {
            setOnlineIcon(object.optInt("online_icon_filled"));
            // Color.parseColor throws IllegalArgumentException when the string is not a recognized
            // color, so a filled icon with a missing or malformed color aborts construction.
            setOnlineIconColor(Color.parseColor(object.optString("online_icon_color")));
        } else {
            setOnlineIcon(object.optBoolean("con_user0_online") ? 1 : 0);
            setOnlineIconColor(-1);
        }
        senderDisplayName = object.optString("con_user0_display_name");
        systemUser = object.optBoolean("con_user0_system_user");
        directSocial = object.optBoolean("con_user0_direct_social");
    }

    @Override
    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhotoUrl() {
        return senderPhotoUrl;
    }

    public void setSenderPhotoUrl(String senderPhotoUrl) {
        this.senderPhotoUrl = senderPhotoUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getPassedTime() {
        return passedTime;
    }

    public void setPassedTime(String passedTime) {
        this.passedTime = passedTime;
    }

    public int getSenderAge() {
        return senderAge;
    }

    public void setSenderAge(int senderAge) {
        this.senderAge = senderAge;
    }

    public boolean isMessageRead() {
        return messageRead;
    }

    @Override
    public void setMessageRead(boolean messageRead) {
        this.messageRead = messageRead;
    }

    @Override
    public void setRemoving(boolean removing) {
        this.removing = removing;
    }

    @Override
    public boolean isRemoving() {
        return removing;
    }

    @Override
    public boolean isVerified() {
        return verified;
    }

    @Override
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSuperliker() {
        return superliker;
    }

    public void setSuperliker(boolean superliker) {
        this.superliker = superliker;
    }

    public int getOnlineIcon() {
        return onlineIcon;
    }

    public void setOnlineIcon(int onlineIcon) {
        this.onlineIcon = onlineIcon;
    }

    public int getOnlineIconColor() {
        return onlineIconColor;
    }

    public void setOnlineIconColor(int onlineIconColor) {
        this.onlineIconColor = onlineIconColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back, so a new field must be
     * added at the same position in both. Booleans travel as single bytes of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.conversationId);
        dest.writeString(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.senderPhotoUrl);
        dest.writeString(this.lastMessage);
        dest.writeString(this.passedTime);
        dest.writeInt(this.senderAge);
        dest.writeByte(this.messageRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.removing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.superliker ? (byte) 1 : (byte) 0);
        dest.writeInt(this.onlineIcon);
        dest.writeInt(this.onlineIconColor);
        dest.writeString(this.senderDisplayName);
        dest.writeByte(this.systemUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.directSocial ? (byte) 1 : (byte) 0);
    }

    /**
     * Invoked through CREATOR; each byte is turned back into a boolean by testing for non-zero,
     * which matches the 1 or 0 written above.
     */
    protected MessageBoxItem(Parcel in) {
        this.conversationId = in.readLong();
        this.senderId = in.readString();
        this.senderName = in.readString();
        this.senderPhotoUrl = in.readString();
        this.lastMessage = in.readString();
        this.passedTime = in.readString();
        this.senderAge = in.readInt();
        this.messageRead = in.readByte() != 0;
        this.removing = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.subscribed = in.readByte() != 0;
        this.superliker = in.readByte() != 0;
        this.onlineIcon = in.readInt();
        this.onlineIconColor = in.readInt();
        this.senderDisplayName = in.readString();
        this.systemUser = in.readByte() != 0;
        this.directSocial = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances, and arrays of them, when a Parcel holding this type is
     * unpacked.
     */
    public static final Creator<MessageBoxItem> CREATOR = new Creator<MessageBoxItem>() {
        @Override
        public MessageBoxItem createFromParcel(Parcel source) {
            return new MessageBoxItem(source);
        }

        @Override
        public MessageBoxItem[] newArray(int size) {
            return new MessageBoxItem[size];
        }
    };

    public String getSenderDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so an absent con_user0_display_name returns
        // the username instead. The result is still null if both fields were set to null through
        // the setters.
        return TextUtils.isEmpty(senderDisplayName) ? senderName : senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public void setDirectSocial(boolean directSocial) {
        this.directSocial = directSocial;
    }

    public boolean isDirectSocial() {
        return directSocial;
    }

    public void setSystemUser(boolean systemUser) {
        this.systemUser = systemUser;
    }

    public boolean isSystemUser() {
        return systemUser;
    }

}
