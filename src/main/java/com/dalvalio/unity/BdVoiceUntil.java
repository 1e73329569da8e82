/*
 * Gives a Unity bridge one entry point for wake-word detection, speech synthesis and speech
 * recognition, plus a runtime permission request. init() builds a single instance whose
 * constructor creates the three helper singletons and keeps their references. Each public method
 * forwards to its helper only when that reference is non-null. Callers must use init() first, then
 * the initX methods with credentials, and only then the start and stop methods. Before init(),
 * getInstance() returns null.
 */
package com.dalvalio.unity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

//此类是Unity3D和安卓的交互类，以及是对于其它工具类的调用
public class BdVoiceUntil {

    /**
     * Set once by init() and never replaced, so every caller shares the same helpers.
     */
    private static volatile BdVoiceUntil instance;

    Application application;

    public RecognizeUntil recognizeUntil;
    public WakeUpUntil wakeUpUntil;
    public SpeechUntil speechUntil;

    /**
     * Double-checked creation: only the first call builds the instance, and later calls with
     * another application or type are ignored.
     */
    public static void init(Application application,int type) {
        if (instance == null) {
            synchronized (WakeUpUntil.class) {
                if (instance == null) {
                    instance = new BdVoiceUntil(application,type);
                }
            }
        }
    }
    public static BdVoiceUntil getInstance() {
        return instance;
    }

    /**
     * Each helper's init must run before its getInstance, or the stored reference would be null.
     * The type goes only to SpeechUntil, where 0 is the only value that enables synthesis.
     */
    private BdVoiceUntil(Application application,int speechType){
        this.application=application;
        WakeUpUntil.init(application);
        wakeUpUntil=WakeUpUntil.getInstance();
        SpeechUntil.init(application,speechType);
        speechUntil=SpeechUntil.getInstance();
        RecognizeUntil.init(application);
        recognizeUntil=RecognizeUntil.getInstance();
    }

    public void initWakeUp(String appId,WakeUpInterface wakeUpInterface){
        if (wakeUpUntil!=null) {
            wakeUpUntil.initWakeUp(appId,wakeUpInterface);
        }
    }
    /**
     * Same as the overload below, with speaker id 0.
     */
    public void initSpeech(String appId, String appKey, String secretKey,SpeechInterface speechInterface){
        if (speechUntil!=null) {
            speechUntil.initSpeech(appId, appKey, secretKey,0,speechInterface);
        }
    }
    /**
     * SpeechUntil clamps a speakerId outside 0..3 to 0.
     */
    public void initSpeech(String appId, String appKey, String secretKey,int speakerId, SpeechInterface speechInterface){
        if (speechUntil!=null) {
            speechUntil.initSpeech(appId, appKey, secretKey, speakerId, speechInterface);
        }
    }
    public void initRecognize(String appId, String appKey, String secretKey,RecognizeInterface recognizeInterface){
        if (recognizeUntil!=null) {
            recognizeUntil.initRecognition(appId, appKey, secretKey,recognizeInterface);
        }
    }

    public void startWakeUp(WakeUpInterface wakeUpInterface){
        if (wakeUpUntil!=null) {
            wakeUpUntil.triggerWakeup(wakeUpInterface);
        }
    }
    public void stopWakeUp(){
        if (wakeUpUntil!=null) {
            wakeUpUntil.stopWakeUp();
        }
    }
    public void startSpeech(String stringText, SpeechInterface speechInterface){
        if (speechUntil!=null) {
            speechUntil.startTTS(stringText, speechInterface);
        }
    }
    /**
     * Returns -2 when there is no synthesis helper, -1 when SpeechUntil was never initialised, and
     * otherwise the engine's own stop result.
     */
    public int stopSpeech(){
        if (speechUntil!=null) {
            return speechUntil.stopTTS();
        }
        return -2;
    }

    public void startRecognize(RecognizeInterface recognizeInterface){
        if (recognizeUntil!=null) {
            recognizeUntil.startRecognize(recognizeInterface);
        }
    }
    public void stopRecognize(){
        if (recognizeUntil!=null) {
            recognizeUntil.stopRecognize();
        }
    }
    public void cancelRecognize(){
        if (recognizeUntil!=null) {
            recognizeUntil.cancelRecognize();
        }
    }



    /**
     * Asks only for the permissions not yet granted. When all are granted, nothing happens. The
     * result reaches the Activity's permission callback tagged with requestCode. A non-Activity
     * context cannot request, so the user only gets a toast.
     */
    public void initPermission(Context context,int requestCode) {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized exactly to the list, so toArray fills it instead of allocating
        // another.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            if(context instanceof Activity){
                ActivityCompat.requestPermissions((Activity) context, toApplyList.toArray(tmpList), requestCode);
            }else {
               //权限未获取
                Toast.makeText(context, "暂未获取到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static int add(int a, int b) {
        return a + b;
    }

}
