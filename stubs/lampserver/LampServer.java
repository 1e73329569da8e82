// Stand-in for the app's own server, written for this project: sign-in, devices, pad sessions and invitations, in memory, over TLS on loopback, with the app's MQTT broker.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.soldalio.baselibrary.cache.CookieUtil;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every host the app names (the host names reach 127.0.0.1 through the hosts file given to
 * the JVM), routing by method and path. Replies use the app's envelope: status 1 for success, msg
 * and message for the text, data for the payload. A business refusal is HTTP 200 with another
 * status; a missing or dead token is status 101013, which the app reads as "signed out".
 */
public final class LampServer {
    /** Relative to the working directory, which is the project root for Maven and the README. */
    private static final String KEY_STORE = "stubs/lampserver/server.p12";
    private static final char[] KEY_STORE_PASSWORD = "lampserver".toCharArray();

    static final int OK = 1;
    static final int REFUSED = 400;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int NOT_AUTHORISED = 101013;
    private static final int WECHAT_NOT_BOUND = 500000;
    private static final int WECHAT_BIND_CONFLICT = 500001;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();
    static final Object LOCK = new Object();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Server broker;

    static final Map<String, User> usersByPhone = new HashMap<>();
    /** Every live token: a user's phone sign-in or an authorised pad session. */
    static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat authorisation codes (one use each) to the WeChat account's openid. */
    static final Map<String, String> weChatCodes = new HashMap<>();
    /** access_token handed out with status 500000 to the openid waiting for a phone. */
    private static final Map<String, String> weChatTickets = new HashMap<>();
    /** Files served as they are (GET), by path: downloads that areas publish. */
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final Map<String, PadSession> padSessions = new HashMap<>();
    static final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    private static int nextUserId = 10001;
    private static int nextBackendDeviceId = 1001;
    private static int nextInvitationId = 1;

    private LampServer() {
    }

    static final class User {
        final int id;
        final String phone;
        String openId = "";
        String phoneToken;
        /** device_id to 1 (own) or 0 (shared with this user), in the order they were added. */
        final Map<String, Integer> deviceTypes = new LinkedHashMap<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Device {
        final int backendId;
        final String deviceId;
        final String title;
        final User owner;
        int videoPermission = 1;
        /** The lamp's paid plan, which this server's own data decides (see setVip). */
        boolean vip;
        /** 1: one camera; 2: two cameras (a second stream for picture-in-picture), see setDeviceType. */
        int type = 1;

        Device(int backendId, String deviceId, String title, User owner) {
            this.backendId = backendId;
            this.deviceId = deviceId;
            this.title = title;
            this.owner = owner;
        }
    }

    private static final class PadSession {
        final String id;
        final Map<String, String> pad;
        String status = "waiting";
        User user;
        Device device;
        String token;

        PadSession(String id, Map<String, String> pad) {
            this.id = id;
            this.pad = pad;
        }
    }

    static final class Invitation {
        final int id;
        final Device device;
        final User invitee;
        /** pending, accepted, refused or removed */
        String state = "pending";
        boolean removalAcknowledged;
        /** What the owner calls the member, and whether the member may view posture (1) or not (0). */
        String nickname = "";
        int viewPosture = 1;

        Invitation(int id, Device device, User invitee) {
            this.id = id;
            this.device = device;
            this.invitee = invitee;
        }
    }

    // ---------------------------------------------------------------- start and stop

