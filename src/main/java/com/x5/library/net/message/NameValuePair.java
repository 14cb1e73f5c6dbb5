package com.x5.library.net.message;

/**
 * One request parameter.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
