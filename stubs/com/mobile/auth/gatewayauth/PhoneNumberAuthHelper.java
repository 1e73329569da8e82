// Stand-in for the carrier one-click sign-in SDK, written for this project: one-click sign-in is not available here.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

public class PhoneNumberAuthHelper {

    /** No carrier gateway is reachable, so no token is ever issued. */
    public void getLoginToken(Context context, int timeoutMillis) {
        Log.w("PhoneNumberAuthHelper", "one-click sign-in is not available");
    }
}
