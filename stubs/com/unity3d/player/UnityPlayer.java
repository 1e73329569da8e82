// Stand-in for the Unity player of a Unity host program, written for this project: the host sets the
// activity it runs in, and messages sent to the host's game objects are written to the log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The activity the Unity host runs in; the host sets it. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
