package com.melrito.app.entity.request;

/**
 * 商家绑定请求实体
 */

public class MerchantCodeRequest {
    /**
     * Gson writes this field under the key merchant_code, whatever the accessor names are.
     */
    private String merchant_code;

    public MerchantCodeRequest(String merchant_code) {
        this.merchant_code = merchant_code;
    }

    /**
     * getLat and setLat read and write merchant_code.
     */
    public String getLat() {
        return merchant_code;
    }

    public void setLat(String merchant_code) {
        this.merchant_code = merchant_code;
    }
}
