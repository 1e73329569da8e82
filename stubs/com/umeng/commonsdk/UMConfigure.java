// Stand-in for the Umeng analytics SDK's UMConfigure, written for this project: the served SDK's bytecode fails verification under Robolectric; this one records the set-up and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Set once init has run. */
    public static boolean isInit = false;

    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appkey, String channelName) {
        appKey = appkey;
        channel = channelName;
    }

    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        preInit(context, appkey, channelName);
        isInit = true;
    }
}
