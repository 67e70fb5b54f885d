/*
 * Declares one query, isEn, for implementers to answer.
 */
package com.dalrivio.publik.base;

public interface ILanguage {
    boolean isEn();
}
