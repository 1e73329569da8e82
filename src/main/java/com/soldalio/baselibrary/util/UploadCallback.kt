/*
 * Reports an outcome: a RectF list with a tag, or an error message.
 */
package com.soldalio.baselibrary.util

import android.graphics.RectF

interface UploadCallback {
    fun onSuccess(rectList: List<RectF>, tag: String)
    fun onFailure(errorMessage: String)
}
