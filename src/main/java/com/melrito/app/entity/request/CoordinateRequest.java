package com.melrito.app.entity.request;

/**
 * 根据坐标获取附近商家(充电柜); field names are the JSON keys sent to the server.
 */
public class CoordinateRequest {
    /**
     * Latitude and longitude as decimal strings, e.g. String.valueOf(Constants.lat).
     */
    private String lat;
    private String lng;
    /**
     * Search radius around the point; the booking popup sends 10000.
     */
    private int range;
    /**
     * The booking popup always sends 1 here.
     */
    private int type;

    /**
     * Arguments follow the field order lat, lng, range, type. Both coordinates are Strings, so
     * swapping them still compiles.
     */
    public CoordinateRequest(String lat, String lng, int range, int type) {
        this.lat = lat;
        this.lng = lng;
        this.range = range;
        this.type = type;
    }
}
