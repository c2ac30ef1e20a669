package com.melrito.app.entity.response;

/**
 * 上传图片; data.id is the id of the stored picture, sent back later in UserInfoRequest.
 */
public class ImageData extends CommonResponse {
    /**
     * Null when the response has no data key.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * A string id; it is null when the upload reply has no id.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
