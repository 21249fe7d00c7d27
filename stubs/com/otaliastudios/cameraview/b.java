// Stand-in for CameraView's CameraListener: i is onCameraError; onPictureTaken gets the JPEG bytes
// of a picture.
package com.otaliastudios.cameraview;

public abstract class b {
    public void i(f_2 exception) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
