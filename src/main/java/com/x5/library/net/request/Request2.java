package com.x5.library.net.request;

/**
 * A request as its listener sees it. T is the type of the result the request delivers.
 */
public interface Request2<T> {

    boolean isCanceled();
}
