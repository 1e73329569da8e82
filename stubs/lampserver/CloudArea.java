// Part of the server stand-in (see LampServer), written for this project: the cloud space and cloud recordings.
package lampserver;

import com.google.gson.JsonObject;

final class CloudArea {
    private CloudArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
