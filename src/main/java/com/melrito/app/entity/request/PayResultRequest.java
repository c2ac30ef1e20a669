/*
 * Request body carrying only an order number, used to query a payment result.
 */
package com.melrito.app.entity.request;

/**
 * 查询支付结果
 */

public class PayResultRequest {
    private String order_sn;

    public PayResultRequest(String order_sn) {
        this.order_sn = order_sn;
    }
}
