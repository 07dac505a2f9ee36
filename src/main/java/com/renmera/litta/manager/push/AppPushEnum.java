/*
 * Maps a push message's send-type string to a constant, falling back to NONE when nothing matches.
 */
package com.renmera.litta.manager.push;

public enum  AppPushEnum {
    NONE(""),
    LOAD_PATCH("15"),
    USER_LOGOUT("17"),
    GRAP_INFO("61")
    ;

    int flag;
    String type;

    AppPushEnum(String type) {
        this.type = type;
    }

    AppPushEnum(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Exact string match: "17" gives USER_LOGOUT, "" matches NONE, and null or an unknown code
     * falls through to NONE.
     */
    public static AppPushEnum createWithCode(String code) {
        for(AppPushEnum e : AppPushEnum.values()) {
            if(e.getType().equals(code)) {
                return e;
            }
        }
        return NONE;
    }
    /**
     * Every constant is built with the String constructor, so each flag is 0; a lookup of 0
     * returns NONE as the first constant, and any other flag also yields NONE.
     */
    public static AppPushEnum createWithCode(int flag) {
        for(AppPushEnum e : AppPushEnum.values()) {
            if(e.getFlag() == flag) {
                return e;
            }
        }
        return NONE;
    }

}
