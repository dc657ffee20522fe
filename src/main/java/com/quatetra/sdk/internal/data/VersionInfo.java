/*
 * Update offer that Gson reads and that travels as a Parcelable. The Parcel constructor reads url
 * and then one byte, in the same order writeToParcel writes them, so the two must change together.
 */
package com.quatetra.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 可更新到的版本：下载页地址，以及是否强制更新。
 */
public class VersionInfo implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("forced_update")
    private boolean forcedUpdate;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        url = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        forcedUpdate = in.readByte() != 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // The flag is stored as one byte, 1 for true and 0 for false, which the Parcel constructor
        // turns back into a boolean.
        dest.writeByte((byte) (forcedUpdate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
