/*
 * Stand-in for the video engine SDK's checked exception com.vecore.exception.InvalidStateException
 * (the engine can't be had here): thrown when the engine can't do a call in its state, e.g. a
 * build while the engine is not initialised.
 */
package com.vecore.exception;

public class InvalidStateException extends Exception {

    public InvalidStateException(String message) {
        super(message);
    }
}
