/*
 * Process-wide singleton that watches the media store's internal and external image collections
 * and reports new screenshots to a listener. start stores the content resolver and listener and
 * registers one MediaObserver per collection; stop unregisters them, and resume registers them
 * again after a stop. An observer ignores changes while suppressed. Until directQueryEnabled is
 * set, it only sends the changed URI to Dart as a "request_permission" call; after that it queries
 * the newest image itself. onFileUriReceived, called from Dart, marks a screenshot as expected and
 * runs that query, which switches direct querying on.
 */
package com.selrolin.app.plugin.native_bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ScreenshotDetector {
    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }

    private static ScreenshotDetector instance;
    private ContentResolver contentResolver;
    private ScreenshotListener listener;
    private MediaObserver internalObserver;
    private MediaObserver externalObserver;
    private boolean suppressed = false;
    private boolean stopped = false;
    private boolean directQueryEnabled = false;
    /**
     * Set by onFileUriReceived so the next queried image is checked even when it is not recent;
     * cleared by the next notifyIfScreenshot call that passes the time check.
     */
    private boolean expectingScreenshot = false;

    //  查询的列
    private static final String[] PROJECTION = {
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.DATE_ADDED
    };

    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
    };

    private class MediaObserver extends ContentObserver {
        private Uri uri;
        private Handler handler;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (suppressed) {
                return;
            }

            if (directQueryEnabled) {
                queryLatestImage(uri);
                return;
            }

            // Posted to the main-looper handler, so the channel call runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NativeBridgePlugin.invokeFlutterMethod("request_permission", uri.toString());
                }
            });
        }
    }

    private ScreenshotDetector() {}


    /**
     * 判断是否包含截屏相关关键字（不论大小写）
     */
    private boolean containsScreenshotKeyword(String path) {
        // A null path never counts as a screenshot. Matching is a substring test on the lowercased
        // path, so "/Pictures/Screenshots/a.png" matches "screenshot".
        if (path == null) return false;

        String pathLower = path.toLowerCase();

        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (pathLower.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    public static ScreenshotDetector getInstance() {
        if (instance == null) {
            synchronized (ScreenshotDetector.class) {
                instance = new ScreenshotDetector();
            }
        }
        return instance;
    }

    private void queryLatestImage(Uri uri) {
        // Set before querying, so even a query that yields no row switches later observer changes
        // to direct querying; only an exception turns it off again.
        directQueryEnabled = true;
        Cursor cursor = null;
        try {
            // 查询最新的图片，按添加时间降序排序，取第一条 (newer platforms reject a limit in the
            // sort order, so only the first row is read)
            cursor = contentResolver.query(uri, PROJECTION, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null) return;

            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);

                String path = cursor.getString(dataIndex);
                long dateAdded = cursor.getLong(dateAddedIndex);

                // 根据路径和时间判断是否是截屏
                notifyIfScreenshot(path, dateAdded);
            }
        } catch (Exception e) {
            // 在异常情况下，重置查询状态
            directQueryEnabled = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void notifyIfScreenshot(String path, long dateAdded) {
        // 如果不是期待的截图且时间已过，直接返回
        if (!expectingScreenshot && !isRecent(dateAdded)) {
            return;
        }
        // Cleared before the keyword test, so one expected image is used up even when its path is
        // not a screenshot.
        expectingScreenshot = false;

        // 检查路径是否包含截屏相关关键字
        if (containsScreenshotKeyword(path)) {
            if (listener != null) {
                listener.onScreenshotTaken(path);
            }
        }
    }

    private boolean isRecent(long dateAdded) {
        // DATE_ADDED is in seconds, so now is converted to seconds as well. With now 1000, an
        // image added at 999 or 1001 is recent, and one added at 998 is not.
        long now = System.currentTimeMillis() / 1000;
        return Math.abs(now - dateAdded) <= 1;
    }

    public void onFileUriReceived(String uriStr) {
        expectingScreenshot = true;

        Uri uri = Uri.parse(uriStr);
        queryLatestImage(uri);
    }

    public void start(Context context, ScreenshotListener listener) {
        this.contentResolver = context.getContentResolver();
        this.listener = listener;

        // Main-looper handler: observer callbacks and their posted channel calls both run on the
        // main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // 分别监听两个不同的URI
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        register();
    }

    private void register() {
        // notifyForDescendants is true: the media store reports a new image on its item URI,
        // below the collection URI.
        contentResolver.registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                true,
                internalObserver);

        contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                externalObserver);
        // Lets resume tell whether the observers are currently unregistered.
        stopped = false;
    }

    public void stop() {
        // Does nothing before start, when no resolver exists; stopped then stays false, so resume
        // will not register.
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(internalObserver);
            contentResolver.unregisterContentObserver(externalObserver);
            stopped = true;
        }
    }

    /**
     * Watches again after stop(), with what start was given: the app's screen can be destroyed
     * and opened again while the process lives.
     */
    public void resume() {
        if (stopped) {
            register();
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
