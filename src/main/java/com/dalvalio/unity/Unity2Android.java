/*
 * Reaches the Unity player through reflection. getActivity reads the static currentActivity of
 * UnityPlayer and caches it. callUnity invokes the static UnitySendMessage to call a named method
 * on a named GameObject. Reflection failures are swallowed: getActivity then returns null and
 * callUnity returns false. showToast shows a toast on that Activity and sends a fixed greeting
 * back to Unity.
 */
package com.dalvalio.unity;

import android.app.Activity;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//此类为Unity3D与安卓的交互类
public class Unity2Android {
    private Activity _unityActivity;
    Activity getActivity() {
       if(_unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field mActivity = classtype.getDeclaredField("currentActivity") ;
                // The field is static, so the receiver argument is ignored. A null result is
                // looked up again on the next call.
                _unityActivity = (Activity)mActivity.get(classtype) ;
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                //ignore

            }
        }
        return _unityActivity;
    }

    boolean callUnity(String gameObject, String functionName, String message) {
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer") ;
            Method unitySendMessage = classtype.getMethod("UnitySendMessage",
                    String.class, String.class, String.class) ;
            // Returns true once the invoke completes without throwing; Unity delivers the call
            // asynchronously.
            unitySendMessage.invoke(classtype, gameObject, functionName, message) ;
            return true ;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
        | InvocationTargetException e) {
            //ignore
        }
        return false ;
    }
    /**
     * Returns true whether or not callUnity succeeded.
     */
    public boolean showToast(String str)
    {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        callUnity("AndroidVoiceManager", "FromAndroid", "hello unity i'm android");
        return true;
    }
}
