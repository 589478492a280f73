/*
 * Wraps one byte count in a public, mutable field.
 */
package com.obsavex.clear.entity;

public class ClearFileBean{
    public long size;//字节

    public ClearFileBean(long size) {
        this.size = size;
    }
}