    /** Binds 127.0.0.1:443 and the MQTT broker on 127.0.0.1:8883 once; later calls do nothing while they run. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keyStore.load(in, KEY_STORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, KEY_STORE_PASSWORD);
            // The first TLS provider: Conscrypt under Robolectric, where the JDK's own TLS engine
            // fails to start beside it; the JDK's elsewhere.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);

            // Bound where the hosts setting sends the app's host names, so no address is named here.
            InetAddress address = InetAddress.getByName("api.lamp.example");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", LampServer::handle);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "lampserver");
                thread.setDaemon(true);
                return thread;
            });
            https.setExecutor(executor);
            https.start();
            broker = startBroker(tls);
            ChatSockets.start(tls);
            Lamp.serveStreams(tls);
            Lamp.attach(broker);
            server = https;
            SettingsArea.publishPages();
        } catch (Exception e) {
            throw new IllegalStateException("lampserver could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        broker.stopServer();
        server = null;
        executor = null;
        broker = null;
    }

    /**
     * The broker the app's MQTT clients reach (io.moquette): TLS only, with the same key and TLS
     * provider as the HTTPS side, the app's user name and password only, sessions in memory.
     */
    private static Server startBroker(SSLContext tls) throws IOException {
        Properties config = new Properties();
        config.setProperty("host", InetAddress.getByName(URI.create(CookieUtil.MQTT_SERVER_URI).getHost()).getHostAddress());
        config.setProperty("port", "disabled");
        config.setProperty("ssl_port", "8883");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        Server mqtt = new Server();
        mqtt.startServer(new MemoryConfig(config), Collections.emptyList(),
                () -> new JdkSslContext(tls, false, ClientAuth.NONE),
                (clientId, userName, password) -> CookieUtil.MQTT_USER_NAME.equals(userName) && password != null
                        && CookieUtil.MQTT_PSD.equals(new String(password, StandardCharsets.UTF_8)),
                null);
        return mqtt;
    }

    /** Publishes on the broker as the server itself (QoS 1), as a device or the cloud would. */
    static void publish(String topic, String payload) {
        MqttPublishMessage message = MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build();
        broker.internalPublish(message, "lampserver");
    }

    public static void main(String[] args) {
        start();
        System.out.println("lampserver listening on port 443 and MQTT on port 8883 of " + server.getAddress().getAddress());
    }

    // ---------------------------------------------------------------- test hooks

    /** The last SMS code issued to this number, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            return smsCodes.get(phone);
        }
    }

    /** What the WeChat app hands back after the user agrees: a one-use code for this openid. */
    public static String weChatCode(String openId) {
        synchronized (LOCK) {
            String code = "wx" + UUID.randomUUID().toString().replace("-", "");
            weChatCodes.put(code, openId);
            return code;
        }
    }

    /** Gives the account (created if new) its own lamp; returns the backend device id. */
    public static int addDevice(String phone, String deviceId, String title) {
        synchronized (LOCK) {
            if (devices.containsKey(deviceId)) {
                throw new IllegalArgumentException(deviceId + " is already bound");
            }
            User owner = userFor(phone);
            Device device = new Device(nextBackendDeviceId++, deviceId, title, owner);
            devices.put(deviceId, device);
            owner.deviceTypes.put(deviceId, 1);
            return device.backendId;
        }
    }

    /** Records whether the lamp has the paid plan. */
    public static void setVip(String deviceId, boolean vip) {
        synchronized (LOCK) {
            devices.get(deviceId).vip = vip;
        }
    }

    /** Records the lamp's model: 1 (one camera) or 2 (two cameras). */
    public static void setDeviceType(String deviceId, int type) {
        synchronized (LOCK) {
            devices.get(deviceId).type = type;
        }
    }

    /** The owner of the lamp invites another number to share it; returns the invitation id. */
    public static int invite(String ownerPhone, String deviceId, String inviteePhone) {
        synchronized (LOCK) {
            Device device = devices.get(deviceId);
            if (device == null || !device.owner.phone.equals(ownerPhone)) {
                throw new IllegalArgumentException(ownerPhone + " does not own " + deviceId);
            }
            Invitation invitation = new Invitation(nextInvitationId++, device, userFor(inviteePhone));
            invitations.put(invitation.id, invitation);
            return invitation.id;
        }
    }

    /** The owner ends a member's share; the member gets a removal notice. */
    public static void removeMember(String ownerPhone, String deviceId, String memberPhone) {
        synchronized (LOCK) {
            for (Invitation invitation : invitations.values()) {
                if (invitation.device.deviceId.equals(deviceId)
                        && invitation.device.owner.phone.equals(ownerPhone)
                        && invitation.invitee.phone.equals(memberPhone)
                        && invitation.state.equals("accepted")) {
                    invitation.state = "removed";
                    invitation.invitee.deviceTypes.remove(deviceId);
                    return;
                }
            }
            throw new IllegalArgumentException(memberPhone + " does not share " + deviceId);
        }
    }

