/*
 * Takes a single screenshot from an existing MediaProjection and reports it back through
 * RecSdkService. onShot mirrors the real display into an ImageReader through a temporary virtual
 * display, then waits 300 ms on mhandler. It copies the latest frame into a bitmap, saves it to a
 * file, adds it to the gallery, and sends a type 12 broadcast with the path or an error. The
 * virtual display, reader and projection callback are released at the end of the delayed task; the
 * projection itself stays open for later use.
 */
package com.sr.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.vecore.base.lib.utils.BitmapUtils;
import com.vecore.base.lib.utils.InsertToGalleryUtils;

import java.io.File;
import java.nio.ByteBuffer;

class ShotImp {
    private static final String TAG = "ShotImp";
    private RecSdkService mContext;

    ShotImp(RecSdkService context) {
        mContext = context;
    }

    /**
     * Created without a Looper argument, so it posts to the thread that constructs ShotImp; it
     * only serves as the target for the delayed task and the projection callback.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    void onShot(MediaProjection projection, final String shotPath, final int shotType) {
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // One buffered image in RGBA_8888, matching the ARGB_8888 bitmap the bytes are copied into
        // later.
        final ImageReader mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        // From Android 14 a projection captures only with a registered callback.
        final MediaProjection.Callback callback = new MediaProjection.Callback() {
        };
        projection.registerCallback(callback, mhandler);
        // Sized to the real display metrics, which include system bars, at the system density.
        final VirtualDisplay mVirtualDisplay = projection.createVirtualDisplay("screen-mirror",
                width, height, Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        // give the virtual display time to render a frame before grabbing it
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // acquireLatestImage returns null when no frame has arrived yet, and that case is
                // reported as a failed shot.
                Image image = mImageReader.acquireLatestImage();
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can be wider than the image. For example, width 1080, pixelStride 4 and
                    // rowStride 4352 give 32 bytes of padding, so a 1088-pixel-wide bitmap
                    // receives the buffer and is cropped back to 1080 below.
                    int rowPadding = rowStride - pixelStride * width;
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    // Closed once its bytes are copied, which frees the reader's only image slot.
                    image.close();
                    Bitmap mShotBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    if (mShotBitmap != null) {
                        String path = "";
                        if (TextUtils.isEmpty(shotPath)) {
                            // Without a requested path, the file goes to the app's external Shot
                            // folder, named IMG_ plus the current millis with a .jpg suffix.
                            path = new File(getExternalFilesDir("Shot"), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        } else {
                            path = shotPath;
                        }
                        try {
                            BitmapUtils.saveBitmapToFile(mShotBitmap, 100, path);
                            String name = mContext.getString(R.string.app_name);
                            // The broadcast reports the path returned by insert2Gallery, not
                            // necessarily the file that was written.
                            path = InsertToGalleryUtils.insert2Gallery(mContext,
                                    path, name, SdkEntry.getRelativePath());
                            // Type 12 carries result 0, the path, and the shot type as a string.
                            mContext.sendSdkMessage(12, 0,
                                    new RecSdkService.NameValuePair("intent_extra_rec_save_file_list", path),
                                    new RecSdkService.NameValuePair("intent_action", shotType + ""));
                            SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_success);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onShotError("IO Exption");
                            SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                        }
                        if (!mShotBitmap.isRecycled()) {
                            mShotBitmap.recycle();
                        }
                    } else {
                        onShotError("Screenshot failed");
                        SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                    }
                    // createBitmap may return its source unchanged when nothing is cropped, so the
                    // full-width bitmap is recycled only when it is a different object.
                    if (mShotBitmap != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    Log.e(TAG, "run:  image is null");
                    onShotError("Screenshot failed");
                    SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                }
                // Runs after every branch, so no virtual display keeps mirroring once the shot is
                // handled.
                mVirtualDisplay.release();
                mImageReader.close();
                projection.unregisterCallback(callback);
            }
        }, 300);
    }

    private File getExternalFilesDir(String s) {
        return mContext.getExternalFilesDir(s);
    }

    /**
     * Shot failures are reported as type 12 with result -1 and the message under result_msg.
     */
    private void onShotError(String error) {
        mContext.sendSdkMessage(12, -1, new RecSdkService.NameValuePair("result_msg", error));
    }
}
