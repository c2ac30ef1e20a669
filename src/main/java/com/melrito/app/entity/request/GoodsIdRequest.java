/*
 * Request body for submitting an order by goods id, with a payment-mode flag whose values the
 * field comment gives.
 */
package com.melrito.app.entity.request;

/**
 * 提交订单
 */

public class GoodsIdRequest {

    private String goods_id;
    private int pay_offline;  //1.离线支付 0.在线支付

    /**
     * pay_offline keeps its default of 0, which is the online-payment value.
     */
    public GoodsIdRequest(String goods_id) {
        this.goods_id = goods_id;
    }

    public GoodsIdRequest(String goods_id, int pay_offline) {
        this.goods_id = goods_id;
        this.pay_offline = pay_offline;
    }
}
