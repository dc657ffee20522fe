package com.quatetra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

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

    @Test
    public void fifthCaptchaStartsTheCooldown() {
        for (int i = 0; i < SdkHelper.CAPTCHA_MAX_SENDS - 1; i++) {
            SdkHelper.recordCaptchaSent(context);
        }
        assertEquals(0, SdkHelper.getCooldownMinutes(context));
        SdkHelper.recordCaptchaSent(context);
        assertEquals(30, SdkHelper.getCooldownMinutes(context));
    }

    @Test
    public void preferencesRoundTrip() {
        assertNull(QiyuPrefs.getLoggedInAccountPwd(context));
        assertEquals("", QiyuPrefs.getReadStrategyIds(context, "100001"));

        QiyuPrefs.setLoggedInUsername(context, "player01");
        QiyuPrefs.setLoggedInToken(context, "t1");
        QiyuPrefs.setLoggedInPhone(context, "13800000000");
        QiyuPrefs.setLoggedInAccountPwd(context, "player01", "secret1");
        QiyuPrefs.setPolicyAccepted(context, true);
        QiyuPrefs.setPrivacyPolicyCanceled(context, true);
        QiyuPrefs.setPermissionRequestTime(context, 1234L);
        QiyuPrefs.setReadStrategyIds(context, "100001", "12_40");

        assertEquals("player01", QiyuPrefs.getLoggedInUsername(context));
        assertEquals("t1", QiyuPrefs.getLoggedInToken(context));
        assertEquals("13800000000", QiyuPrefs.getLoggedInPhone(context));
        assertArrayEquals(new String[]{"player01", "secret1"}, QiyuPrefs.getLoggedInAccountPwd(context));
        assertTrue(QiyuPrefs.isPolicyAccepted(context));
        assertTrue(QiyuPrefs.isPrivacyPolicyCanceled(context));
        assertEquals(1234L, QiyuPrefs.getPermissionRequestTime(context));
        assertEquals("12_40", QiyuPrefs.getReadStrategyIds(context, "100001"));
        assertEquals("", QiyuPrefs.getReadStrategyIds(context, "100002"));

        QiyuPrefs.setLoggedInTokenSync(context, null);
        assertNull(QiyuPrefs.getLoggedInToken(context));
    }
}
