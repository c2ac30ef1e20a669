package com.melrito.app.entity.request;

/**
 * 发送短信验证码; Gson sends the number under the key phone.
 */
public class PhoneNumber {
    private String phone;

    /**
     * The number is sent as given, with no format check here.
     */
    public PhoneNumber(String phone) {
        this.phone = phone;
    }
}
