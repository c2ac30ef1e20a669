package com.melrito.app.entity.request;

/**
 * 意见反馈, sent as the JSON keys title and content.
 */
public class FeedbackRequest {
    private String title;
    private String content;

    /**
     * Both values are sent as given; Gson by default leaves out a null one.
     */
    public FeedbackRequest(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
