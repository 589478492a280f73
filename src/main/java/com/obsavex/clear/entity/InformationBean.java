/*
 * Wraps a config reply: a numeric status, a message and a Data payload, all printed by toString
 * for logging.
 */
package com.obsavex.clear.entity;

public class InformationBean {

    public int status;
    public String message;
    public Data data;

    @Override
    public String toString() {
        return "InformationBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
