package com.obvaria.videochat;

/**
 * Told by a remote video renderer that frames stopped arriving after the video had started.
 */
public interface AgoraRemoteVideoStateListener {

    void onRemoteVideoFrozen();
}
