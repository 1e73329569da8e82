package com.soldalio.baselibrary.net

import com.soldalio.baselibrary.model.ResponseBean
import java.io.IOException
import org.json.JSONException

/**
 * A class rather than an interface, so callers create it as object : NetCallBack() { ... }.
 */
abstract class NetCallBack {
    @Throws(JSONException::class)
    abstract fun requestSuccess(responseBean: ResponseBean)
    @Throws(IOException::class)
    abstract fun requestError(t: Throwable, method: String, tag: String)
}
