package com.melrito.app.entity.response;

import java.util.List;

/**
 * 充值商品列表: the gold, day-card (月卡) and times-card goods.
 */
public class RechargeGoldResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goods_id;
        private String goods_name;
        private String actual_price;
        /**
         * Both prices are strings as sent; parse them before comparing.
         */
        private String market_price;
        /**
         * 拓展字段: marks the item the user tapped; not part of the JSON, so Gson skips it.
         */
        private transient boolean chosen;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getActual_price() {
            return actual_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        /**
         * This is false on every freshly parsed item, because Gson skips transient fields.
         */
        public boolean isChosen() {
            return chosen;
        }

        /**
         * This changes only this item; keeping just one item chosen is up to the caller.
         */
        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }
}
