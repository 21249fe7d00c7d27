// Stand-in for CameraView's FrameProcessor.
package com.otaliastudios.cameraview.k;

public interface d {
    void process(b frame);
}
