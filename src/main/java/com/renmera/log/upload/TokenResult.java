package com.renmera.log.upload;

/**
 * The STS token answer: {"code":0,"data":{"AccessKeyId",..,"Expiration":<epoch seconds>}}.
 */
public class TokenResult {

    public Token data;

    public static class Token {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        /**
         * Expiry time in epoch seconds.
         */
        public long Expiration;
    }
}
