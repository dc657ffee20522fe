/*
 * Login result that Gson reads from JSON and that travels between components as a Parcelable. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them: the id
 * first, then the token.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 登录后的用户：用户 id 和本次登录的 token。
 */
public class User implements Parcelable {

    @SerializedName("user_id_mini")
    private Long userMiniId;
    @SerializedName("token")
    private String token;

    public User() {
    }

    protected User(Parcel in) {
        // readValue can give back null as well as a Long, matching writeValue, so a missing id
        // survives the round trip.
        userMiniId = (Long) in.readValue(Long.class.getClassLoader());
        token = in.readString();
    }

    public Long getUserMiniId() {
        return userMiniId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userMiniId);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
