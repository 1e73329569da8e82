// Stand-in for the speech SDK, written for this project: the command channel of a recognition or wake-up engine.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
