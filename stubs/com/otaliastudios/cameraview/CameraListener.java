// Stand-in for CameraView's CameraListener: onPictureTaken gets the JPEG bytes of a picture.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onCameraError(CameraException exception) {
    }

    /**
     * Gets the JPEG bytes directly, where the library passes a PictureResult that holds them.
     */
    public void onPictureTaken(byte[] jpeg) {
    }
}
