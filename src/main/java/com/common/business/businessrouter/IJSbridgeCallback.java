package com.common.business.businessrouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A JS bridge callback handed to other modules, so they can answer the H5 page without knowing the bridge.
 */
public interface IJSbridgeCallback extends IProvider {

    Object getCallback();

    void callback(Object data);
}
