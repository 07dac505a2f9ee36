/*
 * Hands out an ILoad image loader through static methods, with getLoad() reading the shared
 * Load_Type setting that setLoadType changes for every later caller. The int constants name loader
 * kinds, but any value passed to getLoad(int) yields the object from GlideImageLoader2.get().
 */
package com.renmera.commonui.utils.fresco;

import com.renmera.commonui.utils.glide.GlideImageLoader2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoadFactory {

    public static final int PICASSO = 0;
    public static final int FRESCO  = 1;
    public static final int GLIDE   = 2;

    /**
     * Source retention only, so the marker is gone after compilation and checks nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType{}

    /**
     * Static and shared by all callers; starts at GLIDE (2) until setLoadType changes it.
     */
    private static int Load_Type = GLIDE;


    @SuppressWarnings("unchecked")
    public static ILoad getLoad(){
        return getLoad(Load_Type);
    }

    public static ILoad getLoad(int loadType){
        ILoad iLoad = null;
        if (loadType == 2){
            iLoad = GlideImageLoader2.get();
        }else{
            iLoad = GlideImageLoader2.get();
        }
        return iLoad;
    }



    @LoadType
    public static int getLoadType() {
        return  Load_Type;
    }

    public static void setLoadType(@LoadType int loadType) {
        Load_Type = loadType;
    }
}
