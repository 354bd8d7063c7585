// Replacement of the driver library's message handle: the game's method and callbackId, used for the reply.
package com.modo.driverlibrary.bean;

public class ConnectionBean {
    private final String method;
    private final String callbackId;

    public ConnectionBean(String method, String callbackId) {
        this.method = method;
        this.callbackId = callbackId;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
