/*
 * Holds one ad provider's type, name, app id and zone id; serializable.
 */
package com.obsavex.clear.entity.http;

import java.io.Serializable;

/**
 * 广告商配置
 */
public class ADConfig implements Serializable {
    public String ab_type;
    public String name;
    public long app_id;
    public long zoneid;
}
