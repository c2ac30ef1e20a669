package com.melrito.app.entity.response;

/**
 * 支付下单. For Alipay (paytype 11) pay_sign is the order string passed to PayTask; for WeChat
 * (paytype 31) the fields fill a PayReq and pay_sign is its sign.
 */
public class PayOrderResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String pay_sign;
        /**
         * appid through timestamp are read only in the WeChat flow.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The timestamp is a String, the type PayReq's timeStamp field takes.
         */
        private String timestamp;

        public String getPay_sign() {
            return pay_sign;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
