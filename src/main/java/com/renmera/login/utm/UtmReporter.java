/*
 * Reports the UTM origin string to the account API, taking it from UtmManager when that is
 * initialized.
 */
package com.renmera.login.utm;

import android.text.TextUtils;

import com.common.business.utm.UtmManager;
import com.renmera.login.account.AccountApi;
import com.renmera.net.ApiCallback;
import com.renmera.net.model.CommonResponse;

public final class UtmReporter {
    public static void sendUtm() {
        String params = null;
        // An uninitialized UtmManager leaves params null, which the next check replaces.
        if (UtmManager.getInstance().isInitialized())
            params = UtmManager.getInstance().getUtmAppendMissingField(0, 0);
        // Null or empty params fall back to the fixed default string.
        if (TextUtils.isEmpty(params))
            params = "1-3.0-0.0-0.0-0.0";

        AccountApi.INSTANCE.setUtmOrigin(new ApiCallback<CommonResponse>() {
            // The success result is ignored.
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                // Do nothing.
            }
        }, params);
    }
}
