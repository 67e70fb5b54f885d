package com.dalrivio.publik.utils;

import android.content.Context;

import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The special effects registered with the engine: package file to engine filter id, and the
 * effect by id. Registering a downloaded package needs the running engine; without it init fails
 * and nothing is registered.
 */
public class EffectManager {

    private static final EffectManager sInstance = new EffectManager();
    private final Map<String, Integer> mRegistered = new HashMap<>();
    private final Map<Integer, EffectFilterInfo> mInfos = new HashMap<>();

    public static EffectManager getInstance() {
        return sInstance;
    }

    /**
     * Registers the downloaded effect (info.getLocalPath()) with the engine and gives it its
     * filter id.
     *
     * @return whether it was registered: never, the engine is not running
     */
    public synchronized boolean init(Context context, EffectFilterInfo info) {
        return false;
    }

    /** Remembers the engine id of a package (ids of 0, not registered, are ignored). */
    public synchronized void add(String file, int filterId) {
        if (file != null && filterId != 0) {
            mRegistered.put(file, filterId);
        }
    }

    /** The engine id of the package, 0 if it is not registered. */
    public synchronized int getRegistered(String file) {
        Integer id = file == null ? null : mRegistered.get(file);
        return id == null ? 0 : id;
    }

    public synchronized void addEffectFilter(EffectFilterInfo info) {
        if (info.getCoreFilterId() != 0) {
            mInfos.put(info.getCoreFilterId(), info);
        }
    }

    public synchronized EffectFilterInfo getRegisterFilterInfo(int filterId) {
        return mInfos.get(filterId);
    }
}
