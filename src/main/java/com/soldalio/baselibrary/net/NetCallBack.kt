package com.soldalio.baselibrary.net

import com.soldalio.baselibrary.model.ResponseBean
import java.io.IOException
import org.json.JSONException

interface NetCallBack {
    @Throws(JSONException::class)
    fun requestSuccess(responseBean: ResponseBean)
    @Throws(IOException::class)
    fun requestError(t: Throwable, method: String, tag: String)
}
