package com.soldalio.baselibrary.util

import java.io.PrintWriter
import java.io.StringWriter

class CrashHandler : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Writes the trace to the log file and logcat, then passes it to the previous default handler,
     * or ends the process when there is none.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.LOG,
            "**************发生异常**************\n" + getStackTrace(e)
        )
        LogUtil.e("Error",getStackTrace(e))
        val previous = previousHandler
        if (previous != null && previous !== this) {
            previous.uncaughtException(t, e)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    fun getStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer, true)
        throwable.printStackTrace(printWriter)
        return writer.buffer.toString()
    }

}
