/*
 * Signs a string with SHA1-with-RSA using a Base64 PKCS#8 private key, and returns the signature
 * as Base64, or null if any step fails.
 */
package com.renmera.renmera_pay_center;

import com.renmera.sdk.common.utils.Base64Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用私钥对内容进行 RSA 签名
 */
public class RsaSigner {
    //算法
    private static final String ALGORITHM = "RSA";
    //签名算法
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    //字符编码
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Any failure is caught and printed, and null is returned, so callers must check for null.
     * Failures include bad Base64, a key that cannot be parsed, or an error while signing.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64Utils.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            //用私钥对信息生成数字签名
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so the verifying side must hash the same
            // encoding.
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            return Base64Utils.encode(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
