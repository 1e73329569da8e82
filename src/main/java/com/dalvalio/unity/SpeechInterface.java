/*
 * Callbacks SpeechUntil raises when synthesized speech starts, finishes, stops or fails.
 */
package com.dalvalio.unity;

public interface SpeechInterface {
    void onSpeechStart();
    void onSpeechFinish(String utteranceId);
    void onSpeechStop();
    void onSpeechError(String utteranceId,String e);
}
