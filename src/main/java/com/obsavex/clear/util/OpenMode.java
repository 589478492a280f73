package com.obsavex.clear.util;

/** Where a listed file lives; the file lists here all come from the file system. */
public enum OpenMode {
    FILE
}
