/*
 * Holds an immutable set of settings for a face-crop screen: the source image Uri, the toolbar
 * title, the minimum crop size and the padding around a detected face. It also holds whether face
 * detection runs and for how long, plus the text and visibility of a face-not-found dialog. Values
 * are collected on the nested Builder, which starts from defaults, takes chained setters and
 * produces the object through build(). build() copies every Builder field into a new instance and
 * rejects a negative minimum crop size or padding with IllegalStateException, so any returned
 * HeadShotOptions has both values at zero or above.
 */
package tr.com.pelmelin.headshot;

import android.net.Uri;

public class HeadShotOptions {
    private Uri imageUri;
    private String toolbarTitle;
    /**
     * Sets the smallest allowed crop; build() refuses any value below zero.
     */
    private int minimumCropSize;
    private boolean faceDetectionEnabled;
    private int paddingAroundFace;
    private String faceNotFoundMessage;
    private String faceNotFoundContinueButton;
    private String faceNotFoundNewPhotoButton;
    private boolean faceNotFoundDialogEnabled;
    /**
     * Sets the time limit for face detection in milliseconds; the default is 5000, that is five
     * seconds.
     */
    private int faceDetectionTimeoutMillis;



    /**
     * The constructor is private, so instances come only from Builder.build(); the Builder's
     * imagePath field becomes imageUri here.
     */
    private HeadShotOptions(Builder builder) {
        imageUri = builder.imagePath;
        minimumCropSize = builder.minimumCropSize;
        faceDetectionEnabled = builder.faceDetectionEnabled;
        paddingAroundFace = builder.paddingAroundFace;
        toolbarTitle = builder.toolbarTitle;
        faceNotFoundMessage = builder.faceNotFoundMessage;
        faceNotFoundContinueButton = builder.faceNotFoundContinueButton;
        faceNotFoundNewPhotoButton = builder.faceNotFoundNewPhotoButton;
        faceNotFoundDialogEnabled = builder.faceNotFoundDialogEnabled;
        faceDetectionTimeoutMillis = builder.faceDetectionTimeoutMillis;
    }

    public int getMinimumCropSize() {
        return minimumCropSize;
    }

    public int getPaddingAroundFace() {
        return paddingAroundFace;
    }

    public String getFaceNotFoundContinueButton() {
        return faceNotFoundContinueButton;
    }

    public String getFaceNotFoundMessage() {
        return faceNotFoundMessage;
    }

    public String getFaceNotFoundNewPhotoButton() {
        return faceNotFoundNewPhotoButton;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public boolean isFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }

    public boolean isFaceNotFoundDialogEnabled() {
        return faceNotFoundDialogEnabled;
    }

    public int getFaceDetectionTimeoutMillis() {
        return faceDetectionTimeoutMillis;
    }

    /**
     * Collects option values in a mutable, fluent way: each setter stores its argument and returns
     * the same Builder so calls can be chained. Nothing is validated until build().
     */
    public static class Builder {
        private Uri imagePath;
        private String toolbarTitle;
        private int minimumCropSize;
        private boolean faceDetectionEnabled;
        private int paddingAroundFace;
        private String faceNotFoundMessage;
        private String faceNotFoundContinueButton;
        private String faceNotFoundNewPhotoButton;
        private boolean faceNotFoundDialogEnabled;
        private int faceDetectionTimeoutMillis;

        /**
         * The image Uri is the only value without a default. Every other field starts from the
         * values below, so new Builder(uri).build() yields a minimum crop size of 200, padding of
         * 10, detection on with a 5000 ms limit, and the face-not-found dialog off.
         */
        public Builder(Uri imagePath) {
            this.imagePath = imagePath;
            this.minimumCropSize = 200;
            this.faceDetectionEnabled = true;
            this.paddingAroundFace = 10;
            this.toolbarTitle = "Select your face";
            this.faceNotFoundMessage = "We could not detect a clear face in the photo. Non-facial photos may not be approved by our moderators.";
            this.faceNotFoundContinueButton  = "Continue";
            this.faceNotFoundNewPhotoButton  = "Upload New Photo";
            // The dialog strings are filled even though the dialog starts disabled, so turning it
            // on needs no further setters.
            this.faceNotFoundDialogEnabled = false;
            this.faceDetectionTimeoutMillis = 5000;
        }

        public Builder minimumCropSize(int size) {
            this.minimumCropSize = size;
            return this;
        }

        public Builder faceDetectionEnabled(boolean faceDetectionEnabled) {
            this.faceDetectionEnabled = faceDetectionEnabled;
            return this;
        }

        public Builder paddingAroundFace(int paddingAroundFace) {
            this.paddingAroundFace = paddingAroundFace;
            return this;
        }

        public Builder toolbarTitle(String title) {
            this.toolbarTitle = title;
            return this;
        }

        public Builder faceNotFoundMessage(String faceNotFoundMessage) {
            this.faceNotFoundMessage = faceNotFoundMessage;
            return this;
        }

        public Builder faceNotFoundContinueButton(String faceNotFoundContinueButton) {
            this.faceNotFoundContinueButton = faceNotFoundContinueButton;
            return this;
        }

        public Builder faceNotFoundNewPhotoButton(String faceNotFoundNewPhotoButton) {
            this.faceNotFoundNewPhotoButton = faceNotFoundNewPhotoButton;
            return this;
        }

        public Builder faceNotFoundDialogEnabled(boolean faceNotFoundDialogEnabled) {
            this.faceNotFoundDialogEnabled = faceNotFoundDialogEnabled;
            return this;
        }

        public Builder faceDetectionTimeoutMillis(int faceDetectionTimeoutMillis) {
            this.faceDetectionTimeoutMillis = faceDetectionTimeoutMillis;
            return this;
        }

        /**
         * Validation runs on the built object rather than on the Builder, so the checks see
         * exactly the values the options will carry. For example, minimumCropSize(-1).build()
         * throws before anything is returned, while zero passes.
         */
        public HeadShotOptions build() {
            HeadShotOptions options = new HeadShotOptions(this);

            if (options.minimumCropSize < 0) {
                throw new IllegalStateException("Minimum crop size value cannot be negative.");
            }
            if (options.paddingAroundFace < 0) {
                throw new IllegalStateException("Padding around face value cannot be negative.");
            }

            return options;
        }
    }
}
