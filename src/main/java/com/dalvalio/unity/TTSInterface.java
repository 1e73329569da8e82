/*
 * Contract for speaking a given text and stopping current speech.
 */
package com.dalvalio.unity;

public interface TTSInterface {
    void playText(String text);
    void stopSpeak();
}
