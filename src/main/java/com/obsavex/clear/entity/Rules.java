package com.obsavex.clear.entity;

/**
 * A junk rule as stored in JSON (assets/rules and the rule column of JunkBean), e.g.
 * {"mode":1,"title":{"defaultSource":"应用缓存"}}. mode 0..6 is the junk group.
 */
public class Rules {
    public int mode;
    public Title title;

    public static class Title {
        public String defaultSource;
    }
}
