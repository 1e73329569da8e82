/*
 * Configures a speech synthesizer and plays text through it. initSpeech runs only when the type
 * given at construction is 0. It stores the callback, sets credentials, speaker, mix mode, volume
 * and speed, starts the engine in mixed mode and registers a listener. startTTS splits long text
 * into 59-character chunks and queues each one, using its own text as the utterance id. It records
 * the last chunk in lastText, so the listener reports finish only once for the whole text. stopTTS
 * clears lastText, reports a stop and then stops the engine.
 */
package com.dalvalio.unity;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

public class SpeechUntil {

    private static volatile SpeechUntil instance;

    Application application;

    SpeechInterface mSpeechInterface;//监听接口


    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Utterance id of the final queued chunk. Empty means no finish should be reported; startTTS
     * and stopTTS clear it.
     */
    String lastText="";

    /**
     * Fixed at construction. Any value other than 0 leaves mSpeechSynthesizer null, so startTTS
     * and stopTTS report it as uninitialised.
     */
    private int type;

    private SpeechUntil(Application application,int type) {
        this.application=application;
        this.type=type;
    }

    protected static void init(Application application,int type) {
        if (instance == null) {
            synchronized (SpeechUntil.class) {
                if (instance == null) {
                    instance = new SpeechUntil(application,type);
                }
            }
        }
    }
    protected static SpeechUntil getInstance() {
        return instance;
    }

    protected void initSpeech(String appId, String appKey, String secretKey,int speakerId, SpeechInterface speechInterface){
        if (type==0) {
            mSpeechInterface=speechInterface;
            mSpeechSynthesizer = SpeechSynthesizer.getInstance();
            mSpeechSynthesizer.setContext(application);
            //App ID
            mSpeechSynthesizer.setAppId(appId);
            //apiKey
            mSpeechSynthesizer.setApiKey(appKey, secretKey);
            // Out-of-range ids fall back to the first speaker; for example 5 or -1 becomes 0.
            if (speakerId<0||speakerId>3) {
                speakerId=0;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(speakerId));//设置发声的人声音
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME,"12");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED,"6");
            mSpeechSynthesizer.initTts(TtsMode.MIX);
            mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
                @Override
                public void onSynthesizeStart(String utteranceId) {
                }

                @Override
                public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
                }

                @Override
                public void onSynthesizeFinish(String utteranceId) {
                }

                @Override
                public void onSpeechStart(String utteranceId) {
                    Log.e("Speech","onSpeechStart");
                    // Forwarded for every utterance, so a text split into chunks may report more
                    // than one start.
                    if (mSpeechInterface != null&&application!=null) {
                        mSpeechInterface.onSpeechStart();
                    }
                }

                @Override
                public void onSpeechProgressChanged(String utteranceId, int progress) {

                }

                @Override
                public void onSpeechFinish(String utteranceId) {
                    Log.e("Speech","onSpeechFinish");
                    // Only the final chunk's finish is forwarded. For 130 characters the chunks
                    // are 0-58, 59-117 and 118-129, and only the finish for the third chunk
                    // reaches the callback.
                    if (mSpeechInterface != null && TextUtils.equals(utteranceId,lastText)) {
                        mSpeechInterface.onSpeechFinish(utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId, SpeechError error) {
                    Log.e("Speech","onError");
                    if (mSpeechInterface != null) {
                        // Errors are forwarded for any chunk, with that chunk's id.
                        mSpeechInterface.onSpeechError(utteranceId,error.toString());
                    }
                }
            });
        }

    }
    /**
     * Null or empty text returns before any state changes.
     */
    protected void startTTS(String stringText, SpeechInterface speechInterface){
        if (TextUtils.isEmpty(stringText)) {
            return;
        }
        if (speechInterface!=null) {
            mSpeechInterface=speechInterface;
        }
        // Cleared before queueing, so finishes from chunks still playing from an earlier text are
        // not forwarded.
        lastText="";
        if (mSpeechSynthesizer==null) {
            if (application!=null) {
                Toast.makeText(application,"mSpeechSynthesizer为空，请先调用initSpeech()",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","mSpeechSynthesizer为空，请先调用initSpeech()");
            return;
        }
        // Recurses on the remainder, 59 UTF-16 chars at a time; 130 chars give 59 + 59 + 12. Only
        // the last call sets lastText.
        if (stringText.length()>59) {
            String s1 = stringText.substring(0, 59);
            String s2 = stringText.substring(59);
            mSpeechSynthesizer.speak(s1, s1);
            Log.e("Speech","speak,s1=:"+s1);
            // Passes null so the callback chosen above stays in place.
            startTTS(s2,null);
        }else {
            mSpeechSynthesizer.speak(stringText, stringText);
            Log.e("Speech","speak:"+stringText);
            lastText=stringText;
        }

    }
    /**
     * Returns -1 when there is no synthesizer. onSpeechStop fires before the engine stop, and
     * clearing lastText first stops any pending finish from being reported.
     */
    protected int stopTTS() {
        if (mSpeechSynthesizer==null) {
            if (application!=null) {
                Toast.makeText(application,"mSpeechSynthesizer为空，请先调用initSpeech()",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","mSpeechSynthesizer为空，请先调用initSpeech()");
            return -1;
        }
        lastText="";
        if (mSpeechInterface!=null) {
            mSpeechInterface.onSpeechStop();
        }
        return mSpeechSynthesizer.stop();
    }


}
