/*
 * Gson maps the user's battery to its device code, charge level and merchant name, all as strings.
 * data is null when the reply has no data key.
 */
package com.melrito.app.entity.response;

/**
 * 我的电池.
 */
public class MyBatteryResponse extends CommonResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The battery's device code, as sent by the server.
         */
        private String device_code;
        /**
         * Charge level as a numeric string such as "42" or "42.7"; BatteryActivity parses it.
         */
        private String battery_percentage;
        private String merchant_name;

        public String getDevice_code() {
            return device_code;
        }

        public String getBattery_percentage() {
            return battery_percentage;
        }

        public String getMerchant_name() {
            return merchant_name;
        }
    }
}
