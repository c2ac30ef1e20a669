package com.melrito.app.entity.response;

/**
 * 登录; on success data.token is the session token sent as xl-api-key.
 */
public class LoginResponse extends CommonResponse {
    /**
     * Null when the response has no data key, as on a failed login.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * This is null when data has no token key, so check both data and token before saving.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
