/*
 * Contract for an image item that carries a URL and a checked flag; it extends Serializable, so
 * implementations must be serializable too.
 */
package com.renmera.privatecoach.bean;

import java.io.Serializable;

public interface IImgPagerUri extends Serializable {


   public void setImgUrl(String imgUrl);

    public String getImgUrl();

    public boolean isChecked();

    public void  setChecked(boolean isChecked);

}
