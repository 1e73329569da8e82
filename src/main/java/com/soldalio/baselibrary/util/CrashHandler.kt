package com.soldalio.baselibrary.util

import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Writes the trace to the log file and logcat. It neither forwards to another handler nor ends
     * the process.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.LOG,
            "**************发生异常**************\n" + getStackTrace(e)
        )
        LogUtil.e("Error",getStackTrace(e))
    }

    fun getStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer, true)
        throwable.printStackTrace(printWriter)
        return writer.buffer.toString()
    }

}