    /** The account signs in on another phone: the old phone token dies. Returns the new token. */
    public static String signInElsewhere(String phone) {
        synchronized (LOCK) {
            return signIn(userFor(phone));
        }
    }

    /** A parent phone authorises a pad's QR session for one of its lamps (request, then confirm). */
    public static void authorisePad(String phone, String sessionId, String deviceId) {
        synchronized (LOCK) {
            User user = userFor(phone);
            PadSession session = padSessions.get(sessionId);
            Device device = devices.get(deviceId);
            if (session == null || session.token != null || device == null || !user.deviceTypes.containsKey(deviceId)) {
                throw new IllegalArgumentException(phone + " cannot authorise " + sessionId + " for " + deviceId);
            }
            session.user = user;
            session.device = device;
            confirmPad(session);
        }
    }

    /** Forgets every account, token, code, lamp, pad session and invitation. */
    public static void reset() {
        synchronized (LOCK) {
            HomeArea.reset();
            ChatArea.reset();
            DeviceArea.reset();
            CloudArea.reset();
            SettingsArea.reset();
            QuotaArea.reset();
            usersByPhone.clear();
            files.clear();
            SettingsArea.publishPages();
            tokens.clear();
            smsCodes.clear();
            weChatCodes.clear();
            weChatTickets.clear();
            devices.clear();
            padSessions.clear();
            invitations.clear();
        }
    }

