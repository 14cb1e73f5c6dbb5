// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the logger interface that the editor writes to.
package com.lansosdk.compat;

/**
 * Receives the editor's log lines; the tag is the object that logs.
 */
public interface Logger {

    void v(Object tag, String msg);

    void d(Object tag, String msg);

    void i(Object tag, String msg);

    void w(Object tag, String msg);

    void w(Object tag, Throwable tr);

    void e(Object tag, String msg);

    void e(Object tag, Throwable tr);
}
