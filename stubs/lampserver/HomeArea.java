// Part of the server stand-in (see LampServer), written for this project: the home screens: live streams, the lamp's status polling, banners, app updates.
package lampserver;

import com.google.gson.JsonObject;

final class HomeArea {
    private HomeArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
