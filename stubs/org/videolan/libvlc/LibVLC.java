// Stand-in for LibVLC (org.videolan.android:libvlc-all), written for this project: the native library can't load
// under Robolectric, so this plain instance only keeps the application context and the options it was given.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context mAppContext;
    final List<String> options;
    private boolean released;

    public LibVLC(Context context, List<String> options) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
