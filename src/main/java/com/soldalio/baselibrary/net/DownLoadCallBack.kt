/*
 * Reports download progress in bytes, the saved file path, or a failure with its URL.
 */
package com.soldalio.baselibrary.net

interface DownLoadCallBack {
    fun downLoadProgress(currentProgress: Int, currentSize: Long, totalSize: Long)
    fun downLoadSuccess(savePath: String)
    fun downLoadError(t: Throwable, url: String)
}
