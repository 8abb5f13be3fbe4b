package com.obvaria.videochat.pojos;

import com.obvaria.model.BaseUserItem;

/**
 * A user as the video chat lists show one: who it is, under which name and with which photo.
 */
public class VideoChatUserItem extends BaseUserItem {

    private String mPhotoUrl;

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }
}
