/*
 * Three checks of the security module. The package signature check throws for the test build with
 * a message starting with a fixed prefix. SignUtils.sign writes an lk-sign header equal to the
 * SHA-1 hex of the secret, the two lk- headers and the body. exitApp finishes an activity
 * registered with the app manager.
 */
package com.renmera.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.renmera.net.sign.SignUtils;
import com.renmera.sdk.common.manager.AppManagerHolder;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenmeraSecureTest {

    @Test
    public void signatureCheckRefusesThisCopy() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            RenmeraSecure.checkPackageSignatureOpen(app, true);
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail("the signature check passed");
        } catch (RuntimeException e) {
            // The message is passed as the assertion text, so a different prefix is shown in the
            // failure.
            assertTrue(e.getMessage(), e.getMessage().startsWith("APK 签名错误"));
        }
    }

    @Test
    public void requestIsSignedWithTheJavaFormula() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("lk-appkey", "litta");
        headers.put("lk-timestamp", "1700000000000");
        // User-Agent does not appear in the expected plain text below, so the signature leaves it
        // out.
        headers.put("User-Agent", "ua");
        SignUtils.sign(headers, "{\"a\":1}");

        // The expected input: the secret first, then lk-appkey and lk-timestamp, then data set to
        // the raw body, joined by &.
        String plain = "secret=YOUR_LITTA_APP_SECRET&lk-appkey=litta&lk-timestamp=1700000000000&data={\"a\":1}";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(plain.getBytes("UTF-8"))) {
            // %02x keeps each byte's leading zero (0x0a becomes "0a"), so the digest gives exactly
            // 40 hex characters.
            hex.append(String.format("%02x", b));
        }
        // Lower-casing the header makes the comparison independent of the hex case the signer
        // writes.
        assertEquals(hex.toString(), headers.get("lk-sign").toLowerCase());
    }

    @Test
    public void exitAppFinishesTheOpenActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the activity with the app manager is what lets exitApp reach it.
        AppManagerHolder.getAppManager().addActivity(activity);

        RenmeraSecure.exitApp();

        assertTrue(activity.isFinishing());
    }
}
