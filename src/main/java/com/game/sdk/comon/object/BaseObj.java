package com.game.sdk.comon.object;

/** Reply envelope of the SDK server: code 0 = ok. */
public class BaseObj {
    private int code;
    private String message;

    public BaseObj() {
    }

    public BaseObj(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
