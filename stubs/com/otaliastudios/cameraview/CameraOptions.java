// Stand-in for CameraView's CameraOptions (what the open camera supports).
package com.otaliastudios.cameraview;

public class CameraOptions {
    public float getExposureCorrectionMaxValue() {
        // A fixed value, where the library reports what the device camera supports.
        return 2f;
    }
}
