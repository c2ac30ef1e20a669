/*
 * App-wide string keys plus mutable static fields that any class can read or overwrite at runtime,
 * holding shared login, account status, location and battery values; the fields have no
 * synchronization.
 */
package com.melrito.app;

public class Constants {
    public static final String WXAPPID = "YOUR_WECHAT_APP_ID";
    public static final String PAGE_DATA = "param";
    public static final String PAGE_DATA2 = "param2";
    public static final String PAGE_DATA1 = "param1";
    public static final String PAGE_DATA3 = "param3";
    /**
     * Unlike the keys around it, TOKEN is not final, so any class can replace it at runtime.
     */
    public static  String TOKEN = "";
    public static final String AREACODE = "areacode";
    public static final String ADDRESS = "address";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String  ISBIND = "isbind_merchant";

    public static String gold;

    public static String times;
    public static String days;
    public static int use_status;
    public static String deposit_status;
    public static String buy_status;
    public static String areaCode;
    public static String address;

    /**
     * Static primitives default to 0.0 until assigned.
     */
    public static double lat;
    public static double lng;

    public static float currentBatteryPercent;
    public static float warnBatteryPercent;
}
