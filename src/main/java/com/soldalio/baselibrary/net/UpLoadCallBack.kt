/*
 * Reports upload progress in bytes, then success with the response text, or a failure with its URL
 * and file path.
 */
package com.soldalio.baselibrary.net

import java.io.IOException
import org.json.JSONException

interface UpLoadCallBack {
    fun upLoadProgress(currentProgress: Int, currentSize: Long, totalSize: Long)
    @Throws(JSONException::class)
    fun upLoadSuccess(savePath: String, response: String)
    @Throws(IOException::class)
    fun upLoadError(t: Throwable, url: String, filePath: String)
}
