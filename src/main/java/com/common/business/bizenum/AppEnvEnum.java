package com.common.business.bizenum;

/**
 * The environment an APK is packed for, by its code ("debug", "uat", "sit", "release"). Any other code gives
 * ENV_NONE, which is not supported.
 */
public enum AppEnvEnum {
    ENV_NONE(""),
    ENV_DEBUG("debug"),
    ENV_UAT("uat"),
    ENV_SIT("sit"),
    ENV_RELEASE("release");

    private final String code;

    AppEnvEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Every supported environment but release is a debug one.
     */
    public boolean isDebug() {
        return isSupport() && this != ENV_RELEASE;
    }

    public boolean isSupport() {
        return this != ENV_NONE;
    }

    public static AppEnvEnum createWithCode(String code) {
        for (AppEnvEnum e : AppEnvEnum.values()) {
            if (e.isSupport() && e.code.equals(code)) {
                return e;
            }
        }
        return ENV_NONE;
    }
}
