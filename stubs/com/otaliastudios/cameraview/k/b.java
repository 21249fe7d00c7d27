// Stand-in for CameraView's Frame (a preview frame handed to frame processors).
package com.otaliastudios.cameraview.k;

public class b {
    private final byte[] data;
    private final int width;
    private final int height;

    public b(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
