// Part of the server stand-in (see LampServer), written for this project: AI question solving: uploads, recognition, question detection, the tutor, ASR and TTS.
package lampserver;

import com.google.gson.JsonObject;

final class ChatArea {
    private ChatArea() {
    }

    /** null when the path isn't this area's; user is null when no live token came. */
    static JsonObject route(LampServer.Request r, LampServer.User user) {
        return null;
    }

    static void reset() {
    }
}
