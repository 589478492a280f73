/*
 * Maps one row of the whitelist table to a greenDAO entity, with the Java field packageInfo stored
 * under the column name packageName.
 */
package com.obsavex.clear.entity.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * A white-listed app of clear.db: its name and package. The table and columns are those of
 * sql/MyDBHelper's "whitelist" table (Id, name, packageName).
 */
@Entity(nameInDb = "whitelist")
public class WhileListBean {
    /**
     * A boxed Long, so a row not yet stored can carry a null id.
     */
    @Id
    @Property(nameInDb = "Id")
    private Long id;
    @Property(nameInDb = "name")
    private String name;
    @Property(nameInDb = "packageName")
    private String packageInfo;

    /**
     * For a new entry: the id stays null until the row is stored.
     */
    public WhileListBean(String name, String packageInfo) {
        this.name = name;
        this.packageInfo = packageInfo;
    }

    /**
     * For a row that already has an id in the table.
     */
    public WhileListBean(Long id, String name, String packageInfo) {
        this.id = id;
        this.name = name;
        this.packageInfo = packageInfo;
    }

    /**
     * Leaves every field null.
     */
    public WhileListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageInfo() {
        return this.packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }
}
