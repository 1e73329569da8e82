// Stand-in for a lamp during set-up, written for this project: a device that reads the app's Wi-Fi QR code and reports over MQTT that it is on the network.
package lampserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The lamp's camera reads the QR code the app shows ("WIFI:T:WPA;P:...;S:...;IP:...;U:&lt;user id&gt;;"),
 * joins that network, and tells the app's user topic that it is networked and online, as the cloud
 * relays it. The lamp is then known to the server (binding check, bind).
 */
public final class SetupLamp {
    private SetupLamp() {
    }

    /** The lamp scanned the QR text: publishes its networked and online messages; false when the text is no Wi-Fi set-up code. */
    public static boolean scan(String qrText, String deviceId) {
        Map<String, String> fields = new HashMap<>();
        if (qrText == null || !qrText.startsWith("WIFI:")) {
            return false;
        }
        for (String part : qrText.substring(5).split(";")) {
            int colon = part.indexOf(':');
            if (colon > 0) {
                fields.put(part.substring(0, colon), part.substring(colon + 1));
            }
        }
        String userId = fields.get("U");
        String ssid = fields.get("S");
        if (userId == null || userId.isEmpty() || ssid == null || ssid.isEmpty() || ssid.equals("null")) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (LampServer.LOCK) {
            DeviceArea.online.put(deviceId, now);
        }
        JsonObject networked = new JsonObject();
        networked.addProperty("device_id", deviceId);
        networked.addProperty("last_login_time", String.valueOf(now / 1000));
        networked.addProperty("ip", "");
        networked.addProperty("status", "online");
        JsonObject message = new JsonObject();
        message.addProperty("event", "device_network");
        message.addProperty("data", networked.toString());
        LampServer.publish("app/pub/" + userId, message.toString());

        JsonObject status = new JsonObject();
        status.addProperty("device_id", deviceId);
        status.addProperty("status", "online");
        status.addProperty("timestamp", now);
        LampServer.publish("device/status", status.toString());
        return true;
    }
}
