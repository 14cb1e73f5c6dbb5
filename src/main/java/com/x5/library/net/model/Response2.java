package com.x5.library.net.model;

/**
 * The result of a request, as its parse methods build it.
 */
public interface Response2 {

    boolean isSuccess();

    /**
     * What the request parsed out of a successful reply; null when there is none.
     */
    Object getData();

    /**
     * The failure's text when the request gave one; null otherwise.
     */
    String getMessage();
}
