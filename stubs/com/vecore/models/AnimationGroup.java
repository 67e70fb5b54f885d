/*
 * Stand-in for the video engine SDK's com.vecore.models.AnimationGroup (the engine can't be had
 * here): the key frames of one animation of a media.
 */
package com.vecore.models;

import java.util.ArrayList;
import java.util.List;

public class AnimationGroup {
    private final List<AnimationObject> mList;

    public AnimationGroup(List<AnimationObject> list) {
        mList = list == null ? new ArrayList<AnimationObject>() : new ArrayList<>(list);
    }

    public List<AnimationObject> getAnimationObjectList() {
        return mList;
    }

    /** A group animates when it has at least one key frame. */
    public boolean isValid() {
        return !mList.isEmpty();
    }
}
