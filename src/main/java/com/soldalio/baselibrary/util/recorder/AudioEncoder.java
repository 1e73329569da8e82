/*
 * Holds an audio encoding config and has the base encoder build its media format and codec name
 * from that config.
 */
package com.soldalio.baselibrary.util.recorder;

import android.media.MediaFormat;

public class AudioEncoder extends BaseEncoder {

    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }
}
