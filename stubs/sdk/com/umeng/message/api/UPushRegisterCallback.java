// Stand-in for Umeng Push's com.umeng.message.api.UPushRegisterCallback (com.umeng.umsdk:push).
package com.umeng.message.api;

/**
 * Result of {@code PushAgent.register}.
 */
public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
