// Host shadow (Robolectric), not app code: stands in for the native library renmera-lib behind
// com.renmera.secure.RenmeraSecure, which cannot be had. Its APK signature check always refuses here, the way
// the library answers a copy not signed with the release key: it reports through RenmeraSecure.logErrorSignature,
// which throws. Its native request signature adds nothing, so SignUtils signs with its Java formula.
package com.renmera.litta.host;

import android.content.Context;

import com.renmera.secure.RenmeraSecure;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RenmeraSecure.class)
public class ShadowRenmeraSecure {

    @Implementation
    protected static void checkPackageSignature(Context application) {
        RenmeraSecure.logErrorSignature("签名与发布签名不一致");
    }

    @Implementation
    protected static void nativeSignature(Map headerMap, String host) {
    }
}
