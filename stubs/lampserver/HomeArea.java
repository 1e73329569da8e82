// Part of the server stand-in (see LampServer), written for this project: the home screens: live streams, the lamp's status polling, banners, app updates.
package lampserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class HomeArea {
    private HomeArea() {
    }

    private static final List<JsonObject> banners = new ArrayList<>();
    private static JsonObject release;

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        String p = r.path;
        String m = r.method;
        Matcher id;
        if (m.equals("GET") && p.equals("/api/v1/ads/banners")) return banners();
        if (m.equals("GET") && p.equals("/api/v1/app/updates/android")) return appUpdate(r);
        boolean mine = p.equals("/v1/device/polling") || p.startsWith("/api/v1/streams/");
        if (!mine) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        if (m.equals("POST") && p.equals("/v1/device/polling")) {
            LampServer.Device device = LampServer.lampOf(user, r.get("deviceId"));
            return device == null ? LampServer.refuse(LampServer.NOT_FOUND, "设备不存在") : LampServer.ok(Lamp.polled(device));
        }
        if (m.equals("GET") && (id = LampServer.match("/api/v1/streams/([^/]+)", p)) != null) {
            return stream(user, id.group(1));
        }
        return null;
    }

    /** The play addresses of the lamp with this backend id: channel 0 (the desk) and channel 1 (the second camera). */
    private static JsonObject stream(LampServer.User user, String backendId) {
        LampServer.Device device = null;
        for (String deviceId : user.deviceTypes.keySet()) {
            LampServer.Device candidate = LampServer.devices.get(deviceId);
            if (candidate != null && String.valueOf(candidate.backendId).equals(backendId)) {
                device = candidate;
            }
        }
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        JsonObject data = new JsonObject();
        data.add("playUrlsNCh0", playUrls(device, 0));
        data.add("playUrlsNCh1", playUrls(device, 1));
        data.addProperty("portalHlsUrl", "");
        data.addProperty("portalRtcUrl", "");
        data.addProperty("onlineState", Lamp.isStreaming(device.deviceId));
        data.addProperty("disabled", device.videoPermission == 0);
        data.addProperty("publishUrlExpired", 0);
        return LampServer.ok(data);
    }

    private static JsonObject playUrls(LampServer.Device device, int channel) {
        JsonObject urls = new JsonObject();
        urls.addProperty("rtmp", Lamp.playUrl(device.deviceId, channel));
        urls.addProperty("flv", "");
        urls.addProperty("hls", "");
        urls.addProperty("webrtc", "");
        return urls;
    }

    /** Banners grouped under one key, as the app reads them. */
    private static JsonObject banners() {
        JsonArray list = new JsonArray();
        banners.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("home", list);
        return LampServer.ok(data);
    }

    /** The published release, or (none published) the version asking, which means no update. */
    private static JsonObject appUpdate(LampServer.Request r) {
        JsonObject data = new JsonObject();
        if (release != null) {
            data = release.deepCopy();
        } else {
            data.addProperty("content", "");
            data.addProperty("latest_version", r.get("version"));
            data.addProperty("update", 0);
            data.addProperty("url", "");
            data.addProperty("force_update", false);
        }
        return LampServer.ok(data);
    }

    static void reset() {
        banners.clear();
        release = null;
        Lamp.reset();
    }

    // ---------------------------------------------------------------- test hooks

    /** A banner: type web_page (opens url) or third_party_app (appType jd or douyin, with its product id). */
    public static void addBanner(String imageUrl, String type, String url, String appType, String productId) {
        synchronized (LampServer.LOCK) {
            JsonObject android = new JsonObject();
            android.addProperty("product_id", productId);
            android.addProperty("app_type", appType);
            JsonObject banner = new JsonObject();
            banner.addProperty("image_url", imageUrl);
            banner.addProperty("type", type);
            banner.addProperty("url", url);
            banner.add("android", android);
            banners.add(banner);
        }
    }

    /** Publishes a newer app build; the APK bytes are then downloadable from the returned url. */
    public static String publishRelease(String version, String content, boolean force, byte[] apk) {
        synchronized (LampServer.LOCK) {
            String path = "/downloads/app-" + version + ".apk";
            LampServer.files.put(path, apk);
            release = new JsonObject();
            release.addProperty("content", content);
            release.addProperty("latest_version", version);
            release.addProperty("update", 1);
            release.addProperty("url", "https://api.lamp.example" + path);
            release.addProperty("force_update", force);
            return "https://api.lamp.example" + path;
        }
    }
}
