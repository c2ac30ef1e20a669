package com.melrito.app.entity.response;

import java.util.List;

/**
 * 购买电池, 押金 and 电池使用费 goods; the pages use only the first entry.
 */
public class RechargeBatteryBuyResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private List<DataEntity> data;

    /**
     * This may be null or empty, so check its size before taking the first entry.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String goods_id;
        /**
         * The price is kept as the server's string.
         */
        private String actual_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getActual_price() {
            return actual_price;
        }
    }
}
