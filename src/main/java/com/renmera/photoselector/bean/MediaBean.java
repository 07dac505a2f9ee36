/*
 * Holds one media row as public fields, filled once by the constructor and rendered with every
 * field by toString.
 */
package com.renmera.photoselector.bean;

import java.io.Serializable;

/**
 * One image or video row read from MediaStore by AlbumSource.
 */
public class MediaBean implements Serializable {

    // 0 图片，1 视频
    public int type;

    public String path;

    public String name;

    // 添加时间（秒）
    public long dateTime;

    // 视频时长（毫秒），图片为 0
    public long duration;

    /**
     * Takes values in field order and checks none of them, so a null path or name is stored as is.
     */
    public MediaBean(int type, String path, String name, long dateTime, long duration) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.dateTime = dateTime;
        this.duration = duration;
    }

    /**
     * Quotes path and name in single quotes; a null path prints as path='null'.
     */
    @Override
    public String toString() {
        return "MediaBean{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", dateTime=" + dateTime +
                ", duration=" + duration +
                '}';
    }
}
