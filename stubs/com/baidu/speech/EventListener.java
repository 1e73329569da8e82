// Stand-in for the speech SDK, written for this project: the callback that receives engine events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
