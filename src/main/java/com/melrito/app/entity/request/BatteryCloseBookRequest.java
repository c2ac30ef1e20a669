/*
 * Request body holding only a battery code, which the constructor sets.
 */
package com.melrito.app.entity.request;

public class BatteryCloseBookRequest {
    private String battery_code;

    public BatteryCloseBookRequest(String battery_code) {
        this.battery_code = battery_code;
    }
}
