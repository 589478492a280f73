package com.obsavex.clear.eventbus;

/**
 * Carries the WeChat login answer (JSON text with openid, access_token, refresh_token, scope).
 */
public class MyEvent {
    private String event;

    public MyEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
