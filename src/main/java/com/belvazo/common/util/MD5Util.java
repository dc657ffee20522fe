package com.belvazo.common.util;

import com.quatetra.common.util.EncodeUtils;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String Md5(String str) {
        return EncodeUtils.md5(str);
    }
}
