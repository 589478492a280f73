/*
 * Top-level response payload holding two URLs and the ad configuration; toString prints only the
 * URLs, not ad.
 */
package com.obsavex.clear.entity.http;

public class Data{

    public String url;
    public String clearurl;
    public AD ad;

    @Override
    public String toString() {
        return "Data{" +
                "url='" + url + '\'' +
                ", clearurl='" + clearurl + '\'' +
                '}';
    }
}
