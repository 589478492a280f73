package com.obsavex.clear.entity.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * A junk rule row of clear.db (table JUNK_BEAN): the path it covers, the rule as JSON (see
 * entity.Rules) and its junk mode 0..6.
 */
@Entity
public class JunkBean {
    @Id
    private Long id;
    private String path;
    private String rule;
    @NotNull
    private int mode;

    public JunkBean(Long id, String path, String rule, int mode) {
        this.id = id;
        this.path = path;
        this.rule = rule;
        this.mode = mode;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRule() {
        return this.rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
