package com.melrito.app.entity.response;

/**
 * 押金 / 电池使用费商品: the same goods list as the battery buy; both pages use only the first entry.
 */
public class RechargeDepositResponse extends RechargeBatteryBuyResponse {
}
