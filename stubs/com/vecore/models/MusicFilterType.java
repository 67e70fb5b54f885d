/*
 * Stand-in for the video engine SDK's enum com.vecore.models.MusicFilterType (the engine can't be
 * had here): the voice effects of the audio recorder, in the order the callers list them.
 */
package com.vecore.models;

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

    /** The constant of that ordinal; MUSIC_FILTER_NORMAL when out of range. */
    public static MusicFilterType valueOf(int ordinal) {
        MusicFilterType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MUSIC_FILTER_NORMAL;
    }
}
