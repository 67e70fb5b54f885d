package com.sr.uisdk.utils;

import android.content.Context;

import com.sr.uisdk.R;
import com.sr.uisdk.bean.EffectInfo;
import com.sr.uisdk.bean.NsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound-effect and noise-suppression choices, in the order SRConfig stores their index.
 */
public class ValueUtils {
    /**
     * Engine noise-suppression level of each R.array.sr_ns_level entry (-1 is off).
     */
    private static final int[] NS_LEVELS = {-1, 0, 1, 3};

    /**
     * Entry i of R.array.sr_effect is the effect with ordinal i.
     */
    public static List<EffectInfo> getEffectList(Context context) {
        int count = context.getResources().getStringArray(R.array.sr_effect).length;
        List<EffectInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new EffectInfo(i));
        }
        return list;
    }

    public static List<NsInfo> getNsList(Context context) {
        int count = context.getResources().getStringArray(R.array.sr_ns_level).length;
        List<NsInfo> list = new ArrayList<>();
        for (int i = 0; i < count && i < NS_LEVELS.length; i++) {
            list.add(new NsInfo(NS_LEVELS[i]));
        }
        return list;
    }
}
