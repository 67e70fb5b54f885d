/*
 * Stand-in for the video engine SDK's enum com.vecore.models.EffectType (the engine can't be had
 * here): the time effects an EffectInfo can carry.
 */
package com.vecore.models;

public enum EffectType {
    NONE,
    SLOW,
    REPEAT,
    REVERSE
}
