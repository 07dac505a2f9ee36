/*
 * Holds one media folder from the gallery query: its path, display name, cover item and the media
 * found in it. Two folders are equal when their dir strings match ignoring case, which lets a
 * list's contains and indexOf merge items from the same folder.
 */
package com.renmera.photoselector.bean;

import java.util.List;

/**
 * @description 目录的封装
 */
public class ImageFolder {

    // 当前目录的路径
    public String dir;

    // 当前目录的名称
    public String name;

    /**
     * Media item used as the folder's thumbnail.
     */
    public MediaBean cover;

    // 目录下媒体的数量
    private int count;

    // 某一个具体目录下所有媒体
    public List<MediaBean> mediaBeans;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;

        int lastIndexOf = this.dir.lastIndexOf("/");
        this.name = this.dir.substring(lastIndexOf);
    }

    public String getName() {
        return name;
    }

    /**
     * 有媒体列表时返回其数量，否则返回设置的数量
     */
    public int getCount()
    {
        // A non-empty media list overrides the stored count, and the stored count is updated to
        // match it.
        if (null!= mediaBeans&& !mediaBeans.isEmpty()){
            count = mediaBeans.size();
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "ImageFloder{" +
                "dir='" + dir + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", cover=" + cover +
                ", mediaBeans=" + mediaBeans +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Without a dir, or against null, equality falls back to identity.
        if (obj == null || dir ==null){
            return super.equals(obj);
        }

        try {
            ImageFolder other = (ImageFolder) obj;
            return dir.equalsIgnoreCase(other.dir);
        }catch (ClassCastException e){
            e.printStackTrace();
        }

        return super.equals(obj);
    }

}
