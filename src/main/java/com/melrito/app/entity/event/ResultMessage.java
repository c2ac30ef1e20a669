package com.melrito.app.entity.event;

/**
 * EventBus event carrying the text decoded by the QR scanner.
 */
public class ResultMessage {
    private String result;

    public ResultMessage(String result) {
        // The result is stored as given, with no trimming or null check.
        this.result = result;
    }

    /**
     * May be null or empty; BindingMerchantActivity2 ignores such results.
     */
    public String getResult() {
        return result;
    }
}
