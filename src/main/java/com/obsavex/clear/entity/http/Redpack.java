package com.obsavex.clear.entity.http;

public class Redpack {
    public String img;//图标
    /**
     * An int flag rather than a boolean; readers of this field decide which value means enabled.
     */
    public int open;//是否开启
    public String url;//跳转地址
}
