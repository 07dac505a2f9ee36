// Stand-in for the Umeng share SDK's UMWeb (umeng share-core, not served): a link card (url, title, thumbnail,
// description).
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
