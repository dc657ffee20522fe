package com.quatetra.sdk.pair;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.request.ParamsUtils;
import com.quatetra.sdk.scanner.LineScanner;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户资料、公告和短信验证码请求，验证码发送频率限制，WebView 设置，安装包渠道信息，悬浮球贴边计算，以及 markdown 链接扫描。
 */
public final class SdkHelper {

    /**
     * At most this many codes may be sent within {@link #CAPTCHA_WINDOW_MILLIS}.
     */
    public static final int CAPTCHA_MAX_SENDS = 5;
    public static final long CAPTCHA_WINDOW_MILLIS = 30 * 60 * 1000L;

    private static final String CAPTCHA_PREFS = "qy2_captcha";
    private static final String KEY_SENT_TIMES = "sent_times";

    private SdkHelper() {
    }

    /**
     * Posts the user's id and token, signed; the listener gets a Result with data of {@code data}.
     */
    private static void postForUser(String url, Class<?> data, User user, RequestListener<Object> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, data).method(Request.Method.POST).url(url).params(params)
                .setListener(listener).request();
    }

    /**
     * Posts for the user's details; the listener gets a Result whose data is a UserInfo.
     */
    public static void fetchUserInfo(User user, RequestListener<Object> listener) {
        postForUser("https://sdk-user-android.example/v1/user/user/sdkUserInfo", UserInfo.class, user, listener);
    }

    /**
     * Posts for the user's notices; the listener gets a Result whose data is a List of Notice.
     */
    public static void fetchNotices(User user, RequestListener<Object> listener) {
        postForUser("https://sdk-game-android.example/v1/game/game_notice/noticeList", Notice.class, user, listener);
    }

    /**
     * Asks the server to text a code to {@code phone}.
     *
     * @param type what the code is for: sdk_quickLogin, sdk_forgetPassword or app_bindPhone
     */
    public static void sendCaptcha(String phone, String type, RequestListener<Object> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-user-android.example/v1/user/user/sendSmsCode")
                .params(params)
                .setListener(listener)
                .request();
    }

    private static List<Long> recentSendTimes(SharedPreferences prefs, long now) {
        List<Long> times = new ArrayList<>();
        for (String item : prefs.getString(KEY_SENT_TIMES, "").split("_")) {
            if (!item.isEmpty() && now - Long.parseLong(item) < CAPTCHA_WINDOW_MILLIS) {
                times.add(Long.parseLong(item));
            }
        }
        return times;
    }

    /**
     * Records that a code was sent now, for {@link #getCooldownMinutes(Context)}.
     */
    public static void recordCaptchaSent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CAPTCHA_PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        for (Long time : recentSendTimes(prefs, now)) {
            sb.append(time).append('_');
        }
        prefs.edit().putString(KEY_SENT_TIMES, sb.append(now).toString()).apply();
    }

    /**
     * @return 0 while another code may be sent; otherwise the minutes, rounded up, until the oldest
     * of the last {@link #CAPTCHA_MAX_SENDS} sends leaves the window
     */
    public static int getCooldownMinutes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CAPTCHA_PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        List<Long> times = recentSendTimes(prefs, now);
        if (times.size() < CAPTCHA_MAX_SENDS) {
            return 0;
        }
        long oldest = times.get(times.size() - CAPTCHA_MAX_SENDS);
        long left = oldest + CAPTCHA_WINDOW_MILLIS - now;
        return (int) ((left + 59_999) / 60_000);
    }

    /**
     * Settings the SDK's web pages need: JavaScript, DOM storage, and http content in https pages.
     */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Reads the channel data written into the APK as the comment of its zip end record.
     *
     * @return the comment text (a JSON object), or null when the file has none or cannot be read
     */
    public static String readChannelData(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // the end record is 22 bytes plus a comment of at most 65535 bytes
            int tail = (int) Math.min(length, 22 + 0xffff);
            byte[] buffer = new byte[tail];
            file.seek(length - tail);
            file.readFully(buffer);
            for (int i = tail - 22; i >= 0; i--) {
                if (buffer[i] == 0x50 && buffer[i + 1] == 0x4b && buffer[i + 2] == 0x05 && buffer[i + 3] == 0x06) {
                    int commentLength = (buffer[i + 20] & 0xff) | (buffer[i + 21] & 0xff) << 8;
                    if (commentLength == 0 || i + 22 + commentLength != tail) {
                        return null;
                    }
                    return new String(buffer, i + 22, commentLength, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Which edge of {@code bounds} the view at (x, y) is nearest to: 0 left, 1 top, 2 right,
     * 3 bottom.
     *
     * @param mode 1 lets the view settle on any of the four edges; otherwise only left or right
     */
    public static int locateRegion(int mode, float[] bounds, float[] viewSize, float x, float y) {
        float[] distances = {
                x,
                y,
                bounds[0] - viewSize[0] - x,
                bounds[1] - viewSize[1] - y,
        };
        int region = distances[0] <= distances[2] ? 0 : 2;
        if (mode == 1) {
            for (int edge = 1; edge <= 3; edge += 2) {
                if (distances[edge] < distances[region]) {
                    region = edge;
                }
            }
        }
        return region;
    }

    /**
     * Where the view at (x, y) settles: moved inside {@code bounds} and onto the nearest edge.
     *
     * @return {x, y} of the settled view
     */
    public static float[] projectToEdge(int mode, float[] bounds, float[] viewSize, float x, float y) {
        float maxX = Math.max(0, bounds[0] - viewSize[0]);
        float maxY = Math.max(0, bounds[1] - viewSize[1]);
        float[] target = {Math.min(Math.max(x, 0), maxX), Math.min(Math.max(y, 0), maxY)};
        switch (locateRegion(mode, bounds, viewSize, x, y)) {
            case 0:
                target[0] = 0;
                break;
            case 1:
                target[1] = 0;
                break;
            case 2:
                target[0] = maxX;
                break;
            default:
                target[1] = maxY;
        }
        return target;
    }

    // ---- markdown link scanning (link reference definitions) ----

    /**
     * Reads a link label after its '[' up to, not over, the closing ']' or to the end of the
     * lines. False on an unescaped '['.
     */
    public static boolean scanLabel(LineScanner scanner) {
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == ']') {
                return true;
            } else if (c == '[') {
                return false;
            }
            skipChar(scanner);
        }
        return true;
    }

    /**
     * Reads a link destination: "<...>" through the closing '>', or a run without spaces or
     * control characters whose parentheses balance (at most 32 deep).
     */
    public static boolean scanDestination(LineScanner scanner) {
        if (!scanner.hasMore()) {
            return false;
        }
        if (scanner.matchChar('<')) {
            while (scanner.hasMore()) {
                char c = scanner.peek();
                if (c == '>') {
                    scanner.advance();
                    return true;
                } else if (c == '<' || c == '\n') {
                    return false;
                }
                skipChar(scanner);
            }
            return false;
        }
        int parens = 0;
        boolean empty = true;
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == ' ' || Character.isISOControl(c)) {
                break;
            } else if (c == '(' && ++parens > 32) {
                return false;
            } else if (c == ')' && parens-- == 0) {
                return !empty;
            }
            skipChar(scanner);
            empty = false;
        }
        return !empty && parens == 0;
    }

    /**
     * Reads a title after its opening delimiter up to, not over, an unescaped endDelimiter or to
     * the end of the lines. With ')' an unescaped '(' gives false.
     */
    public static boolean scanTitle(LineScanner scanner, char endDelimiter) {
        while (scanner.hasMore()) {
            char c = scanner.peek();
            if (c == endDelimiter) {
                return true;
            } else if (endDelimiter == ')' && c == '(') {
                return false;
            }
            skipChar(scanner);
        }
        return true;
    }

    /**
     * Moves over one character, or over a backslash and the ASCII punctuation it escapes.
     */
    private static void skipChar(LineScanner scanner) {
        boolean backslash = scanner.peek() == '\\';
        scanner.advance();
        if (backslash && scanner.hasMore() && isAsciiPunctuation(scanner.peek())) {
            scanner.advance();
        }
    }

    private static boolean isAsciiPunctuation(char c) {
        return (c >= '!' && c <= '/') || (c >= ':' && c <= '@') || (c >= '[' && c <= '`') || (c >= '{' && c <= '~');
    }

    // ---- end of markdown link scanning ----
}
