package com.common.business.event;

/**
 * A folder of images: its name, first image and number of images.
 */
public class ImageDir {

    private String name;
    private String firstImagePath;
    private int count;

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getCount() {
        return count;
    }
}
