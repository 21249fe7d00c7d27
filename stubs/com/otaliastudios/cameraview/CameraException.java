// Stand-in for CameraView's CameraException.
package com.otaliastudios.cameraview;

/**
 * Lacks the library's isUnrecoverable check.
 */
public class CameraException extends RuntimeException {
    public static final int REASON_PICTURE_FAILED = 4;
    private final int reason;

    public CameraException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
