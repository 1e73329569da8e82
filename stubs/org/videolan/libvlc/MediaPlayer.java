// Stand-in for LibVLC's MediaPlayer, written for this project: the native player can't load under Robolectric.
// It decodes nothing: a readable local file "plays" for CLIP_LENGTH_MS and then reaches its end, any other URI
// plays as a live stream until stopped. Events (Opening, Buffering 0 and 100, Playing, Vout, LengthChanged,
// TimeChanged, PositionChanged, Paused, Stopped, EndReached, EncounteredError, RecordChanged) go to the listener
// on the main looper as LibVLC delivers them. record() writes the file when recording stops (a copy of a local source).
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaPlayer {
    /** How long a local file plays here, since nothing is decoded. */
    public static final long CLIP_LENGTH_MS = 3000;
    private static final long TICK_MS = 500;
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int RecordChanged = 0x118;

        public final int type;
        private final long arg1;
        private final float argf;
        private final String args;

        Event(int type, long arg1, float argf, String args) {
            this.type = type;
            this.arg1 = arg1;
            this.argf = argf;
            this.args = args;
        }

        public long getTimeChanged() { return arg1; }

        public long getLengthChanged() { return arg1; }

        public float getPositionChanged() { return argf; }

        public int getVoutCount() { return (int) arg1; }

        public float getBuffering() { return argf; }

        public boolean getRecording() { return arg1 != 0; }

        public String getRecordPath() { return args; }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private final IMedia.AudioTrack audioTrack = new IMedia.AudioTrack("audio/0", "Track 1");
    private IMedia media;
    private EventListener listener;
    private boolean playing;
    private boolean started;
    private boolean audioSelected = true;
    private boolean released;
    private int volume = 100;
    private long time;
    private long length;
    private String recordTarget;
    private final Runnable tick = this::tick;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(IMedia media) {
        halt();
        started = false;
        this.media = media;
        send(Event.MediaChanged, 0, 0f, null);
    }

    public synchronized IMedia getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null || playing) return;
        if (started) {
            playing = true;
            send(Event.Playing, 0, 0f, null);
            main.postDelayed(tick, TICK_MS);
            return;
        }
        send(Event.Opening, 0, 0f, null);
        send(Event.Buffering, 0, 0f, null);
        Uri uri = media.getUri();
        boolean local = uri == null || uri.getScheme() == null || "file".equals(uri.getScheme());
        if (local) {
            File file = new File(uri == null ? "" : uri.getPath());
            if (!file.canRead() || file.length() == 0) {
                send(Event.EncounteredError, 0, 0f, null);
                return;
            }
        }
        started = true;
        playing = true;
        time = 0;
        length = local ? CLIP_LENGTH_MS : 0;
        send(Event.Buffering, 0, 100f, null);
        send(Event.Playing, 0, 0f, null);
        send(Event.LengthChanged, length, 0f, null);
        send(Event.Vout, 1, 0f, null);
        main.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        main.removeCallbacks(tick);
        send(Event.Paused, 0, 0f, null);
    }

    public void stop() {
        if (!started) return;
        halt();
        started = false;
        time = 0;
        send(Event.Stopped, 0, 0f, null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Here any value is stored and 0 is returned with no check, whereas LibVLC passes the volume
     * to the native player and returns that player's result.
     */
    public int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    public long getTime() {
        return time;
    }

    public long setTime(long time) {
        this.time = length > 0 ? Math.max(0, Math.min(time, length)) : 0;
        return this.time;
    }

    public float getPosition() {
        return length > 0 ? (float) time / length : 0f;
    }

    public void setPosition(float position) {
        setTime((long) (position * length));
    }

    public long getLength() {
        return length;
    }

    /**
     * Here any media set on the player gets exactly one audio track and one video track, whereas
     * LibVLC lists the tracks the media actually contains.
     */
    public IMedia.Track[] getTracks(int type) {
        if (media == null) return null;
        if (type == IMedia.Track.Type.Audio) return new IMedia.Track[]{audioTrack};
        if (type == IMedia.Track.Type.Video) return new IMedia.Track[]{videoTrack()};
        return new IMedia.Track[0];
    }

    public IMedia.Track getSelectedTrack(int type) {
        if (media == null || !started) return null;
        if (type == IMedia.Track.Type.Video) return videoTrack();
        if (type == IMedia.Track.Type.Audio && audioSelected) return audioTrack;
        return null;
    }

    public boolean selectTrack(String id) {
        if (!audioTrack.id.equals(id)) return false;
        audioSelected = true;
        return true;
    }

    public void unselectTrackType(int type) {
        if (type == IMedia.Track.Type.Audio) audioSelected = false;
    }

    /** Starts recording into path (a folder or a file) when enable is true; stopping writes the file. */
    public boolean record(String path, boolean enable) {
        if (enable) {
            if (path == null || !started) return false;
            recordTarget = path;
            send(Event.RecordChanged, 1, 0f, null);
            return true;
        }
        String target = recordTarget;
        recordTarget = null;
        if (target == null) return false;
        File out = new File(target);
        if (out.isDirectory()) out = new File(out, "vlc-record-" + System.currentTimeMillis() + ".mp4");
        try {
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            Uri uri = media == null ? null : media.getUri();
            File source = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
            if (source != null && source.isFile()) {
                Files.copy(source.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                // A source that is not a local file gives an empty file here, whereas LibVLC
                // writes the stream data it recorded.
                Files.write(out.toPath(), new byte[0]);
            }
        } catch (IOException e) {
            return false;
        }
        send(Event.RecordChanged, 0, 0f, out.getAbsolutePath());
        return true;
    }

    public void release() {
        halt();
        released = true;
        listener = null;
    }

    public boolean isReleased() {
        return released;
    }

    private IMedia.VideoTrack videoTrack() {
        int w = vout.width > 0 ? vout.width : DEFAULT_WIDTH;
        int h = vout.height > 0 ? vout.height : DEFAULT_HEIGHT;
        return new IMedia.VideoTrack("video/0", "Track 1", w, h);
    }

    private void halt() {
        playing = false;
        main.removeCallbacks(tick);
    }

    private void tick() {
        if (!playing) return;
        time += TICK_MS;
        if (length > 0 && time >= length) {
            time = length;
            send(Event.TimeChanged, time, 0f, null);
            send(Event.PositionChanged, 0, 1f, null);
            halt();
            started = false;
            send(Event.EndReached, 0, 0f, null);
            return;
        }
        send(Event.TimeChanged, time, 0f, null);
        send(Event.PositionChanged, 0, getPosition(), null);
        main.postDelayed(tick, TICK_MS);
    }

    private void send(int type, long arg1, float argf, String args) {
        Event event = new Event(type, arg1, argf, args);
        main.post(() -> {
            EventListener l = listener;
            if (l != null) l.onEvent(event);
        });
    }

    private static final class Vout implements IVLCVout {
        int width;
        int height;
        boolean attached;
        Object surface;

        @Override
        public void setVideoSurface(android.view.Surface surface, android.view.SurfaceHolder surfaceHolder) {
            this.surface = surface;
        }

        @Override
        public void setVideoSurface(android.graphics.SurfaceTexture surfaceTexture) {
            this.surface = surfaceTexture;
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        /**
         * The size set here only feeds the width and height of the video track. LibVLC uses it to
         * size the picture it draws, and it takes track sizes from the stream.
         */
        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
