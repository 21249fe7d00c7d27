// Stand-in for CameraView's CameraException; a() is its reason.
package com.otaliastudios.cameraview;

public class f_2 extends RuntimeException {
    public static final int REASON_PICTURE_FAILED = 4;
    private final int reason;

    public f_2(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public int a() {
        return reason;
    }
}
