package com.melrito.app.entity.response;

/**
 * 商户号是否已绑定.
 */
public class MerchantIsBindResponse extends CommonResponse {
    private DataEntity data;

    /**
     * Null when the response has no data key.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Gson builds this only when data is present; otherwise getData() returns null.
     */
    public static class DataEntity {

        /**
         * 1 means a merchant is bound; any other value (0 when absent) means not bound.
         */
        private int isbind;

        public int getIsbind() {
            return isbind;
        }
    }
}
