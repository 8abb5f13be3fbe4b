package com.obvaria.videochat;

import com.obvaria.videochat.imageprocessors.AgoraFaceDetector;

/**
 * A renderer that looks for a face in the frames it shows and tells its listener.
 */
public interface VideoChatFaceDetectorWrapper {

    void setFaceDetectorListener(AgoraFaceDetector.FaceDetectorListener listener);
}
