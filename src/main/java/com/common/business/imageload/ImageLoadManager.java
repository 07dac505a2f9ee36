package com.common.business.imageload;

import android.content.Context;

import com.common.business.imageload.util.GlideUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;

public class ImageLoadManager {

    /**
     * Picks the loader ImageLoadFactory hands out (ImageLoadFactory.GLIDE is 2) and prepares
     * Glide. Runs on the platform executor, where GlideUtils may clear the disk cache.
     */
    public static void initialize(int loadType, Context context) {
        ImageLoadFactory.setLoadType(loadType);
        GlideUtils.initGlide(context);
    }
}
