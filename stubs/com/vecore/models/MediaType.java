/*
 * Stand-in for the video engine SDK's enum com.vecore.models.MediaType (the engine can't be had
 * here): the kind of a media file.
 */
package com.vecore.models;

public enum MediaType {
    MEDIA_IMAGE_TYPE,
    MEDIA_VIDEO_TYPE,
    MEDIA_AUDIO_TYPE,
    MEDIA_UNKNOWN
}
