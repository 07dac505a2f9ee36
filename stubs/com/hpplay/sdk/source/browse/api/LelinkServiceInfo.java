// Stand-in for Lebo's casting SDK (hpplay, not served here): a casting receiver found by a browse.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private String name;

    public String getName() {
        return name;
    }
}
