/*
 * Gson maps three JSON fields into read-only values; phone and age stay null when absent and
 * setPassword stays false.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料：绑定的手机号（未绑定为空）、是否设置过密码、实名年龄（空或 "0" 表示未实名）。
 */
public class UserInfo {

    @SerializedName("phone")
    private String phone;
    @SerializedName("set_password")
    private boolean setPassword;
    @SerializedName("age")
    private String age;

    public String getPhone() {
        return phone;
    }

    public boolean isSetPassword() {
        return setPassword;
    }

    public String getAge() {
        return age;
    }
}
