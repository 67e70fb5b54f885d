/*
 * Stand-in for the video engine SDK's downloader com.vecore.base.downfile.utils.DownLoadUtils (the
 * SDK can't be had here). Not behind the licence: it really downloads the URL to the save path
 * with HttpURLConnection on a background thread (into a ".tmp" file that is renamed when complete)
 * and reports progress, the end, a failure or a cancel to the listener on the main thread.
 */
package com.vecore.base.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<DownLoadUtils> RUNNING = ConcurrentHashMap.newKeySet();

    private final long mId;
    private final String mUrl;
    private final String mSavePath;
    private volatile boolean mCancel;
    private boolean mPost;
    private int mMinProgress = 0;
    private int mIntervalMs = 100;
    private int mMaxProgress = 100;

    public DownLoadUtils(Context context, long id, String url, String savePath) {
        mId = id;
        mUrl = url;
        mSavePath = savePath;
    }

    /**
     * @param minProgress first progress value reported
     * @param intervalMs  least time between two progress reports
     * @param maxProgress progress value of a complete download
     */
    public void setConfig(int minProgress, int intervalMs, int maxProgress) {
        mMinProgress = minProgress;
        mIntervalMs = Math.max(0, intervalMs);
        mMaxProgress = maxProgress;
    }

    /** @param post true to request with POST, false (the default) for GET */
    public void setMethod(boolean post) {
        mPost = post;
    }

    /** Cancels this download; the listener gets Canceled. */
    public void setCancel() {
        mCancel = true;
    }

    /** Cancels every running download. */
    public static void forceCancelAll() {
        for (DownLoadUtils task : RUNNING) {
            task.setCancel();
        }
    }

    public void DownFile(final IDownFileListener listener) {
        mCancel = false;
        RUNNING.add(this);
        POOL.execute(() -> {
            int code = download(listener);
            RUNNING.remove(this);
            MAIN.post(() -> {
                if (listener == null) {
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    listener.Finished(mId, mSavePath);
                } else if (mCancel || !(listener instanceof IDownListener)) {
                    listener.Canceled(mId);
                } else {
                    ((IDownListener) listener).onFailed(mId, code);
                }
            });
        });
    }

    /** @return HTTP_OK when the file is saved, else the response code, or -1 */
    private int download(final IDownFileListener listener) {
        File dst = new File(mSavePath);
        File tmp = new File(mSavePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(mPost ? "POST" : "GET");
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return code;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            long lastReport = 0;
            post(listener, mMinProgress);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (mCancel) {
                        return -1;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && now - lastReport >= mIntervalMs) {
                        lastReport = now;
                        post(listener, (int) (mMinProgress + (mMaxProgress - mMinProgress) * done / total));
                    }
                }
            }
            if (mCancel) {
                return -1;
            }
            if (dst.exists()) {
                dst.delete();
            }
            if (!tmp.renameTo(dst)) {
                return -1;
            }
            post(listener, mMaxProgress);
            return HttpURLConnection.HTTP_OK;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    private void post(final IDownFileListener listener, final int progress) {
        if (listener != null && !mCancel) {
            MAIN.post(() -> listener.onProgress(mId, progress));
        }
    }
}
