package com.melrito.app.entity.response;

/**
 * Envelope of every reply; the other responses add their data. A missing key leaves errorCode at 0 and
 * message null.
 */
public class CommonResponse {

    /**
     * Gson also gives 0 for a missing key, so an absent code cannot be told apart from 0.
     */
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
