package com.melrito.app.entity.request;

/**
 * 登录请求: the phone number and the SMS code, sent as the JSON keys phone and code.
 */
public class LoginRequest {
    private String phone;
    private String code;

    /**
     * Phone comes first, then the code. Both are Strings, so a swap still compiles.
     */
    public LoginRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
