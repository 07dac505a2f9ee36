// Stand-in for Lebo's casting SDK (hpplay, not served here): the devices a browse found (resultCode 1 = success).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
