package com.melrito.app.entity.response;

/**
 * 次数卡商品列表: the same goods list as gold and days.
 */
public class RechargeTimesResponse extends RechargeGoldResponse {
}
