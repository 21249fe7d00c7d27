// Stand-in for CameraView's CameraOptions (what the open camera supports); a() is the largest
// exposure correction.
package com.otaliastudios.cameraview;

public class CameraOptions {
    public float a() {
        return 2f;
    }
}
