/*
 * Gson fills data with the return station's nickname, address and coordinates. data is null when
 * the reply has no data key.
 */
package com.melrito.app.entity.response;

/**
 * 归还电池: the station where the battery is to be returned.
 */
public class GivebackBatteryResponse extends CommonResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String nickname;
        private String address;
        /**
         * Latitude and longitude are kept as strings, exactly as received, and are not parsed
         * here.
         */
        private String lat;
        private String lng;

        public String getNickname() {
            return nickname;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
