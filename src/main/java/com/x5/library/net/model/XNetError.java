package com.x5.library.net.model;

/**
 * Why a request got no usable reply: an IO error (the cause), an HTTP status other than 2xx, or a
 * body that is not a JSON object.
 */
public class XNetError extends Exception {

    public XNetError(String message, Throwable cause) {
        super(message, cause);
    }
}
