/*
 * Drives a speech recognition event manager. initRecognition stores credentials and the callback,
 * then replaces any previous manager with a new "asr" one bound to a single reused listener.
 * startRecognize cancels any running session and sends "asr.start" with a JSON request, delayed
 * 100 ms on the main thread. stopRecognize and cancelRecognize send commands to the same manager.
 * MyEventListener turns engine events into RecognizeInterface calls and extracts best_result from
 * final results. A successful initRecognition must come before startRecognize, which uses asr
 * without a null check.
 */
package com.dalvalio.unity;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizeUntil {
    private static volatile RecognizeUntil instance;
    Application application;
    EventManager asr;
    /**
     * Set only when all three values are non-empty. startRecognize checks them, and release()
     * clears them.
     */
    String appId,appKey,secret;

    
    /**
     * initRecognition always overwrites this, even with null. startRecognize replaces it only with
     * a non-null argument.
     */
    RecognizeInterface recognizeInterface;
    /**
     * Created once and reused across re-initialisations; release() sets it back to null.
     */
    EventListener eventListener;

    /**
     * Bound to the main looper, so the delayed start runs on the main thread whatever thread
     * called startRecognize.
     */
    Handler handler=new Handler(Looper.getMainLooper());
    
    private RecognizeUntil(Application application){
        this.application=application;
    }

    protected static void init(Application application) {
        if (instance == null) {
            synchronized (RecognizeUntil.class) {
                if (instance == null) {
                    instance = new RecognizeUntil(application);
                }
            }
        }
    }
    public static RecognizeUntil getInstance() {
        return instance;
    }

    /**
     * The callback is stored even when the credentials are rejected.
     */
    public void initRecognition(String appId,String appKey,String secret,RecognizeInterface recognizeInterface) {
        this.recognizeInterface=recognizeInterface;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secret)){
            this.appId=appId;
            this.appKey=appKey;
            this.secret=secret;
            // Before building a new manager, the old one is cancelled and the listener removed, so
            // the listener stops getting events from it.
            if (asr!=null && eventListener!=null) {
                asr.send("asr.cancel", null, null, 0, 0);
                asr.unregisterListener(eventListener);
            }
            if (eventListener==null) {
                eventListener=new MyEventListener();
            }
            // A new manager is created on every successful call.
            asr = EventManagerFactory.create(application, "asr");
            asr.registerListener(eventListener);
        }else {
            if (application!=null) {
                Toast.makeText(application,"appId或appKey或secret为空",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","initRecognition:appId或appKey或secret为空，未完成initRecognition()");
        }

    }

    /**
     * Precondition: initRecognition succeeded, otherwise asr may be null here. The cancel is sent
     * at once, while the start follows 100 ms later, so the start is always sent after the cancel.
     */
    public void startRecognize(RecognizeInterface recognizeInterface) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secret)){
            if (recognizeInterface != null) {
                this.recognizeInterface = recognizeInterface;
            }
            asr.send("asr.cancel", null, null, 0, 0);
            if (handler!=null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // LinkedHashMap keeps insertion order, so the JSON reads appid, key,
                        // secret, pid (1536), vad ("dnn") and decoder (2) in that order.
                        Map<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("appid", appId);
                        params.put("key", appKey);
                        params.put("secret", secret);
                        params.put("pid", 1536);
                        params.put("vad","dnn");
                        params.put("decoder", 2);
                        String json = new JSONObject(params).toString();
                        asr.send("asr.start", json, null, 0, 0);
                    }
                },100);
            }else {
                // Sends the same request at once when there is no handler.
                Map<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("appid", appId);
                params.put("key", appKey);
                params.put("secret", secret);
                params.put("pid", 1536);
                params.put("vad","dnn");
                params.put("decoder", 2);
                String json = new JSONObject(params).toString();
                asr.send("asr.start", json, null, 0, 0);
            }

            
        }else {
            if (application!=null) {
                Toast.makeText(application,"appId或appKey或secret为空",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","recognitionStart:appId或appKey或secret为空，recognitionStart()");
        }
    }
    /**
     * With no manager it only warns, with a toast and a log. Otherwise it sends "asr.stop" to the
     * current session.
     */
    protected void stopRecognize() {
        if (asr==null) {
                if (application!=null) {
                    Toast.makeText(application,"asr为空",Toast.LENGTH_SHORT).show();
                }
                Log.e("Speech","stopRecognize:asr为空，stopRecognize()");
            } else {
                asr.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * Same guard as stopRecognize, but sends "asr.cancel".
     */
    protected void cancelRecognize() {
        if (asr==null) {
                if (application!=null) {
                    Toast.makeText(application,"asr为空",Toast.LENGTH_SHORT).show();
                }
                Log.e("Speech","cancelRecognize:asr为空，cancelRecognize()");
            } else {
                asr.send("asr.cancel", null, null, 0, 0);
        }
    }
    
    /**
     * Does nothing when no manager exists. The manager itself is kept, but with the credentials
     * cleared, startRecognize is refused until initRecognition runs again, which also builds a new
     * listener.
     */
    protected void release() {
        if(asr!=null)
        {
            asr.send("asr.cancel", null, null, 0, 0);
            asr.unregisterListener(eventListener);
            eventListener=null;
            appId=null;
            appKey=null;
            secret=null;
        }
    }

    /**
     * Logs every event but acts only on four names; any other event is ignored.
     */
    class MyEventListener implements EventListener {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            Log.e("onEvent1",""+name+",:"+params);
            switch (name) {

                case "asr.ready": //识别开始就绪，可以开始说话。回调
                    if (recognizeInterface!=null) {
                        recognizeInterface.onAsrReady();
                    }
                    break;
                case "asr.begin": // 检测到用户的已经开始说话
                    Log.e("recognize","检测到用户的已经开始说话");
                    if (recognizeInterface!=null) {
                        recognizeInterface.onAsrBegin();
                    }
                    break;
                case "asr.finish":
                    if (recognizeInterface!=null) {
                        recognizeInterface.onAsrFinish();
                    }

                    break;

                // Raw params go to onAsrPartial first. Only when the text contains "final_result"
                // is it parsed, and best_result is passed on. For example, a final payload whose
                // best_result is "hello" produces onAsrPartial(whole JSON) and then
                // onAsrFinalPartial("hello").
                case "asr.partial":
                    Log.e("recognize",name+"说了"+params);
                    if (recognizeInterface!=null) {
                        recognizeInterface.onAsrPartial(params);
                    }
                    if(params != null && !params.isEmpty()){
                        if (params.contains("\"final_result\"")) {
                            try {
                                JSONObject jsonObject=new JSONObject(params);
                                String bestResult=jsonObject.getString("best_result");
                                Log.e("recognize","反馈了"+params);
                                Log.e("recognize","反馈了best_result"+bestResult);
                                if (recognizeInterface!=null) {
                                    recognizeInterface.onAsrFinalPartial(bestResult);
                                }
                            } catch (JSONException e) {
                                // A malformed payload, or one without best_result, is rethrown
                                // unchecked out of onEvent, on whatever thread delivered the
                                // event.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
