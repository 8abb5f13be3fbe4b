// Working replacement for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), which no registry
// serves: its R class. As with a merged library R, the id has the app's value for the same name, so a layout view
// with android:id="@+id/cropImageView" is found by this id.
package com.theartofdev.edmodo.cropper;

/**
 * Resource ids of the crop library.
 */
public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int cropImageView = com.obvaria.social.R.id.cropImageView;
    }
}
