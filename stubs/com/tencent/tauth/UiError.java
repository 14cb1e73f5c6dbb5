// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves:
// the error a QQ request reports.
package com.tencent.tauth;

/**
 * Why a QQ request failed.
 */
public class UiError {

    public int errorCode;

    public UiError(int errorCode) {
        this.errorCode = errorCode;
    }
}
