/*
 * Stand-in for the video engine SDK's com.vecore.models.Scene (the engine can't be had here): a
 * plain, parcelable holder of a scene's media (shown one after another), its background (a media
 * or a colour), the transition to the next scene and a tag.
 */
package com.vecore.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.vecore.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable {
    private List<MediaObject> mMediaList = new ArrayList<>();
    private MediaObject mBackground;
    private int mBackgroundColor = Color.BLACK;
    private Transition mTransition;
    private Object mTag;

    public Scene() {
    }

    protected Scene(Parcel in) {
        mMediaList = in.createTypedArrayList(MediaObject.CREATOR);
        mBackground = in.readParcelable(MediaObject.class.getClassLoader());
        mBackgroundColor = in.readInt();
        mTransition = in.readParcelable(Transition.class.getClassLoader());
        mTag = in.readValue(Scene.class.getClassLoader());
    }

    /** Adds the media file at {@code mediaPath} and returns its media object. */
    public MediaObject addMedia(String mediaPath) throws InvalidArgumentException {
        MediaObject mediaObject = new MediaObject(mediaPath);
        mMediaList.add(mediaObject);
        return mediaObject;
    }

    public Scene addMedia(MediaObject mediaObject) {
        if (mediaObject != null) {
            mMediaList.add(mediaObject);
        }
        return this;
    }

    public List<MediaObject> getAllMedia() {
        return mMediaList;
    }

    /** Seconds: the durations of the media added up. */
    public float getDuration() {
        float duration = 0;
        for (MediaObject mediaObject : mMediaList) {
            duration += mediaObject.getDuration();
        }
        return duration;
    }

    public Scene setBackground(MediaObject background) {
        mBackground = background;
        return this;
    }

    /** A colour background (the background media is removed). */
    public Scene setBackground(int color) {
        mBackground = null;
        mBackgroundColor = color;
        return this;
    }

    public MediaObject getBackground() {
        return mBackground;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public Transition getTransition() {
        return mTransition;
    }

    public Scene setTransition(Transition transition) {
        mTransition = transition;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Scene setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /** A copy with copies of its media. */
    public Scene copy() {
        Scene scene = new Scene();
        for (MediaObject mediaObject : mMediaList) {
            scene.mMediaList.add(mediaObject.copy());
        }
        scene.mBackground = mBackground == null ? null : mBackground.copy();
        scene.mBackgroundColor = mBackgroundColor;
        scene.mTransition = mTransition;
        scene.mTag = mTag;
        return scene;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mMediaList);
        dest.writeParcelable(mBackground, flags);
        dest.writeInt(mBackgroundColor);
        dest.writeParcelable(mTransition, flags);
        dest.writeValue(MediaObject.parcelableTag(mTag));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
