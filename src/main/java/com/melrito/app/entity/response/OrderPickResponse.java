/*
 * One page of orders. Each order has a number, a payment status, a creation time and its goods,
 * and each good has a name and an actual price. Gson fills every value as a string from the JSON
 * key of the same name.
 */
package com.melrito.app.entity.response;

import java.util.List;

/**
 * 我的订单, one page of orders.
 */
public class OrderPickResponse extends CommonResponse {
    /**
     * Null rather than empty when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String order_sn;
        /**
         * "11" paid, "12" payment failed; anything else is shown as unpaid.
         */
        private String pay_status;
        private String created_at;
        /**
         * Null when the order has no goods key.
         */
        private List<GoodsBean> goods;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {

            private String goods_name;
            /**
             * The price is kept as the server's string and is never converted to a number here.
             */
            private String actual_price;

            public String getGoods_name() {
                return goods_name;
            }

            public String getActual_price() {
                return actual_price;
            }
        }
    }
}
