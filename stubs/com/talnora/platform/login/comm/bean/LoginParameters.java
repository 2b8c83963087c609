package com.talnora.platform.login.comm.bean;

/**
 * Stand-in for the Efun login result (the sign-in service is not rebuilt): what its login screens
 * hand to the login listeners and the login hooks.
 */
public class LoginParameters {
    private final String code;
    private final String userId;
    private final String sign;
    private final String timestamp;
    private final String message;

    public LoginParameters(String code, String userId, String sign, String timestamp, String message) {
        this.code = code;
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.message = message;
    }

    public String getCode() { return code; }
    public String getUserId() { return userId; }
    public String getSign() { return sign; }
    public String getTimestamp() { return timestamp; }
    public String getMessage() { return message; }
}
