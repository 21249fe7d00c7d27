// Stand-in for CameraView's Frame (a preview frame handed to frame processors).
package com.otaliastudios.cameraview.frame;

/**
 * CameraView's real frame carries image data, size and format; this one is empty.
 */
public class Frame {
}
