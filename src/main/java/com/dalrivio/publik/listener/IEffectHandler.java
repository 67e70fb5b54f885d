package com.dalrivio.publik.listener;

import com.vecore.VirtualVideo;
import com.vecore.VirtualVideoView;
import com.vecore.models.EffectInfo;
import com.vecore.models.MediaObject;

import java.util.ArrayList;

/**
 * Host of the special-effect fragments: gives the player and applies the effect list.
 */
public interface IEffectHandler {

    ArrayList<EffectInfo> getEffectInfos();

    VirtualVideoView getPlayer();

    /** A second project on the same media, used for snapshots. */
    VirtualVideo getSnapVideo();

    /** The reversed media when the video has one (time effects), otherwise null. */
    MediaObject getReverseMediaObjcet();

    /** Preview the effects. */
    void updateEffects(ArrayList<EffectInfo> list);

    /** Preview the effects after rebuilding the project, then seek to the position (ms). */
    void updateEffectsReload(ArrayList<EffectInfo> list, int position);

    void onEffectSure(ArrayList<EffectInfo> list);

    void onEffectBackToMain();
}
