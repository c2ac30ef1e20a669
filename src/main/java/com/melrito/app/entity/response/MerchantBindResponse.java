package com.melrito.app.entity.response;

/**
 * 商家绑定; only the server's message is shown to the user.
 */
public class MerchantBindResponse extends CommonResponse {
}
