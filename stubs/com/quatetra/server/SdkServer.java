/*
 * Each request is handled the same way: handle merges the query and body parameters into one map,
 * logs it in received, and answer picks the reply by path while holding this object's lock.
 * Accounts, tokens, channel users and order numbers live only in this object's maps and counters,
 * so each start() begins with none and stop() loses them all, unlike real servers, whose accounts
 * outlast a session.
 */
package com.quatetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game SDK's servers (its user, game and pay APIs, and the channel plug-in's
 * login verification), which cannot be reached from here. It runs in-process on 127.0.0.1 with a
 * free port; point the SDK at it with {@code System.setProperty("qiyu.server", server.getUrl())}.
 * <p>
 * Answers are built from the requests: registered accounts log in with their password, any 6-digit
 * SMS code passes, each login issues a new token (older tokens of that account stop working), orders
 * get fresh ids. Init info, policy texts, gifts, strategies and notices come from the public fields,
 * which a run may set. Request signatures are not checked, except the channel's login verification
 * ({@link #channelServerKey}).
 */
public final class SdkServer {

    public volatile boolean channelLoginMode;
    public volatile long waitMillis = 60_000L;
    /** Download page of a version to update to; null offers no update. */
    public volatile String versionUrl;
    public volatile boolean forcedUpdate;
    public volatile String userPolicy = "用户服务协议\n\n欢迎使用本游戏服务。使用前请仔细阅读本协议。";
    public volatile String privacyPolicy = "隐私政策\n\n我们只收集提供服务所必需的信息。";
    /** Real-name age reported for every account; "" or "0" means not verified. */
    public volatile String age = "18";
    /** Orders are paid on the coin page (is_gs) when set. */
    public volatile boolean coinPay;
    public volatile int unreceivedGifts;
    /** Server key of the channel plug-in's app; its login verification is signed with it. */
    public volatile String channelServerKey = "example_hjy_server_key";
    public final List<Integer> strategyIds = new CopyOnWriteArrayList<>();
    /** One entry per notice: whether it has been read. */
    public final List<Boolean> noticesRead = new CopyOnWriteArrayList<>();
    /** The parameters of each request received, by path, in the order they came. */
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    private static final class Account {
        long id;
        String username;
        String password;
        String phone;
        String openId;
        String token;
    }

    private final HttpServer mServer;
    private final Map<Long, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mChannelUsers = new HashMap<>();
    private long mNextId = 100001;
    private long mNextOrder = 1;

    private SdkServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.mServer.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        received.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>()).add(p);
        String body;
        int status = 200;
        synchronized (this) {
            body = answer(exchange.getRequestURI().getPath(), p);
        }
        if (body == null) {
            status = 404;
            body = result(404, "no such path", null);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) {
        Account account;
        switch (path) {
            case "/v1/game/game/sdkInit": {
                JsonObject info = new JsonObject();
                info.addProperty("channel_login_mode", channelLoginMode);
                info.addProperty("wait_millis", waitMillis);
                if (versionUrl != null) {
                    JsonObject version = new JsonObject();
                    version.addProperty("url", versionUrl);
                    version.addProperty("forced_update", forcedUpdate);
                    info.add("version_info", version);
                }
                return ok(info);
            }
            case "/v1/user/user/sdkUsernameRegister":
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return result(400, "账号和密码不能为空", null);
                }
                if (!p.get("password").equals(p.get("confirm_password"))) {
                    return result(400, "两次输入的密码不一致", null);
                }
                if (find("username", p.get("username")) != null || find("phone", p.get("username")) != null) {
                    return result(400, "账号已存在", null);
                }
                account = create();
                account.username = p.get("username");
                account.password = p.get("password");
                return result(200, "注册成功", null);
            case "/v1/user/user/sdkAccountLogin":
                account = find("username", p.get("username"));
                if (account == null) {
                    account = find("phone", p.get("username"));
                }
                if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
                    return result(400, "账号或密码错误", null);
                }
                return login(account);
            case "/v1/user/user/sdkQuickLogin":
                if (!isCode(p.get("code"))) {
                    return result(400, "验证码错误", null);
                }
                account = find("phone", p.get("phone"));
                if (account == null) {
                    account = create();
                    account.phone = p.get("phone");
                }
                return login(account);
            case "/v1/user/user/sdkAutoLogin":
                account = find("token", p.get("token"));
                return account == null ? result(101, "登录已失效，请重新登录", null) : login(account);
            case "/v1/user/user/sdkChannelLogin":
                if (!channelLoginMode) {
                    return result(400, "渠道登录未开启", null);
                }
                if (empty(p.get("platform_open_id"))) {
                    return result(400, "渠道用户 id 不能为空", null);
                }
                account = find("openId", p.get("platform_open_id"));
                if (account == null) {
                    account = create();
                    account.openId = p.get("platform_open_id");
                }
                return login(account);
            case "/v1/user/user/sdkForgetPassword":
                if (!isCode(p.get("code"))) {
                    return result(400, "验证码错误", null);
                }
                account = find("phone", p.get("phone"));
                if (account == null) {
                    return result(400, "该手机号未注册", null);
                }
                if (empty(p.get("password")) || !p.get("password").equals(p.get("confirm_password"))) {
                    return result(400, "两次输入的密码不一致", null);
                }
                account.password = p.get("password");
                return result(200, "密码已重置", null);
            case "/v1/user/user/sendSmsCode":
                // Only the phone's form is checked here, and no message is sent and no code is
                // generated, unlike a real SMS endpoint, so quick login, binding and password
                // reset accept any six digits rather than a code issued by this call.
                if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) {
                    return result(400, "手机号格式不正确", null);
                }
                return result(200, "验证码已发送", null);
            case "/v1/user/user/agreement": {
                JsonObject text = new JsonObject();
                text.addProperty("datevalue", "service".equals(p.get("type")) ? userPolicy : privacyPolicy);
                return ok(text);
            }
            case "/game/verify/login": {
                JsonObject verify = new JsonObject();
                if (empty(p.get("token"))) {
                    verify.addProperty("code", 1);
                    verify.addProperty("msg", "token 不能为空");
                } else if (!md5(p.get("appId") + channelServerKey + p.get("token")).equals(p.get("sign"))) {
                    verify.addProperty("code", 2);
                    verify.addProperty("msg", "签名错误");
                } else {
                    String userId = mChannelUsers.get(p.get("token"));
                    if (userId == null) {
                        userId = "hjy" + (mChannelUsers.size() + 1);
                        mChannelUsers.put(p.get("token"), userId);
                    }
                    verify.addProperty("code", 0);
                    verify.addProperty("userId", userId);
                }
                return verify.toString();
            }
            default:
                break;
        }

        // the rest needs a logged-in user
        switch (path) {
            case "/v1/user/user/singleSignOn":
            case "/v1/user/user/sdkUserInfo":
            case "/v1/user/user/sdkBindPhone":
            case "/v1/game/game_notice/noticeList":
            case "/v1/game/game_user_role/roleSubmit":
            case "/v1/game/game_gift/giftInit":
            case "/v1/game/game_strategy/gameStrategyList":
            case "/v1/order/game_recharge_info/gameCreateOrder":
                account = find("token", p.get("token"));
                if (account == null || !String.valueOf(account.id).equals(p.get("user_id_mini"))) {
                    return result(101, "登录已失效，请重新登录", null);
                }
                break;
            default:
                return null;
        }
        switch (path) {
            case "/v1/user/user/sdkUserInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("phone", account.phone == null ? "" : account.phone);
                info.addProperty("set_password", account.password != null);
                info.addProperty("age", age);
                return ok(info);
            }
            case "/v1/user/user/sdkBindPhone":
                if (!isCode(p.get("code"))) {
                    return result(400, "验证码错误", null);
                }
                Account owner = find("phone", p.get("phone"));
                if (owner != null && owner != account) {
                    return result(400, "该手机号已被绑定", null);
                }
                account.phone = p.get("phone");
                return result(200, "绑定成功", user(account));
            case "/v1/game/game_notice/noticeList": {
                JsonArray list = new JsonArray();
                for (int i = 0; i < noticesRead.size(); i++) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("id", i + 1);
                    notice.addProperty("is_read", noticesRead.get(i));
                    list.add(notice);
                }
                return ok(list);
            }
            case "/v1/game/game_gift/giftInit": {
                JsonObject gifts = new JsonObject();
                gifts.addProperty("total_unreceived_count", unreceivedGifts);
                return ok(gifts);
            }
            case "/v1/game/game_strategy/gameStrategyList": {
                JsonArray list = new JsonArray();
                for (Integer id : strategyIds) {
                    JsonObject strategy = new JsonObject();
                    strategy.addProperty("id", id);
                    list.add(strategy);
                }
                JsonObject strategies = new JsonObject();
                strategies.add("list", list);
                return ok(strategies);
            }
            case "/v1/order/game_recharge_info/gameCreateOrder": {
                if (empty(p.get("order_money")) || !p.get("order_money").matches("[1-9]\\d*")) {
                    return result(400, "订单金额不正确", null);
                }
                JsonObject order = new JsonObject();
                order.addProperty("order_id", String.format("QY%08d", mNextOrder++));
                order.addProperty("is_gs", coinPay);
                return ok(order);
            }
            default:
                // singleSignOn and roleSubmit: the session is valid
                return result(200, "成功", null);
        }
    }

    private Account create() {
        Account account = new Account();
        account.id = mNextId++;
        mAccounts.put(account.id, account);
        return account;
    }

    private Account find(String field, String value) {
        if (empty(value)) {
            return null;
        }
        for (Account a : mAccounts.values()) {
            String v = "username".equals(field) ? a.username : "phone".equals(field) ? a.phone
                    : "openId".equals(field) ? a.openId : a.token;
            if (value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    private String login(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return result(200, "登录成功", user(account));
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id_mini", account.id);
        user.addProperty("token", account.token);
        return user;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(JsonElement data) {
        return result(200, "成功", data);
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result.toString();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (empty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
