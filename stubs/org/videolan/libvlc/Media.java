// Stand-in for LibVLC's Media, written for this project: holds the location of what to play (a local path or a URI).
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.io.File;

public class Media implements IMedia {
    private final Uri uri;
    private boolean released;

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new File(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        if (libVLC == null || libVLC.isReleased()) throw new IllegalStateException("LibVLC is released");
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void release() {
        released = true;
    }

    boolean isReleased() {
        return released;
    }
}
