package com.melrito.app.entity.request;

/**
 * 故障上报; field names are the JSON keys the ticket endpoint reads.
 */
public class ReportMalRequest {
    private String title;
    private String describe;
    private String lat;
    private String lng;
    private String area_code;
    private String images;

    /**
     * All six arguments are Strings, so a swapped argument still compiles; keep callers in this
     * order.
     */
    public ReportMalRequest(String title, String describe, String lat, String lng, String area_code, String images) {
        this.title = title;
        this.describe = describe;
        this.lat = lat;
        this.lng = lng;
        this.area_code = area_code;
        this.images = images;
    }
}
