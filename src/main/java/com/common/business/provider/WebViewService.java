package com.common.business.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The web module's switches for offline H5 packages, served at ARouter path "/web/service".
 */
public interface WebViewService extends IProvider {

    boolean getOffline7zFormatConfig();

    boolean getOfflineIncrementalUogradeConfig();
}
