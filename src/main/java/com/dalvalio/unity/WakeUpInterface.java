/*
 * Callbacks WakeUpUntil raises for wake-word results, errors, stop and exit.
 */
package com.dalvalio.unity;

public interface WakeUpInterface {
    void onStopWakeUp();
    void onWakeUpExit();
    void onWakeUpSuccess();
    void onWakeUpError(int errorCode);
    void onWakeUpException(Exception e);
}
