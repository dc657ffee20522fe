/*
 * Checks that BaseRequestManager.getCommonParams merges the common fields read from MultiSDKUtils
 * with the caller's map and signs the result. The expected sign is rebuilt independently: every
 * key=value pair except sign, in key order, joined with no separator, with the key appended,
 * hashed with MD5 and written as 32 lowercase hex digits.
 */
package com.belvazo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.belvazo.msdk.api.MultiSDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestManagerTest {

    @Test
    public void signsTheSortedCommonAndCallerParamsWithTheKey() throws Exception {
        // These static fields feed the common params. The caller's pid of 9 must win over this pid
        // of 2, as the joined assertion expects "9".
        MultiSDKUtils.gid = "1001";
        MultiSDKUtils.pid = "2";
        MultiSDKUtils.refer = "ad";
        MultiSDKUtils.codeOfLogin = "c9";
        MultiSDKUtils.key = "k3y";
        Map<String, String> caller = new HashMap<>();
        caller.put("uname", "tom");
        caller.put("pid", "9");
        // The time is read in seconds before the call, so the check below allows two seconds
        // either way.
        long now = System.currentTimeMillis() / 1000;

        Map<String, String> params = new BaseRequestManager(RuntimeEnvironment.getApplication()).getCommonParams(caller);

        // The TreeMap sorts keys the same way the signature is built. Removing sign keeps it out
        // of its own input.
        TreeMap<String, String> signed = new TreeMap<>(params);
        String sign = signed.remove("sign");
        assertEquals("1001 9 ad 1.0 3.5.9 c9 1.6.3 android tom", String.join(" ", signed.get("gid"), signed.get("pid"),
                signed.get("refer"), signed.get("version"), signed.get("sversion"), signed.get("scut"),
                signed.get("gwversion"), signed.get("from"), signed.get("uname")));
        assertTrue(Math.abs(Long.parseLong(signed.get("time")) - now) <= 2);
        assertTrue(signed.containsKey("dev"));

        StringBuilder text = new StringBuilder();
        // For example, {a=1, b=2} gives "a=1b=2", and "k3y" is then appended before hashing.
        signed.forEach((k, v) -> text.append(k).append('=').append(v));
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "k3y").getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %032x pads leading zeros so the text is always
        // 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }
}
