package com.melrito.app.entity.response;

/**
 * 预约电池; only the result code and the server's message are read.
 */
public class BatteryBookResponse extends CommonResponse {
}
