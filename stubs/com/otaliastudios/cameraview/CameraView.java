// Stand-in for CameraView (a camera device, not rebuilt): a plain preview area that opens while
// its lifecycle owner is resumed; takePicture hands its listeners a small real JPEG, and fails
// with a CameraException while the camera is closed.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final List<FrameProcessor> processors = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) open();
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) close();
    };
    private LifecycleOwner owner;
    private CameraOptions options;
    private Flash flash = Flash.OFF;
    private int pictures;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setLifecycleOwner(LifecycleOwner newOwner) {
        if (owner != null) owner.getLifecycle().removeObserver(observer);
        owner = newOwner;
        if (owner == null) close();
        else owner.getLifecycle().addObserver(observer);
    }

    /**
     * Opens without any check for the CAMERA permission, whereas the library opens only once that
     * permission is granted.
     */
    private void open() {
        options = new CameraOptions();
    }

    private void close() {
        options = null;
    }

    public CameraOptions getCameraOptions() {
        return options;
    }

    /** The grey preview has no exposure to correct. */
    public void setExposureCorrection(float value) {
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void addFrameProcessor(FrameProcessor processor) {
        // Processors are only stored, and no frames ever reach them, unlike the library, which
        // feeds them preview frames.
        processors.add(processor);
    }

    public void clearFrameProcessors() {
        processors.clear();
    }

    public void takePicture() {
        if (options == null) {
            CameraException error = new CameraException(new IllegalStateException("camera is not open"), CameraException.REASON_PICTURE_FAILED);
            handler.post(() -> {
                for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraError(error);
            });
            return;
        }
        byte[] jpeg = picture(++pictures);
        handler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) listener.onPictureTaken(jpeg);
        });
    }

    // A 160x120 picture: a light card on a grey background, numbered, brighter with the flash on.
    private byte[] picture(int number) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(flash == Flash.OFF ? Color.GRAY : Color.LTGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(230, 236, 245));
        canvas.drawRect(20, 20, 140, 100, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        canvas.drawText("#" + number, 30, 70, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
