/*
 * Drives a wake-word event manager. initWakeUp stores the appId and callback, stops and
 * unregisters any previous manager, creates a new "wp" manager and registers the shared listener.
 * triggerWakeup sends "wp.start" with the appId and a keyword file from the app assets. stopWakeUp
 * sends "wp.stop" and reports the stop. The listener turns "wp.data" error codes into success or
 * error calls and reports "wp.exit". A successful initWakeUp must precede triggerWakeup, which
 * uses wp unchecked once appId is set.
 */
package com.dalvalio.unity;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpUntil {

    private static volatile WakeUpUntil instance;

    Application application;
    EventManager wp;
    /**
     * Set only by a successful initWakeUp; triggerWakeup refuses to start while it is empty.
     */
    String appId;
    WakeUpInterface wakeUpInterface;

    private WakeUpUntil(Application application){
        this.application=application;
    }

    protected static void init(Application application) {
        if (instance == null) {
            synchronized (WakeUpUntil.class) {
                if (instance == null) {
                    instance = new WakeUpUntil(application);
                }
            }
        }
    }

    protected static WakeUpUntil getInstance() {
        return instance;
    }
    protected void initWakeUp(String appId, WakeUpInterface wakeUpInterface) {
        if (TextUtils.isEmpty(appId)) {
            if (application!=null) {
                Toast.makeText(application,"appId为空",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","initWakeUp:appId为空，未完成initWakeUp()");
        } else {
            this.appId = appId;
            // Stops the old manager and detaches the shared listener from it before a new manager
            // takes its place.
            if (wp!=null) {
                wp.send("wp.stop", null, null, 0, 0);
                wp.unregisterListener(yourListener);
            }
            wp = EventManagerFactory.create(application, "wp");
            // Always replaced, even with null.
            this.wakeUpInterface=wakeUpInterface;
            wp.registerListener(yourListener);
        }
    }
    public void triggerWakeup(WakeUpInterface wakeUpInterface) {
        if (TextUtils.isEmpty(appId)) {
            if (application!=null) {
                Toast.makeText(application,"appId为空，未完成triggerWakeup()",Toast.LENGTH_SHORT).show();
            }
            Log.e("Speech","triggerWakeup:appId为空，未完成triggerWakeup()");
        } else {
            // A null argument keeps the callback given to initWakeUp.
            if (wakeUpInterface!=null) {
                this.wakeUpInterface=wakeUpInterface;
            }
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("appid", appId);
            params.put("kws-file", "assets:///WakeUp.bin");
            String json = new JSONObject(params).toString();
            String wpReq = json;
            wp.send("wp.start",wpReq, null, 0, 0);
        }
    }
    /**
     * Does nothing before initWakeUp. onStopWakeUp fires right after the stop command is sent, not
     * on an engine confirmation.
     */
    protected void stopWakeUp() {
        if (wp==null) {

        }else {
            wp.send("wp.stop", null, null, 0, 0);
            if(wakeUpInterface!=null){
                wakeUpInterface.onStopWakeUp();
            }
        }

    }

    /**
     * One listener per instance, reused by every manager that initWakeUp creates.
     */
    EventListener yourListener=new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            Log.e("onEvent", String.format("event: name=%s, params=%s", name, params));
            if (name.equals("wp.data")) {
                try {
                    JSONObject json = new JSONObject(params);
                    // errorCode 0 gives onWakeUpSuccess and any other code gives
                    // onWakeUpError(code). Unparsable params or a missing errorCode give
                    // onWakeUpException.
                    int errorCode = json.getInt("errorCode");
                    if (errorCode == 0) {
                        //成功
                        if (wakeUpInterface != null) {
                            wakeUpInterface.onWakeUpSuccess();
                        }
                    } else {
                        //失败
                        if (wakeUpInterface != null) {
                            wakeUpInterface.onWakeUpError(errorCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (wakeUpInterface != null) {
                        wakeUpInterface.onWakeUpException(e);
                    }
                }
            }
            // Checked separately from "wp.data", so an exit event is always forwarded when a
            // callback is set.
            if ("wp.exit".equals(name)) {
                if (wakeUpInterface != null) {
                    wakeUpInterface.onWakeUpExit();
                }
            }
        }
    };
}
