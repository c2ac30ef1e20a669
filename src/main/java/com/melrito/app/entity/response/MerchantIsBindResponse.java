package com.melrito.app.entity.response;

/**
 * 商户号是否已绑定.
 */
public class MerchantIsBindResponse {

    private int errorCode;
    private String message;
    private DataEntity data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the response has no data key.
     */
    public DataEntity getData() {
        return data;
    }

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
