// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves:
// the listener of a QQ request.
package com.tencent.tauth;

/**
 * The outcome of a QQ request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
