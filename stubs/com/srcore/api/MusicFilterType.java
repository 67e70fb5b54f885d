// Stand-in for the screen-capture engine's sound-effect enum (the engine is not available here).
package com.srcore.api;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL,
    MUSIC_FILTER_BOY,
    MUSIC_FILTER_GIRL,
    MUSIC_FILTER_MONSTER,
    MUSIC_FILTER_CARTOON,
    MUSIC_FILTER_REVERB,
    MUSIC_FILTER_ECHO,
    MUSIC_FILTER_ROOM,
    MUSIC_FILTER_DANCE,
    MUSIC_FILTER_KTV,
    MUSIC_FILTER_FACTORY,
    MUSIC_FILTER_ARENA;

    /**
     * The effect with this ordinal; an index outside the range gives MUSIC_FILTER_NORMAL.
     */
    public static MusicFilterType valueOf(int index) {
        MusicFilterType[] all = values();
        return index >= 0 && index < all.length ? all[index] : MUSIC_FILTER_NORMAL;
    }
}
