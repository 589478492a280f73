package com.obsavex.clear.entity.http;

/**
 * Config response: status 200 means data holds the config (urls and ad slots).
 */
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
