package com.soldalio.baselibrary.util.recorder;

import java.io.IOException;

/**
 * Encoding errors reach the callback; prepare reports setup failure by throwing IOException.
 */
interface Encoder {

    interface Callback {
        /**
         * callback on encoding error.
         * 编码发生异常的时候回调。
         *
         * @param type encoder type  编码类型
         * @param e   any exception  异常
         */
        void onError(Encoder type, Exception e);
    }

    void setCallback(Callback callback);

    void prepare() throws IOException;

    void stop();

    void release();
}
