package com.obsavex.clear;

public class Const {
    /** The document tabs, in order; each is also the kind of document it lists. */
    public static final String[] titles = {"DOC", "PDF", "PPT", "XLS", "TXT"};
}
