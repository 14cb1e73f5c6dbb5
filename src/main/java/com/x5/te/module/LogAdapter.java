/*
 * Adapts the video SDK's Logger interface to the app's LogUtil. Each verbose, debug, info, warning
 * and error call is forwarded with the same tag and message or throwable, so SDK output lands in
 * the app's own log.
 */
package com.x5.te.module;

import com.lansosdk.compat.Logger;
import com.x5.library.util.LogUtil;

public class LogAdapter implements Logger {
    @Override
    public void v(Object tag, String msg) {
        LogUtil.v(tag, msg);
    }

    @Override
    public void d(Object tag, String msg) {
        LogUtil.d(tag, msg);
    }

    @Override
    public void i(Object tag, String msg) {
        LogUtil.i(tag, msg);
    }

    @Override
    public void w(Object tag, String msg) {
        LogUtil.w(tag, msg);
    }

    @Override
    public void w(Object tag, Throwable tr) {
        LogUtil.w(tag, tr);
    }

    @Override
    public void e(Object tag, String msg) {
        LogUtil.e(tag, msg);
    }

    @Override
    public void e(Object tag, Throwable tr) {
        LogUtil.e(tag, tr);
    }
}
