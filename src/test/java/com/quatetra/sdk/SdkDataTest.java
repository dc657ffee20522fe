/*
 * Checks that ParamsUtils.addSignature writes a sign entry that is the same for equal input and
 * changes when the phone or the code differs by one digit.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quatetra.sdk.request.ParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {
    /**
     * A fresh map per call keeps one signature's entries out of the next; only the sign entry
     * added by addSignature is returned.
     */
    private static String signed(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        ParamsUtils.addSignature(params);
        return params.get("sign");
    }

    @Test
    public void signatureFollowsEveryValue() {
        assertEquals(signed("13800000000", "123456"), signed("13800000000", "123456"));
        assertNotEquals(signed("13800000000", "123456"), signed("13800000000", "123457"));
        assertNotEquals(signed("13800000000", "123456"), signed("13800000001", "123456"));
    }
}
