/*
 * Stand-in for the video engine SDK's checked exception com.vecore.exception
 * .InvalidArgumentException (the engine can't be had here): thrown for an unusable argument, e.g.
 * a media path that doesn't exist.
 */
package com.vecore.exception;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
