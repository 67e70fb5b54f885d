/*
 * Supplies its holder's shared IParamData editing state through one getter.
 */
package com.dalrivio.publik.utils;

public interface IParamHandler {
    IParamData getParamData();
}
