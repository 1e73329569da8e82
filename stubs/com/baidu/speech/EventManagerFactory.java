// Stand-in for the speech SDK, written for this project: engines that report speech recognition and wake-up as unavailable.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No recogniser or wake-up model is available here. A started session ends about a second later
 * with an error event in the engine's usual shape ("asr.finish" then "asr.exit" for recognition,
 * "wp.data" with a non-zero errorCode for wake-up); stop and cancel end it at once.
 */
public final class EventManagerFactory {
    private static final long SESSION_MS = 1000;
    private static final String UNAVAILABLE = "speech service is not available";

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Engine(name);
    }

    private static final class Engine implements EventManager {
        private final String kind;
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable sessionEnd = this::endWithError;

        Engine(String kind) {
            this.kind = kind;
        }

        @Override
        public void registerListener(EventListener listener) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            handler.removeCallbacks(sessionEnd);
            if (name.endsWith(".start")) {
                handler.postDelayed(sessionEnd, SESSION_MS);
            } else if ("asr.stop".equals(name)) {
                post("asr.finish", "{\"error\":0,\"desc\":\"stopped\"}");
                post("asr.exit", null);
            } else if (name.endsWith(".cancel") || name.endsWith(".stop")) {
                post(kind + ".exit", null);
            }
        }

        private void endWithError() {
            if ("wp".equals(kind)) {
                dispatch("wp.data", "{\"errorCode\":-1,\"errorDesc\":\"" + UNAVAILABLE + "\"}");
            } else {
                dispatch(kind + ".finish", "{\"error\":-1,\"sub_error\":-1,\"desc\":\"" + UNAVAILABLE + "\"}");
                dispatch(kind + ".exit", null);
            }
        }

        private void post(String event, String params) {
            handler.post(() -> dispatch(event, params));
        }

        private void dispatch(String event, String params) {
            for (EventListener l : listeners) l.onEvent(event, params, null, 0, 0);
        }
    }
}
