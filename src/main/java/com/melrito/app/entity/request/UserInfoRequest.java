/*
 * Request body holding a user's name, id card number, three id card photo addresses and an
 * optional avatar address, filled only through its constructors.
 */
package com.melrito.app.entity.request;

public class UserInfoRequest {

    private String name;
    private String idcard;
    private String idcard_front_picture;//用户身份证正面照片地址
    private String idcard_back_picture;//用户身份证反面照片地址
    private String idcard_hold_picture;//用户手持身份证照片地址
    private String headimg;//用户头像地址

    /**
     * headimg is the third argument here, before the three picture addresses, although it is
     * declared last. All six parameters are Strings, so swapped arguments still compile.
     */
    public UserInfoRequest(String name, String idcard, String headimg, String idcard_front_picture, String idcard_back_picture, String idcard_hold_picture) {
        this.name = name;
        this.idcard = idcard;
        this.headimg = headimg;
        this.idcard_front_picture = idcard_front_picture;
        this.idcard_back_picture = idcard_back_picture;
        this.idcard_hold_picture = idcard_hold_picture;
    }

    /**
     * Takes the same values as the constructor above except the avatar, so headimg stays null.
     */
    public UserInfoRequest(String name, String idcard, String idcard_front_picture, String idcard_back_picture, String idcard_hold_picture) {
        this.name = name;
        this.idcard = idcard;
        this.idcard_front_picture = idcard_front_picture;
        this.idcard_back_picture = idcard_back_picture;
        this.idcard_hold_picture = idcard_hold_picture;
    }
}
