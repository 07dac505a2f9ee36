/*
 * Extra keys and EXTRA_TYPE codes shared by the picker and the gallery. GalleryActivityForGlide
 * branches on the NET_IMAGE, LOCAL_IMAGE_SELECT, H5_IMAGE_LOOK and SNS_IMAGE_SELECT codes.
 */
package com.renmera.photoselector.constant;

public class SelectorConstants {

    public static final int TYPE_WEB_AND_LOCAL_MIXED = 6;
    public static final String EXTRA_PHOTO_BEANS = "extra_photo_beans";
    // type ,表现图片选择器的类型

    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SELECT_IMAGE_LIST = "select_image_list";
    public static final String EXTRA_IMAGE_LIST = "image_list";

    /**
     * 表示图片是来自网络
     */
    public static final int NET_IMAGE = 1;
    //选择本地的图片
    public static final int LOCAL_IMAGE_SELECT = 2;
    /**
     * In the gallery this acts like NET_IMAGE, except that the scale-in entrance and the extra
     * exit transitions are skipped.
     */
    public static final int H5_IMAGE_LOOK = 4;
    public static final int SNS_IMAGE_SELECT = 5;
    public static final String EXTRA_DIR_PATH = "dir_path";

    public static final int PIC_MAX_KB = 200;
}
