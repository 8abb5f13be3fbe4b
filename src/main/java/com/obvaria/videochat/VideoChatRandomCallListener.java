package com.obvaria.videochat;

import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

/**
 * Told the answer of the random video chat entry request (VideoChatHelper.randomVideoCallEntry and
 * changeSearchCriteria).
 */
public interface VideoChatRandomCallListener {

    void onEntry(VideoChatRandomCallEntry randomCallEntry, boolean fromNotification);

    void openCoinsActivity();

    void onEntryError();
}
