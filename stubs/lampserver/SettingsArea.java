// Part of the server stand-in (see LampServer), written for this project: profile, settings, user mode, information pages, feedback and news.
package lampserver;

import com.google.gson.JsonObject;

final class SettingsArea {
    private SettingsArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
