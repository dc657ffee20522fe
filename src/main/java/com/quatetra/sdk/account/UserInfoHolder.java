/*
 * Mutable holder for the user profile read during login checks.
 */
package com.quatetra.sdk.account;

import com.quatetra.sdk.self.data.UserInfo;

public class UserInfoHolder {

    public UserInfo userInfo;
}
