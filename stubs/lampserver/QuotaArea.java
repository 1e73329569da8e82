// Part of the server stand-in (see LampServer), written for this project: the AI quota of a lamp.
package lampserver;

import com.google.gson.JsonObject;

final class QuotaArea {
    private QuotaArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
