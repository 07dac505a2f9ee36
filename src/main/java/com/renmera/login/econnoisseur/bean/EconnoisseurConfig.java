/*
 * Read-only holder: nothing here sets the two fields, so they stay false and 0 unless filled from
 * outside.
 */
package com.renmera.login.econnoisseur.bean;

/**
 * 鹰眼配置：是否对可疑用户二次判定，以及验证码输入的可疑用时（秒）
 */
public class EconnoisseurConfig {

    private boolean cUserSwitch;
    private long thresholdTime;

    public boolean iscUserSwitch() {
        return cUserSwitch;
    }

    public long getThresholdTime() {
        return thresholdTime;
    }
}
