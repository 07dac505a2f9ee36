/*
 * Signs a sample order string with a fresh 2048-bit RSA key through RsaSigner.sign, passing the
 * private key as Base64 of its encoded bytes. The Base64 signature is then checked with the
 * matching public key using SHA1WithRSA over the UTF-8 bytes. Passing the public key's encoding
 * instead must return null.
 */
package com.renmera.renmera_pay_center;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renmera.sdk.common.utils.Base64Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** RSA signing of an Alipay order string with the merchant's private key (PKCS#8, Base64). */
@RunWith(RobolectricTestRunner.class)
public class RsaSignerTest {

    @Test
    public void signsTheOrderStringSoThePublicKeyVerifiesIt() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new key is made on each run, so the test fixes no key material.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String order = "partner=\"2088000000000001\"&out_trade_no=\"LK202401010001\"&subject=\"私教课 10 节\"&total_fee=\"199.00\"";

        // getEncoded of an RSA private key gives its PKCS#8 bytes, which are Base64-encoded to
        // form the signer's key argument.
        String sign = RsaSigner.sign(order, Base64Utils.encode(keys.getPrivate().getEncoded()));

        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        // The order holds non-ASCII text, so verification passes only if the signer hashed the
        // same UTF-8 bytes.
        verifier.update(order.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64Utils.decode(sign)));

        // a key that is not a private key signs nothing
        assertNull(RsaSigner.sign(order, Base64Utils.encode(keys.getPublic().getEncoded())));
    }
}
