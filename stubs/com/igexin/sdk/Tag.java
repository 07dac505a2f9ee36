// Stand-in for Getui's Tag (com.igexin.sdk, not served): a push tag with its name.
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