    // ---------------------------------------------------------------- transport

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final String token;
        /** The host name the app addressed (its services share paths under different hosts). */
        final String host;
        /** The body as sent and its Content-Type, for areas that read other forms (multipart). */
        final byte[] raw;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            readPairs(exchange.getRequestURI().getRawQuery(), params);
            byte[] bytes;
            try (InputStream in = exchange.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            String body = new String(bytes, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            raw = bytes;
            contentType = type;
            if (body.startsWith("{")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    JsonElement value = entry.getValue();
                    params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                readPairs(body, params);
            }
            String header = exchange.getRequestHeaders().getFirst("token");
            token = header != null && !header.isEmpty() ? header : params.get("token");
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        private static void readPairs(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        JsonObject reply;
        try {
            byte[] file;
            synchronized (LOCK) {
                file = files.get(exchange.getRequestURI().getPath());
            }
            if (file != null && exchange.getRequestMethod().equals("GET")) {
                exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().startsWith("/api/v1/pages/")
                        ? "text/html; charset=utf-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Request request = new Request(exchange);
            synchronized (LOCK) {
                reply = route(request);
            }
            if (reply == null) {
                httpStatus = 404;
                reply = envelope(NOT_FOUND, "Not Found", null);
                JsonObject detail = new JsonObject();
                detail.addProperty("code", "NOT_FOUND");
                detail.addProperty("message", request.method + " " + request.path);
                reply.add("detail", detail);
                System.err.println("lampserver: no handler for " + request.method + " " + request.path);
            }
        } catch (RuntimeException e) {
            httpStatus = 500;
            reply = envelope(500, "Server error", null);
            e.printStackTrace();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject envelope(int status, String text, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", text);
        reply.addProperty("message", text);
        reply.add("data", data);
        return reply;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(OK, "success", data);
    }

    static JsonObject refuse(int status, String text) {
        return envelope(status, text, null);
    }

    /** The reply to a request that needs a live token and came without one. */
    static JsonObject signedOut() {
        return refuse(NOT_AUTHORISED, "登录已失效，请重新登录");
    }

    static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    // ---------------------------------------------------------------- routes

    /** null when no route matches. */
    private static JsonObject route(Request r) {
        String p = r.path;
        String m = r.method;
        Matcher id;
        if (m.equals("POST") && p.equals("/api/v1/auth/sms-code")) return smsCode(r);
        if (m.equals("POST") && p.equals("/api/v1/auth/sessions")) return smsLogin(r);
        if (m.equals("POST") && p.equals("/api/v1/auth/aliyun/sessions")) {
            return refuse(REFUSED, "一键登录不可用，请使用其他方式登录");
        }
        if (m.equals("POST") && p.equals("/api/v1/auth/wechat/sessions")) return weChatLogin(r);
        if (m.equals("GET") && p.equals("/api/v1/auth/wechat/bindings/check")) return weChatBindingCheck(r);
        if (m.equals("POST") && p.equals("/api/v1/auth/wechat/bindings/mobile")) return weChatBindMobile(r);
        if (m.equals("POST") && p.equals("/api/v1/pad/sessions")) return newPadSession(r);
        if (m.equals("GET") && (id = match("/api/v1/pad/sessions/([^/]+)", p)) != null) {
            return padSession(id.group(1));
        }

        User user = r.token == null ? null : tokens.get(r.token);
        JsonObject reply = HomeArea.route(r, user);
        if (reply == null) reply = ChatArea.route(r, user);
        if (reply == null) reply = DeviceArea.route(r, user);
        if (reply == null) reply = CloudArea.route(r, user);
        if (reply == null) reply = SettingsArea.route(r, user);
        if (reply == null) reply = QuotaArea.route(r, user);
        if (reply != null) {
            return reply;
        }
        boolean known = p.equals("/api/v1/users/token-info") || p.equals("/api/v1/users/profile")
                || p.equals("/api/v1/users") || p.startsWith("/api/v1/devices")
                || p.startsWith("/api/v1/pad/sessions/") || p.startsWith("/api/v1/invitations/");
        if (!known) {
            return null;
        }
        if (user == null) {
            return signedOut();
        }
        if (m.equals("GET") && p.equals("/api/v1/users/token-info")) {
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(user.id));
            data.addProperty("mobile", user.phone);
            return ok(data);
        }
        if (m.equals("GET") && p.equals("/api/v1/users/profile")) return profile(user);
        if (m.equals("DELETE") && p.equals("/api/v1/users")) return deleteUser(user);
        if (m.equals("GET") && p.equals("/api/v1/devices")) return deviceList(user, r.token);
        if (m.equals("GET") && (id = match("/api/v1/devices/([^/]+)/info", p)) != null) {
            return deviceInfo(user, id.group(1));
        }
        if (m.equals("GET") && (id = match("/api/v1/devices/([^/]+)/vip-info", p)) != null) {
            return vipInfo(user, id.group(1));
        }
        if ((id = match("/api/v1/devices/([^/]+)/permissions/video", p)) != null
                && (m.equals("GET") || m.equals("PUT"))) {
            return videoPermission(r, user, id.group(1));
        }
        if (m.equals("POST") && (id = match("/api/v1/pad/sessions/([^/]+)/authorization-request", p)) != null) {
            return padAuthorisationRequest(r, user, id.group(1));
        }
        if (m.equals("PUT") && (id = match("/api/v1/pad/sessions/([^/]+)/confirm", p)) != null) {
            return padConfirm(user, id.group(1));
        }
        if (m.equals("DELETE") && (id = match("/api/v1/pad/sessions/([^/]+)", p)) != null) {
            return padDelete(user, id.group(1));
        }
        if (m.equals("GET") && p.equals("/api/v1/invitations/notices/pending")) return notices(user, "pending");
        if (m.equals("GET") && p.equals("/api/v1/invitations/notices/removed")) return notices(user, "removed");
        if (m.equals("POST") && p.equals("/api/v1/invitations/respond")) return respond(r, user);
        if (m.equals("DELETE") && (id = match("/api/v1/invitations/notices/([^/]+)/feedback", p)) != null) {
            return removalFeedback(user, id.group(1));
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private static User userFor(String phone) {
        return usersByPhone.computeIfAbsent(phone, number -> new User(nextUserId++, number));
    }

    /** One phone sign-in per account: a new one ends the last. */
    private static String signIn(User user) {
        if (user.phoneToken != null) {
            tokens.remove(user.phoneToken);
        }
        user.phoneToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.phoneToken, user);
        return user.phoneToken;
    }

    private static JsonObject loginReply(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", signIn(user));
        data.addProperty("userid", user.id);
        data.addProperty("token_expiration_time", "");
        data.addProperty("openid", user.openId);
        return envelope(OK, "登录成功", data);
    }

    /** null when the number and code pass; the refusal otherwise. */
    private static JsonObject checkCode(String phone, String code) {
        if (phone.isEmpty()) {
            return refuse(REFUSED, "请输入手机号");
        }
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return refuse(REFUSED, "验证码错误");
        }
        return null;
    }

    private static JsonObject smsCode(Request r) {
        String phone = r.get("mobile");
        if (phone.isEmpty()) {
            return refuse(REFUSED, "请输入手机号");
        }
        if (!MOBILE.matcher(phone).matches()) {
            return refuse(REFUSED, "请输入正确的手机号");
        }
        smsCodes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
        return envelope(OK, "验证码已发送", null);
    }

    private static JsonObject smsLogin(Request r) {
        String phone = r.get("mobile");
        JsonObject refusal = checkCode(phone, r.get("code"));
        if (refusal != null) {
            return refusal;
        }
        smsCodes.remove(phone);
        return loginReply(userFor(phone));
    }

    private static JsonObject weChatLogin(Request r) {
        String openId = weChatCodes.remove(r.get("code"));
        if (openId == null) {
            return refuse(REFUSED, "微信授权失败，请重试");
        }
        for (User user : usersByPhone.values()) {
            if (user.openId.equals(openId)) {
                return loginReply(user);
            }
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        weChatTickets.put(ticket, openId);
        JsonObject data = new JsonObject();
        data.addProperty("openid", openId);
        data.addProperty("access_token", ticket);
        return envelope(WECHAT_NOT_BOUND, "请绑定手机号", data);
    }

    private static JsonObject weChatBindingCheck(Request r) {
        User user = usersByPhone.get(r.get("mobile"));
        JsonObject data = new JsonObject();
        data.addProperty("is_bind", user != null && !user.openId.isEmpty());
        return ok(data);
    }

    private static JsonObject weChatBindMobile(Request r) {
        String phone = r.get("mobile");
        JsonObject refusal = checkCode(phone, r.get("code"));
        if (refusal != null) {
            return refusal;
        }
        String openId = r.get("openid");
        if (openId.isEmpty() || !openId.equals(weChatTickets.get(r.get("access_token")))) {
            return refuse(REFUSED, "微信授权已失效，请重新登录");
        }
        User user = usersByPhone.get(phone);
        if (user != null && !user.openId.isEmpty() && !user.openId.equals(openId)) {
            return refuse(WECHAT_BIND_CONFLICT, "该手机号已绑定其他微信");
        }
        user = userFor(phone);
        user.openId = openId;
        smsCodes.remove(phone);
        weChatTickets.remove(r.get("access_token"));
        return loginReply(user);
    }

    private static JsonObject profile(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("city", "");
        info.addProperty("head_img", "");
        info.addProperty("city_name", "");
        info.addProperty("cloud_info", "");
        info.addProperty("username", "");
        info.addProperty("wx_openid", user.openId);
        info.addProperty("mobile", user.phone);
        info.addProperty("grade_phase", "");
        info.addProperty("school_name", "");
        info.addProperty("gender", "");
        info.addProperty("birthday", "");
        SettingsArea.fillProfile(user, info);
        // The app keeps the user fields of data as its user_info.
        return ok(info);
    }

    /** Ends every sign-in of the account, its pads' sessions and its lamps' shares. */
    private static JsonObject deleteUser(User user) {
        tokens.values().removeIf(owner -> owner == user);
        padSessions.values().removeIf(session -> session.user == user);
        for (String deviceId : new ArrayList<>(user.deviceTypes.keySet())) {
            if (user.deviceTypes.get(deviceId) == 1) {
                devices.remove(deviceId);
                for (User other : usersByPhone.values()) {
                    other.deviceTypes.remove(deviceId);
                }
            }
        }
        invitations.values().removeIf(i -> i.invitee == user || i.device.owner == user);
        usersByPhone.remove(user.phone);
        smsCodes.remove(user.phone);
        return envelope(OK, "注销成功", null);
    }

    // ---------------------------------------------------------------- lamps

    private static PadSession padSessionOf(String token) {
        for (PadSession session : padSessions.values()) {
            if (token.equals(session.token)) {
                return session;
            }
        }
        return null;
    }

    private static JsonObject deviceJson(Device device, int type, User user) {
        boolean shared = false;
        int viewPosture = 1;
        for (Invitation invitation : invitations.values()) {
            boolean accepted = invitation.device == device && invitation.state.equals("accepted");
            shared |= accepted;
            if (accepted && invitation.invitee == user) {
                viewPosture = invitation.viewPosture;
            }
        }
        String padSession = "";
        String padName = "";
        for (PadSession session : padSessions.values()) {
            if (session.device == device && session.token != null) {
                padSession = session.id;
                padName = session.pad.get("padName");
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("backend_device_id", device.backendId);
        item.addProperty("hardware_version", "1.0.0");
        item.addProperty("status", 1);
        item.addProperty("title", device.title);
        item.addProperty("device_id", device.deviceId);
        item.addProperty("type", type);
        item.addProperty("is_online", Lamp.online(device.deviceId) ? 1 : 0);
        item.addProperty("is_share", shared ? 1 : 0);
        item.addProperty("is_banding", !padSession.isEmpty());
        item.addProperty("session_id", padSession);
        item.addProperty("banding_title", padName);
        item.addProperty("share_view_posture", viewPosture);
        item.addProperty("is_vip", device.vip);
        return item;
    }

    /** A pad sees only the lamp it was authorised for. */
    private static JsonObject deviceList(User user, String token) {
        JsonArray list = new JsonArray();
        PadSession pad = padSessionOf(token);
        if (pad != null) {
            list.add(deviceJson(pad.device, user.deviceTypes.getOrDefault(pad.device.deviceId, 0), user));
        } else {
            for (Map.Entry<String, Integer> entry : user.deviceTypes.entrySet()) {
                list.add(deviceJson(devices.get(entry.getKey()), entry.getValue(), user));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The user's lamp, or null. */
    static Device lampOf(User user, String deviceId) {
        return user.deviceTypes.containsKey(deviceId) ? devices.get(deviceId) : null;
    }

    private static JsonObject deviceInfo(User user, String deviceId) {
        Device device = lampOf(user, deviceId);
        if (device == null) {
            return refuse(NOT_FOUND, "设备不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceid", device.deviceId);
        data.addProperty("ai_posture", 0);
        data.addProperty("ai_focus", "");
        data.addProperty("devicetype", device.type);
        data.addProperty("sensor", 0);
        return ok(data);
    }

    private static JsonObject vipInfo(User user, String deviceId) {
        Device device = lampOf(user, deviceId);
        if (device == null) {
            return refuse(NOT_FOUND, "设备不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", device.title);
        info.addProperty("is_vip", device.vip);
        JsonObject data = new JsonObject();
        data.add("info", info);
        return ok(data);
    }

    /** Anyone sharing the lamp may read the setting; only its owner may change it. */
    private static JsonObject videoPermission(Request r, User user, String deviceId) {
        Device device = lampOf(user, deviceId);
        if (device == null) {
            return refuse(NOT_FOUND, "设备不存在");
        }
        if (r.method.equals("PUT")) {
            String permission = r.get("permission");
            if (device.owner != user) {
                return refuse(FORBIDDEN, "您无相关权限");
            }
            if (!permission.equals("0") && !permission.equals("1")) {
                return refuse(REFUSED, "参数错误");
            }
            device.videoPermission = Integer.parseInt(permission);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceID", device.deviceId);
        data.addProperty("queryField", "video");
        data.addProperty("permission", device.videoPermission);
        return ok(data);
    }

    // ---------------------------------------------------------------- pad sessions

    private static JsonObject newPadSession(Request r) {
        // The parent phone's scanner takes only codes of the form rm...ango.
        String id = "rm" + UUID.randomUUID().toString().replace("-", "") + "ango";
        Map<String, String> pad = new LinkedHashMap<>();
        for (String key : new String[]{"padIp", "padIpPortch0", "padIpPortch1", "padIpPortch2", "macAddress", "padName"}) {
            pad.put(key, r.get(key));
        }
        PadSession session = new PadSession(id, pad);
        padSessions.put(id, session);
        return ok(padSessionJson(session));
    }

    private static JsonObject padSessionJson(PadSession session) {
        JsonObject data = new JsonObject();
        data.addProperty("session_id", session.id);
        data.addProperty("status", session.status);
        data.addProperty("token", session.token);
        for (Map.Entry<String, String> entry : session.pad.entrySet()) {
            data.addProperty(entry.getKey(), entry.getValue());
        }
        return data;
    }

    /** 101013 until a parent phone has confirmed the session (and after it is cancelled). */
    private static JsonObject padSession(String id) {
        PadSession session = padSessions.get(id);
        if (session == null || session.token == null) {
            return refuse(NOT_AUTHORISED, "等待家长授权");
        }
        JsonObject data = padSessionJson(session);
        data.addProperty("device_id", session.device.deviceId);
        data.addProperty("user_id", String.valueOf(session.user.id));
        data.addProperty("backend_device_id", String.valueOf(session.device.backendId));
        data.addProperty("title", session.device.title);
        data.addProperty("banding", false);
        return ok(data);
    }

    private static JsonObject padAuthorisationRequest(Request r, User user, String id) {
        PadSession session = padSessions.get(id);
        if (session == null) {
            return refuse(NOT_FOUND, "二维码已失效，请刷新后重试");
        }
        if (session.token != null) {
            return refuse(REFUSED, "该平板已授权");
        }
        Device device = lampOf(user, r.get("device_id"));
        if (device == null) {
            return refuse(FORBIDDEN, "无权授权该设备");
        }
        session.user = user;
        session.device = device;
        session.status = "pending";
        JsonObject data = new JsonObject();
        data.addProperty("status", session.status);
        return ok(data);
    }

    private static void confirmPad(PadSession session) {
        session.status = "authorized";
        session.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(session.token, session.user);
    }

    private static JsonObject padConfirm(User user, String id) {
        PadSession session = padSessions.get(id);
        if (session == null || session.user != user || !session.status.equals("pending")) {
            return refuse(REFUSED, "授权请求不存在或已过期");
        }
        confirmPad(session);
        JsonObject data = new JsonObject();
        data.addProperty("status", "success");
        return ok(data);
    }

    /** The parent phone, or the pad itself, ends the session; the pad's token dies with it. */
    private static JsonObject padDelete(User user, String id) {
        PadSession session = padSessions.get(id);
        if (session == null || session.user != user) {
            return refuse(NOT_FOUND, "授权不存在");
        }
        padSessions.remove(id);
        if (session.token != null) {
            tokens.remove(session.token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", "success");
        data.addProperty("message", "已取消授权");
        return ok(data);
    }

    // ---------------------------------------------------------------- invitations

    private static String nickname(User user) {
        return user.phone.length() == 11 ? user.phone.substring(0, 3) + "****" + user.phone.substring(7) : user.phone;
    }

    /** Open invitations ("pending") or unacknowledged removals ("removed"), grouped by lamp. */
    private static JsonObject notices(User user, String state) {
        JsonObject data = new JsonObject();
        for (Invitation invitation : invitations.values()) {
            if (invitation.invitee != user || !invitation.state.equals(state) || invitation.removalAcknowledged) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", invitation.id);
            item.addProperty("title", invitation.device.title);
            item.addProperty("invite_nickname", nickname(invitation.device.owner));
            String key = invitation.device.deviceId;
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
            data.getAsJsonArray(key).add(item);
        }
        return ok(data);
    }

    private static Invitation invitationOf(User user, String id) {
        try {
            Invitation invitation = invitations.get(Integer.parseInt(id));
            return invitation != null && invitation.invitee == user ? invitation : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** opt 1 accepts (the lamp joins the user's list as shared); anything else declines. */
    private static JsonObject respond(Request r, User user) {
        Invitation invitation = invitationOf(user, r.get("invite_id"));
        if (invitation == null || !invitation.state.equals("pending")) {
            return refuse(NOT_FOUND, "邀请不存在或已处理");
        }
        boolean accept = r.get("opt").equals("1");
        invitation.state = accept ? "accepted" : "refused";
        if (accept) {
            user.deviceTypes.putIfAbsent(invitation.device.deviceId, 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("invite_id", invitation.id);
        data.addProperty("state", invitation.state);
        return envelope(OK, accept ? "已接受邀请" : "已拒绝邀请", data);
    }

    private static JsonObject removalFeedback(User user, String id) {
        Invitation invitation = invitationOf(user, id);
        if (invitation == null || !invitation.state.equals("removed")) {
            return refuse(NOT_FOUND, "通知不存在");
        }
        invitation.removalAcknowledged = true;
        return envelope(OK, "success", null);
    }
}
