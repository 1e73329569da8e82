// Stand-in for LibVLC's IMedia interface, written for this project: the media location and the track descriptions the app reads.
package org.videolan.libvlc.interfaces;

import android.net.Uri;

public interface IMedia {
    Uri getUri();

    void release();

    /**
     * Only type, id and name exist here, whereas LibVLC's tracks also carry fields such as codec,
     * bitrate and language.
     */
    abstract class Track {
        public static class Type {
            public static final int Unknown = -1;
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public final int type;
        public final String id;
        public final String name;

        protected Track(int type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }

    class AudioTrack extends Track {
        public AudioTrack(String id, String name) {
            super(Track.Type.Audio, id, name);
        }
    }

    class VideoTrack extends Track {
        public final int height;
        public final int width;

        public VideoTrack(String id, String name, int width, int height) {
            super(Track.Type.Video, id, name);
            this.width = width;
            this.height = height;
        }
    }
}
