package com.obsavex.clear.entity;

/**
 * A song from the media store.
 */
public class MusicBean extends FileBean {
    public long id;
    public String singer;
    public int duration;
    public long albumId;
}
