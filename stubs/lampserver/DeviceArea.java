// Part of the server stand-in (see LampServer), written for this project: lamp set-up, lamp management and family sharing.
package lampserver;

import com.google.gson.JsonObject;

final class DeviceArea {
    private DeviceArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
