package com.melrito.app.entity.request;

/**
 * 商家绑定请求实体
 */

public class MerchantCodeRequest {
    /**
     * Gson writes this field under the key merchant_code.
     */
    private String merchant_code;

    public MerchantCodeRequest(String merchant_code) {
        this.merchant_code = merchant_code;
    }

    public String getMerchant_code() {
        return merchant_code;
    }

    public void setMerchant_code(String merchant_code) {
        this.merchant_code = merchant_code;
    }
}
