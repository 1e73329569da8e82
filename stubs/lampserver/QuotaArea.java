// Part of the server stand-in (see LampServer), written for this project: the AI quota of a lamp.
package lampserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public final class QuotaArea {
    /** Free AI uses a lamp without the paid plan starts with. */
    static final int FREE_USES = 3;
    /** device_id to the AI uses it has left, for lamps whose count has changed. */
    private static final Map<String, Integer> usesLeft = new HashMap<>();

    private QuotaArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        Matcher id = LampServer.match("/api/v1/devices/([^/]+)/ai-quota", r.path);
        if (id == null || !r.method.equals("GET")) {
            return null;
        }
        if (user == null) {
            return LampServer.signedOut();
        }
        LampServer.Device device = LampServer.lampOf(user, id.group(1));
        if (device == null) {
            return LampServer.refuse(LampServer.NOT_FOUND, "设备不存在");
        }
        // A lamp with the paid plan has no limit; otherwise each allowed check uses one of its free uses.
        if (!device.vip) {
            int left = usesLeft.getOrDefault(device.deviceId, FREE_USES);
            if (left <= 0) {
                return LampServer.refuse(LampServer.FORBIDDEN, "AI使用次数用完");
            }
            usesLeft.put(device.deviceId, left - 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("allowUseCut", true);
        data.addProperty("device_id", device.deviceId);
        return LampServer.ok(data);
    }

    /** Test hook: sets how many free AI uses the lamp has left. */
    public static void setUsesLeft(String deviceId, int uses) {
        synchronized (LampServer.LOCK) {
            usesLeft.put(deviceId, uses);
        }
    }

    static void reset() {
        usesLeft.clear();
    }
}
