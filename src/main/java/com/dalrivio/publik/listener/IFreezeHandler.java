package com.dalrivio.publik.listener;

import com.dalrivio.publik.model.EffectFilterInfo;

/**
 * Host of the freeze-frame fragment.
 */
public interface IFreezeHandler {

    /** Insert the freeze described by info at the position (ms). */
    void updateFreezeEffects(int position, EffectFilterInfo info);

    /** Remove the freeze at the position (ms). */
    void resetFreeze(int position);

    void onFreezeEffectSure();

    void onFreezeEffectBackToMain();
}
