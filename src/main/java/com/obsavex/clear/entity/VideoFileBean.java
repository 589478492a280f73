package com.obsavex.clear.entity;

/**
 * A video from the media store with its thumbnail path.
 */
public class VideoFileBean extends FileBean {
    public String thumbnails;//缩略图
    public int DURATION;

    @Override
    public String toString() {
        return "VideoFileBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", thumbnails='" + thumbnails + '\'' +
                ", fileSize=" + fileSize +
                ", DURATION=" + DURATION +
                '}';
    }
}
