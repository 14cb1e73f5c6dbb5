/*
 * Immutable result that subclasses of BaseRequest can return from parse methods; only the String
 * constructor sets a message.
 */
package com.x5.library.net.model;

/**
 * A Response2 holding fixed values.
 */
public class BasicResponse implements Response2 {

    private final boolean success;
    private final Object data;
    private final String message;

    /**
     * A result with neither data nor message.
     */
    public BasicResponse(boolean success) {
        this(success, null);
    }

    public BasicResponse(boolean success, Object data) {
        this.success = success;
        this.data = data;
        this.message = null;
    }

    /**
     * A failure carrying the given message.
     */
    public BasicResponse(String message) {
        // Failure fixed to false, so data is always null here.
        this.success = false;
        this.data = null;
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
