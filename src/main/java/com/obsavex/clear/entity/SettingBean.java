/*
 * Describes one settings row: an icon resource id and a title, plus either a version string or a
 * header flag. No constructor sets url, so it stays null until assigned.
 */
package com.obsavex.clear.entity;

public class SettingBean {
    public int icon;
    public String title;
    public String version;
    public String url;
    public boolean isHead;

    public SettingBean(int icon, String title, String version) {
        this.icon = icon;
        this.title = title;
        this.version = version;
    }

    public SettingBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public SettingBean(int icon, String title, boolean isHead) {
        this.icon = icon;
        this.title = title;
        this.isHead = isHead;
    }
}
