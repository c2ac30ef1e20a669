package com.melrito.app.entity.response;

/**
 * 商家绑定; only the server's message is shown to the user.
 */
public class MerchantBindResponse {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
