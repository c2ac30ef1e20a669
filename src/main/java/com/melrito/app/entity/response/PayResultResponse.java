/*
 * Gson reads the payment outcome into data.result. A missing result key leaves the value at 0,
 * which reads the same as still waiting.
 */
package com.melrito.app.entity.response;

/**
 * 查询支付结果.
 */
public class PayResultResponse extends CommonResponse {
    /**
     * Null when the reply has no data key, for example on an error reply.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * 0 still waiting, 1 paid, 2 failed.
         */
        private int result;

        public int getResult() {
            return result;
        }
    }
}
