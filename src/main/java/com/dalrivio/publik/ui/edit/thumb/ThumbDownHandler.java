/*
 * Owns the VirtualVideo used to take thumbnail snapshots and the ThreadPool that runs thumbnail
 * jobs. addScene, setVirtualVideo and recycle each set mIsReset to true at once and then swap or
 * release the video on a background task. While that flag is true, getSnapshot returns false
 * instead of touching a video that is being replaced. addScene reports completion through
 * IThumbNailListener.prepared.
 */
package com.dalrivio.publik.ui.edit.thumb;

import android.content.Context;
import android.graphics.Bitmap;

import com.vecore.VirtualVideo;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.exception.InvalidArgumentException;
import com.vecore.models.MediaObject;
import com.vecore.models.Scene;
import com.dalrivio.publik.listener.IThumbNailListener;
import com.dalrivio.publik.utils.Utils;

import java.util.List;

public class ThumbDownHandler {
    private static final String TAG = "ThumbDownHandler";
    private VirtualVideo mVirtualVideo;
    private ThreadPool mThreadPool;
    /**
     * Starts true, so snapshots are refused until a video has been set up.
     */
    private boolean mIsReset = true;

    public ThumbDownHandler() {
        mThreadPool = new ThreadPool();
    }

    public void addScene(
            final Context context,
            final List<Scene> scenes,
            final IThumbNailListener listener) {
        mIsReset = true;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // Clears pending thumbnail jobs before the video they target is released and
                // rebuilt.
                mThreadPool.recycle();
                if (null != scenes) {
                    if (mVirtualVideo != null)
                        mVirtualVideo.release();
                    mVirtualVideo = new VirtualVideo();
                    // Each source scene becomes a new scene holding only its first media file.
                    // Scenes without media, or whose media throws InvalidArgumentException, are
                    // left out, so indexes can shift.
                    for (int i = 0; i < scenes.size(); i++) {
                        Scene scene = VirtualVideo.createScene();
                        MediaObject media;
                        try {
                            List<MediaObject> list = scenes.get(i).getAllMedia();
                            if (list != null && list.size() > 0) {
                                media = new MediaObject(context, list.get(0).getMediaPath());
                                scene.addMedia(media);
                                if (mVirtualVideo != null)
                                    mVirtualVideo.addScene(scene);
                            }
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared even when scenes is null, in which case any earlier video stays in use.
                mIsReset = false;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Fires only if a video exists; a null scenes list with no earlier video gives no
                // callback.
                if (listener != null && mVirtualVideo != null)
                    listener.prepared();

            }

        });
    }


    public void setVirtualVideo(final VirtualVideo virtualVideo) {
        mIsReset = true;
        ThreadPoolUtils.executeEx(() -> {
            mThreadPool.recycle();
            mVirtualVideo = virtualVideo;
            mIsReset = false;
        });
    }

    public boolean getSnapshot(
            Context context,
            int timeMs,
            Bitmap bmp,
            boolean exactMode) {
        // Copied to a local so a concurrent recycle that nulls the field cannot cause a null
        // dereference between the check and the call.
        VirtualVideo virtualVideo = mVirtualVideo;
        if (virtualVideo != null && !mIsReset) {
            // The millisecond input is converted through Utils.ms2s before the snapshot call.
            return virtualVideo.getSnapshot(context, Utils.ms2s(timeMs), bmp, exactMode);
        } else
            return false;
    }

    public void execute(Runnable command) {
        mThreadPool.execute(command);
    }


    public void recycle() {
        mThreadPool.recycle();
        mIsReset = true;
        // Release runs in the background under a lock on the video object. The field is re-read
        // inside the lock, so a second recycle finds null and does not release it twice.
        ThreadPoolUtils.executeEx(() -> {
            VirtualVideo virtualVideo = mVirtualVideo;
            if (virtualVideo != null) {
                synchronized (virtualVideo) {
                    VirtualVideo current = mVirtualVideo;
                    if (current != null) {
                        current.release();
                        mVirtualVideo = null;
                    }
                }
            }
        });
    }

}
