// Stand-in for the lamp, a device, written for this project: it listens on the server stand-in's MQTT broker for the
// app's app_stream_notify and answers device_stream on the app's app/pub/<user id> topic, as the app's MainViewModel expects,
// and serves its live stream at live.stream.example.
package lampserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Every lamp the server knows runs this: it streams to the server while an app watches (app_stream_notify status 1)
 * and its video permission (or the notice's video_switch 1, sent as the owner switches video on) allows it, and
 * stops on status 0. A person sits at the
 * lamp (head_det 1) and its MQTT link is up (mqtt_status 1) unless a test says otherwise.
 */
public final class Lamp {
    private Lamp() {
    }

    private static final class State {
        boolean streaming;
        boolean person = true;
        boolean updating;
        boolean mqttLink = true;
        String watcher;
    }

    private static final Map<String, State> states = new HashMap<>();

    /** Registers the lamps on the broker; called when the broker starts. */
    static void attach(Server broker) {
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "lamp";
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                try {
                    if (message.getTopicName().startsWith("app/sub/")) {
                        heard(message.getPayload().toString(StandardCharsets.UTF_8));
                    }
                } catch (RuntimeException e) {
                    System.err.println("lamp: unreadable message: " + e);
                } finally {
                    super.onPublish(message);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    private static void heard(String payload) {
        JsonObject message = JsonParser.parseString(payload).getAsJsonObject();
        if (!message.has("event") || !message.get("event").getAsString().equals("app_stream_notify")) {
            return;
        }
        JsonObject data = message.getAsJsonObject("data");
        String deviceId = data.get("device_id").getAsString();
        String userId = data.get("user_id").getAsString();
        int status = data.get("status").getAsInt();
        int videoSwitch = data.has("video_switch") ? data.get("video_switch").getAsInt() : -1;
        String reply;
        synchronized (LampServer.LOCK) {
            LampServer.Device device = LampServer.devices.get(deviceId);
            if (device == null) {
                return;
            }
            State state = state(deviceId);
            state.watcher = userId;
            boolean allowed = videoSwitch == 1 || device.videoPermission == 1;
            state.streaming = status == 1 && allowed && !state.updating;
            reply = deviceStream(device, state);
        }
        LampServer.publish("app/pub/" + userId, reply);
    }

    private static State state(String deviceId) {
        return states.computeIfAbsent(deviceId, id -> new State());
    }

    private static String deviceStream(LampServer.Device device, State state) {
        JsonObject data = new JsonObject();
        data.addProperty("stream_status", state.streaming ? 1 : 0);
        data.addProperty("device_id", device.deviceId);
        data.addProperty("video_watch", device.videoPermission);
        data.addProperty("head_det", state.person ? 1 : 0);
        data.addProperty("update_state", state.updating ? 1 : 0);
        data.addProperty("mqtt_status", state.mqttLink ? 1 : 0);
        JsonObject message = new JsonObject();
        message.addProperty("event", "device_stream");
        message.add("data", data);
        return message.toString();
    }

    /** What the lamp reports to the polling endpoint (/v1/device/polling). */
    static JsonObject polled(LampServer.Device device) {
        State state = state(device.deviceId);
        JsonObject data = new JsonObject();
        data.addProperty("device_stream_status", state.streaming ? 1 : 0);
        data.addProperty("video_watch", device.videoPermission);
        data.addProperty("device_head_det", state.person ? 1 : 0);
        data.addProperty("update_state", state.updating ? 1 : 0);
        return data;
    }

    /**
     * Where the lamp's channel (0 the desk, 1 the second camera) plays from. The lamp films nothing here: the stream
     * it pushes is silent sound (8 kHz mono PCM in a WAV file) that goes on for as long as the app reads it, which the
     * app's player opens, buffers and plays like the real stream.
     */
    static String playUrl(String deviceId, int channel) {
        return "https://live.stream.example/live/" + deviceId + "/ch" + channel + ".wav";
    }

    private static HttpsServer streams;

    /**
     * Serves the live streams where the hosts setting sends live.stream.example, once: LampServer.stop leaves it
     * running, since closing a stream whose player has stopped reading would wait for that player.
     */
    static synchronized void serveStreams(SSLContext tls) throws IOException {
        if (streams != null) {
            return;
        }
        streams = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("live.stream.example"), 443), 0);
        streams.setHttpsConfigurator(new HttpsConfigurator(tls));
        streams.createContext("/live/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, 0); // chunked: a live stream has no length
            try (OutputStream out = exchange.getResponseBody()) {
                stream(out);
            } catch (IOException hungUp) {
                // The player stopped watching.
            }
        });
        streams.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "lamp-stream");
            thread.setDaemon(true);
            return thread;
        }));
        streams.start();
    }

    /**
     * Writes a live stream: a WAV header that announces the longest sound it can (about 37 hours), then silence until
     * the player hangs up. Writing blocks while the player's buffer is full, so the stream keeps pace with playback.
     */
    private static void stream(OutputStream out) throws IOException {
        int bytes = Integer.MAX_VALUE - 1;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
        out.write(wav.array());
        byte[] second = new byte[16000];
        while (true) {
            out.write(second);
            out.flush();
        }
    }

    /** Whether the lamp is connected to the server (its MQTT link is up). */
    static boolean online(String deviceId) {
        return state(deviceId).mqttLink;
    }

    static void reset() {
        states.clear();
    }

    // ---------------------------------------------------------------- test hooks

    /** Whether the lamp is pushing its video to the server now. */
    public static boolean isStreaming(String deviceId) {
        synchronized (LampServer.LOCK) {
            return state(deviceId).streaming;
        }
    }

    /**
     * Changes what the lamp senses (a person at the desk, a firmware update, its MQTT link) and, as the device
     * does, tells the app that last watched it.
     */
    public static void change(String deviceId, boolean person, boolean updating, boolean mqttLink) {
        String reply;
        String watcher;
        synchronized (LampServer.LOCK) {
            State state = state(deviceId);
            state.person = person;
            state.updating = updating;
            state.mqttLink = mqttLink;
            if (updating) {
                state.streaming = false;
            }
            watcher = state.watcher;
            reply = deviceStream(LampServer.devices.get(deviceId), state);
        }
        if (watcher != null) {
            LampServer.publish("app/pub/" + watcher, reply);
        }
    }
}
