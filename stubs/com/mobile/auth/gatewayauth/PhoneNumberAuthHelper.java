// Stand-in for the carrier one-click sign-in SDK, written for this project: one-click sign-in is not available here.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.util.Log;

public class PhoneNumberAuthHelper {

    /** Receives the outcome of a token request as JSON text ({"code", "token"} or {"code", "msg"}). */
    public interface TokenListener {
        void onTokenSuccess(String result);

        void onTokenFailed(String result);
    }

    private TokenListener listener;

    public void setAuthListener(TokenListener listener) {
        this.listener = listener;
    }

    /** No carrier gateway is reachable, so no token is ever issued: every request fails at once. */
    public void getLoginToken(Context context, int timeoutMillis) {
        Log.w("PhoneNumberAuthHelper", "one-click sign-in is not available");
        if (listener != null) {
            listener.onTokenFailed("{\"code\":\"unavailable\",\"msg\":\"one-click sign-in is not available\"}");
        }
    }
}
