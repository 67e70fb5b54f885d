/*
 * Stand-in for the video engine SDK's enum com.vecore.models.FlipType (the engine can't be had
 * here): how a media is mirrored.
 */
package com.vecore.models;

public enum FlipType {
    FLIP_TYPE_NONE,
    FLIP_TYPE_HORIZONTAL,
    FLIP_TYPE_VERTICAL,
    FLIP_TYPE_VERTICAL_HORIZONTAL
}
