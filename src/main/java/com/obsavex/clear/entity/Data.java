/*
 * Holds the two URL strings of a config reply, which toString prints for logging.
 */
package com.obsavex.clear.entity;

public class Data {

    public String url;
    public String clearurl;

    @Override
    public String toString() {
        return "Data{" +
                "url='" + url + '\'' +
                ", clearurl='" + clearurl + '\'' +
                '}';
    }
}
