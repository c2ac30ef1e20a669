package com.melrito.app.entity.response;

import java.util.List;

/**
 * 意见列表, one page of the user's feedback.
 */
public class FeedbackListResponse extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private List<DataEntity> data;

    /**
     * The list is returned itself, not a copy. It is null when absent, so check it before filling
     * an adapter.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String content;
        /**
         * Shown as received, with no formatting.
         */
        private String created_at;

        /**
         * This is null when an entry has no content key.
         */
        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
