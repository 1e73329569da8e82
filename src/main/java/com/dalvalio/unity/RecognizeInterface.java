/*
 * Callbacks that RecognizeUntil raises for each recognition event it handles.
 */
package com.dalvalio.unity;

public interface RecognizeInterface {
    void onAsrReady();
    void onAsrBegin();
    void onAsrFinish();
    void onAsrPartial(String s);
    void onAsrFinalPartial(String s);
}
