package com.renmera.net.api;

/**
 * Actions the server asks for through the envelope's "act" (0 or more; -1, the value when the body
 * has none, means no action). Values with no entry map to ACTION_NONE.
 */
public enum ErrorActionEnum {
    ACTION_NONE(-1),
    ACTION_RE_LOGIN(1),
    ACTION_CLOSE_APP(2),
    ACTION_NEED_UPDATA_APP(3),
    ACTION_SHOW_DIALOG_TIPS(4),
    ACTION_RISK_CONTROL(5),
    ACTION_TOAST(6),
    ACTION_RISK_CONTROL_VOICE_VERIFY(7);

    private final int code;

    ErrorActionEnum(int code) {
        this.code = code;
    }

    public static ErrorActionEnum createWithCode(int code) {
        for (ErrorActionEnum action : values()) {
            if (action.code == code) {
                return action;
            }
        }
        return ACTION_NONE;
    }
}
