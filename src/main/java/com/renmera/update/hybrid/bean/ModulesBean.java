/*
 * One offline module; applicationCode names its install directory and keys its manifest entry, and
 * a changed versionCode triggers a reinstall.
 */
package com.renmera.update.hybrid.bean;

/**
 * 一个 H5 离线包模块：域名为 domainName、路径第一段为 applicationCode 的请求由本地文件应答。
 */
public class ModulesBean {
    public String applicationCode;
    public String domainName;
    public String versionCode;
    /** 离线包压缩包的下载地址 */
    public String packageUrl;

    public String getApplicationCode() {
        return applicationCode;
    }

    public String getDomainName() {
        return domainName;
    }
}
