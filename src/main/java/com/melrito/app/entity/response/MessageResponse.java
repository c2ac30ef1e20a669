/*
 * Gson maps one reply to a list of notices, each with a title, content and creation time kept as
 * strings. The list is null when the reply has no data key.
 */
package com.melrito.app.entity.response;

import java.util.List;

/**
 * 消息通知列表.
 */
public class MessageResponse extends CommonResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;
        /**
         * The timestamp is kept as received and is not parsed here.
         */
        private String created_at;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
