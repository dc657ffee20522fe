package com.quatetra.common.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.pair.SdkHelper;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyVolleyTest {
    private static final String USER_API = "https://sdk-user-android.example/v1/user/user/";
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        System.setProperty("qiyu.server", server.getUrl());
        MyVolley.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty("qiyu.server");
        server.stop();
    }

    @Test
    public void registeredAccountLogsInAndReadsItsNotices() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", "player01");
        form.put("password", "secret1");
        form.put("confirm_password", "secret1");
        Result<?> registered = await(listener -> MyVolley.newGsonRequest(Result.class, Void.class)
                .method(1).url(USER_API + "sdkUsernameRegister").params(form).setListener(listener).request());
        assertEquals(Integer.valueOf(200), registered.getCode());

        form.put("password", "wrong1");
        Result<?> refused = await(listener -> MyVolley.newGsonRequest(Result.class, User.class)
                .url(USER_API + "sdkAccountLogin").method(1).params(form).setListener(listener).request());
        assertEquals(Integer.valueOf(400), refused.getCode());
        assertNull(refused.getData());

        form.put("password", "secret1");
        Result<?> login = await(listener -> MyVolley.newGsonRequest(Result.class, User.class)
                .method(1).url(USER_API + "sdkAccountLogin").params(form).setListener(listener).request());
        User user = (User) login.getData();
        assertNotNull(user.getUserMiniId());
        assertFalse(user.getToken().isEmpty());

        // a JSON array of data arrives as a List of the data class
        server.noticesRead.addAll(Arrays.asList(true, false));
        Result<?> notices = await(listener -> SdkHelper.fetchNotices(user, listener));
        List<?> list = (List<?>) notices.getData();
        assertTrue(((Notice) list.get(0)).isRead());
        assertFalse(((Notice) list.get(1)).isRead());
    }

    private interface Call {
        void send(RequestListener<Object> listener);
    }

    private static Result<?> await(Call call) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        call.send(new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                got.set(response);
            }

            @Override
            public void onFailed(com.android.volley.VolleyError error) {
                got.set(error);
            }
        });
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return (Result<?>) got.get();
    }
}
