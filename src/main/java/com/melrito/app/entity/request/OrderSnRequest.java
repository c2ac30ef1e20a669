/*
 * Request body carrying an order number and an integer payment type, with no accessors.
 */
package com.melrito.app.entity.request;

public class OrderSnRequest {
    private String order_sn;
    private int pay_type;

    /**
     * pay_type keeps its default of 0 when this constructor is used.
     */
    public OrderSnRequest(String order_sn) {
        this.order_sn = order_sn;
    }

    public OrderSnRequest(String order_sn, int pay_type) {
        this.order_sn = order_sn;
        this.pay_type = pay_type;
    }
}
