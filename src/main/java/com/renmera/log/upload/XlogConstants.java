package com.renmera.log.upload;

/**
 * Where logs are uploaded: the Aliyun SLS endpoint of the log project.
 */
public class XlogConstants {

    public static final String endpoint = "cn-hangzhou.log.aliyuncs.com";
}
