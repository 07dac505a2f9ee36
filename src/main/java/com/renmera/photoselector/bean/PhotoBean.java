package com.renmera.photoselector.bean;

import java.io.Serializable;

/**
 * A picture shown by MixedGalleryActivity: a local file path or a web URL.
 */
public class PhotoBean implements Serializable {

    private String path;

    public PhotoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * http(s) addresses are loaded from the web, anything else as a local file.
     */
    public boolean isWebPic() {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
