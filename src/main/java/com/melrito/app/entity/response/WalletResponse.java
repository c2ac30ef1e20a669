package com.melrito.app.entity.response;

/**
 * 我的钱包; WalletActivity copies these values into Constants.
 */
public class WalletResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Gold balance as sent by the server (may be a decimal string).
         */
        private String gold;
        /**
         * days and times are ints, so a missing key reads as 0.
         */
        private int days;
        private int times;
        /**
         * 0 means the deposit is not paid.
         */
        private int deposit_status;
        /**
         * 0 means no battery has been bought.
         */
        private int buy_status;
        /**
         * Above 0 means the battery usage fee is paid.
         */
        private int battery_use_days;

        /**
         * The balance is kept as a string so decimals are not lost; parse it before doing
         * arithmetic.
         */
        public String getGold() {
            return gold;
        }

        public int getDays() {
            return days;
        }

        public int getTimes() {
            return times;
        }

        /**
         * A missing key reads as 0, which counts as unpaid.
         */
        public int getDeposit_status() {
            return deposit_status;
        }

        public int getBuy_status() {
            return buy_status;
        }

        public int getBattery_use_days() {
            return battery_use_days;
        }
    }
}
