package com.melrito.app.entity.response;

/**
 * EventBus event posted by the WeChat pay-result activity; RechargeInfoActivity acts on it only
 * when the payment succeeded.
 */
public class PayResultData {

    private boolean success;

    /**
     * false covers both a cancelled and a failed payment; no reason is carried.
     */
    public PayResultData(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
