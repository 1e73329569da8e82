// Stand-in for the speech synthesis SDK, written for this project: the engine mode.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
