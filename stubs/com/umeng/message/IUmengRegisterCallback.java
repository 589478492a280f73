/*
 * Stand-in for the Umeng push SDK (com.umeng.message): not served by Maven Central, and a push
 * service that can't be had here. The answer to PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
