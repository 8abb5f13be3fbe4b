/*
 * Callbacks a host implements to receive photo-source choices and cancellation from the upload
 * dialog.
 */
package com.obvaria.dialog;

public interface UploadPhotoInteractionListener {
    void onGalleryClicked();
    void onCameraClicked(boolean isCaptionMatch, String beautifyPersianMatch);
    void onCancel();
    void showAddPhotoDialog(boolean isCaptionMatch);
}
