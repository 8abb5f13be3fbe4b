/*
 * Holds one verification entry: its type, a friend count and whether it is verified or pending. It
 * is filled either from a JSON object or from explicit values.
 */
package com.obvaria.model;

import org.json.JSONObject;

public class VerificationItem {

    private String type;
    private int friendCount;
    private boolean verified;
    private boolean pending;

    /**
     * Absent keys become an empty type, a count of 0 and false flags through the opt methods.
     */
    public VerificationItem(JSONObject json) {
        type = json.optString("type");
        friendCount = json.optInt("friend_count");
        verified = json.optBoolean("verified");
        pending = json.optBoolean("pending");

    }

    /**
     * Maps verification to verified, count to friendCount and pendingVerification to pending.
     */
    public VerificationItem(String type, boolean verification, int count, String status, String action, boolean pendingVerification) {
        this.type = type;
        this.friendCount = count;
        this.verified = verification;
        this.pending = pendingVerification;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFriendCount() {
        return this.friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }
}
