package com.obvaria.videochat;

/**
 * A copy of one remote video frame in NV21, kept for a report: its size in pixels and the
 * clockwise rotation, in degrees, that shows it upright.
 */
public class ScreenshotVideoFrame {

    private final byte[] mData;
    private final int mWidth;
    private final int mHeight;
    private final int mRotation;

    public ScreenshotVideoFrame(byte[] data, int width, int height, int rotation) {
        mData = data;
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
    }

    public byte[] getData() {
        return mData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }
}
