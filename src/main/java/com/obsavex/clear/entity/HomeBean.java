package com.obsavex.clear.entity;

/**
 * One entry of the home screen: the scan header or a tool tile.
 */
public class HomeBean {
    public String title;
    public String describe;
    public int icon;
    public HomeType homeType;
    /**
     * Only the scan header uses it: init, then scanning, then scaned.
     */
    public HomeHeadState homeHeadState = HomeHeadState.init;

    public enum HomeType {
        scanning, accelerate, weixin, qq, shortVideo, software
    }

    public enum HomeHeadState {
        init, scanning, scaned
    }

    public HomeBean(String title, String describe, int icon, HomeType homeType) {
        this.title = title;
        this.describe = describe;
        this.icon = icon;
        this.homeType = homeType;
    }
}
