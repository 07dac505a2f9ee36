package com.renmera.privatecoach.bean;

import java.io.Serializable;

/**
 * A picture attached to a class comment.
 */
public class MediaModelBean implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    private static final long serialVersionUID = 1L;
}
