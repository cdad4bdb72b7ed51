// Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf.unicorn:unicorn, which no registry serves:
// its request callback.
package com.qiyukf.nimlib.sdk;

/**
 * Outcome of an SDK request: success, a failure code, or an exception.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
