package com.melrito.app.entity.response;

/**
 * 充值下单; data.order_sn is the order to pay in RechargeInfoActivity.
 */
public class RechargeOrderResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String order_sn;

        /**
         * This is null when the reply has no order number; check it before starting a payment.
         */
        public String getOrder_sn() {
            return order_sn;
        }
    }
}
