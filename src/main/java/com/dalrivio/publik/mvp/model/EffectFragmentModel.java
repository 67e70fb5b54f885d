package com.dalrivio.publik.mvp.model;

import android.content.res.Resources;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.TimeEffectItem;
import com.vecore.models.EffectInfo;
import com.vecore.models.EffectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the engine effect list of the effect fragment from its added items and time effect.
 */
public class EffectFragmentModel {

    private String mEffectTime;

    public void init(Resources resources) {
        mEffectTime = resources.getString(R.string.effcet_time);
    }

    /** The name of the time-effect category. */
    public String getEFFECT_TIME() {
        return mEffectTime;
    }

    /** The position of the item with the timeline id, -1 if none. */
    public int getIndex(List<FilterEffectItem> list, int nId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNId() == nId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One EffectInfo per added effect, then the time effect (if any) last.
     */
    public ArrayList<EffectInfo> reloadEffect(List<FilterEffectItem> items, TimeEffectItem timeItem) {
        ArrayList<EffectInfo> list = new ArrayList<>();
        for (FilterEffectItem item : items) {
            EffectInfo info = new EffectInfo();
            info.setEffectType(item.getType());
            info.setFilterId(item.getFilterId());
            info.setTag(new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId()));
            info.setTimelineRange(item.getStartTime(), item.getEndTime());
            list.add(info);
        }
        if (timeItem != null && timeItem.getType() != EffectType.NONE) {
            EffectInfo info = new EffectInfo();
            info.setEffectType(timeItem.getType());
            info.setTimelineRange(timeItem.getStartTime(), timeItem.getEndTime());
            list.add(info);
        }
        return list;
    }
}
