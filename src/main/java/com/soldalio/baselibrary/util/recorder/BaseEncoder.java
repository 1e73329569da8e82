package com.soldalio.baselibrary.util.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.Objects;

/**
 * A MediaCodec encoder chosen by codec name. Subclasses supply the output format; prepare creates,
 * configures and starts the codec, and errors raised by the codec reach the callback.
 */
abstract class BaseEncoder implements Encoder {

    private final String mCodecName;
    private MediaCodec mEncoder;
    private Callback mCallback;

    BaseEncoder(String codecName) {
        this.mCodecName = codecName;
    }

    /**
     * The format the codec is configured with.
     */
    protected abstract MediaFormat createMediaFormat();

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void prepare() throws IOException {
        if (mEncoder != null) {
            throw new IllegalStateException("prepared!");
        }
        MediaFormat format = createMediaFormat();
        MediaCodec encoder = MediaCodec.createByCodecName(Objects.requireNonNull(mCodecName));
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (RuntimeException e) {
            encoder.release();
            throw new IOException("Failed to start encoder " + mCodecName, e);
        }
        mEncoder = encoder;
    }

    @Override
    public void stop() {
        if (mEncoder == null) {
            return;
        }
        try {
            mEncoder.stop();
        } catch (IllegalStateException e) {
            if (mCallback != null) {
                mCallback.onError(this, e);
            }
        }
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }
}
