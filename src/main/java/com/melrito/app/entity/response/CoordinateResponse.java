/*
 * Holds a parsed reply that lists nearby devices: an error code, a message, an HTTP status code
 * and a list of DataEntity entries. Each entry carries a device's address, battery count, code,
 * name, coordinates and status, plus an optional BookEntity with an expiry and a battery code.
 * Each entry also has a distance field that callers can fill through setDistance. All state sits
 * in plain fields behind getters and setters, with no other logic.
 */
package com.melrito.app.entity.response;

import java.util.List;

/**
 * 根据坐标获取附近商家
 */

public class CoordinateResponse {

    private int errorCode;
    private String message;
    private int httpStatusCode;
    /**
     * Stays null until it is set, so getData can return null when no list has been assigned.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CoordinateResponse and
     * must be created through one, as in response.new DataEntity().
     */
    public class DataEntity {

        private String address;
        /**
         * batteries is a primitive int, so it reads 0 when never set, while the boxed fields here
         * read null.
         */
        private int batteries;
        private String device_code;
        private String name;
        /**
         * Coordinates are kept as strings, so any numeric use must parse them first.
         */
        private String lat;
        private String lng;
        private String status;
        /**
         * Null when no booking has been assigned, so check it before calling
         * getBook().getBattery_code().
         */
        private BookEntity book;
        /**
         * A boxed Float, so it stays null until setDistance runs, and unboxing that null into a
         * float throws NullPointerException.
         */
        private Float distance; //拓展字段

        public Float getDistance() {
            return distance;
        }

        public void setDistance(Float distance) {
            this.distance = distance;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setBatteries(int batteries) {
            this.batteries = batteries;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public void setBook(BookEntity book) {
            this.book = book;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public int getBatteries() {
            return batteries;
        }

        public String getDevice_code() {
            return device_code;
        }

        public BookEntity getBook() {
            return book;
        }

        public String getName() {
            return name;
        }

        public String getLat() {
            return lat;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Also non-static, so an instance needs an enclosing DataEntity.
         */
        public class BookEntity {

            /**
             * A boxed Long, so it is null until set.
             */
            private Long expires_at;
            private String battery_code;

            public void setExpires_at(Long expires_at) {
                this.expires_at = expires_at;
            }

            public void setBattery_code(String battery_code) {
                this.battery_code = battery_code;
            }

            public Long getExpires_at() {
                return expires_at;
            }

            public String getBattery_code() {
                return battery_code;
            }
        }
    }
}
