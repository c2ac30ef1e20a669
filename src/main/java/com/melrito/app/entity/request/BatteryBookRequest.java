/*
 * Request body holding a device code and an integer planning time, both set once by the
 * constructor and exposed through no accessors.
 */
package com.melrito.app.entity.request;

public class BatteryBookRequest {
    private String device_code;
    private int planning_time;

    public BatteryBookRequest(String device_code, int planning_time) {
        this.device_code = device_code;
        this.planning_time = planning_time;
    }
}
