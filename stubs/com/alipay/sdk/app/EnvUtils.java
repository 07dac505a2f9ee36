// Stand-in for Alipay's SDK com.alipay.sdk.app.EnvUtils (alipaysdk, not served here): the environment switch the
// app sets before calling AuthTask. The stand-ins answer the same (not authorised, not paid) in every environment,
// so the setting is accepted and has no effect.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE
    }

    public static void setEnv(EnvEnum env) {
    }
}
