/*
 * Keeps the settings of the audio track and turns them into the MediaFormat that configures the
 * encoder. All fields are final, so a config cannot change after it is built.
 */
package com.soldalio.baselibrary.util.recorder;

import android.media.MediaFormat;

import java.util.Objects;

/**
 * Settings of the audio track: codec name, MIME type, bit rate (bit/s), sample rate (Hz), channel
 * count and AAC profile.
 */
public class AudioEncodeConfig {
    final String codecName;
    final String mimeType;
    final int bitRate;
    final int sampleRate;
    final int channelCount;
    final int profile;

    public AudioEncodeConfig(String codecName, String mimeType,
                             int bitRate, int sampleRate, int channelCount, int profile) {
        this.codecName = codecName;
        // A null MIME type fails here with NullPointerException. A null codecName is not checked.
        this.mimeType = Objects.requireNonNull(mimeType);
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    /**
     * Builds a new MediaFormat on each call. The AAC profile key is set whatever the MIME type is.
     */
    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }
}
