// Stand-in for the rxhttp library, written for this project: request builder that runs OkHttp calls as RxJava observables.
package rxhttp

import com.soldalio.baselibrary.net.HttpUntils
import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import rxhttp.wrapper.cache.CacheMode

class RxHttp private constructor(
    private val method: String,
    private val bodyType: BodyType,
    private val url: String
) {
    private enum class BodyType { QUERY, JSON, FORM }

    private val params = ArrayList<Pair<String, Any?>>()
    private val files = ArrayList<Pair<String, File>>()
    private val headers = ArrayList<Pair<String, String>>()

    internal var requestTag: String? = null
        private set

    /** null: the default mode given to RxHttpPlugins.setCache. */
    internal var cacheMode: CacheMode? = null
        private set

    /** A key may be added more than once (sent once per value in queries and forms). */
    fun add(key: String, value: Any?): RxHttp {
        params.add(key to value)
        return this
    }

    fun addAll(map: Map<String, *>): RxHttp {
        map.forEach { (key, value) -> params.add(key to value) }
        return this
    }

    fun addHeader(name: String, value: String): RxHttp {
        headers.add(name to value)
        return this
    }

    /** Makes a form request multipart. */
    fun addFile(key: String, file: File): RxHttp {
        files.add(key to file)
        return this
    }

    fun setCacheMode(mode: CacheMode): RxHttp {
        cacheMode = mode
        return this
    }

    /** RxHttpPlugins.cancelAll(tag) cancels the request. */
    fun tag(tag: String?): RxHttp {
        requestTag = tag
        return this
    }

    /** The body read as [type] with Gson; String gives the body text as received. */
    fun <T : Any> toObservable(type: Class<T>): ObservableCall<T> = ObservableCall(this, type)

    fun toObservableString(): ObservableCall<String> = toObservable(String::class.java)

    /** Saves the body to [destPath] (folders are created) and emits that path. */
    fun toDownloadObservable(destPath: String): ObservableCall<String> =
        ObservableCall(this, String::class.java, destPath)

    internal fun cacheKey(): String = "$method $url $params"

    /**
     * Built when the call runs, so a malformed address reaches the observer as an error.
     * [uploadProgress] gets (bytes written, total bytes) for form bodies.
     */
    internal fun buildRequest(uploadProgress: ((Long, Long) -> Unit)?): Request {
        val builder = Request.Builder()
        headers.forEach { (name, value) -> builder.addHeader(name, value) }
        when (bodyType) {
            BodyType.QUERY -> {
                val urlBuilder = url.toHttpUrl().newBuilder()
                params.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value?.toString()) }
                builder.url(urlBuilder.build()).method(method, null)
            }
            BodyType.JSON -> {
                val map = LinkedHashMap<String, Any?>()
                params.forEach { (key, value) -> map[key] = value }
                builder.url(url).method(method, RxHttpPlugins.gson.toJson(map).toRequestBody(JSON))
            }
            BodyType.FORM -> {
                val body = formBody()
                builder.url(url).method(
                    method,
                    if (uploadProgress != null) ProgressRequestBody(body, uploadProgress) else body
                )
            }
        }
        return builder.build()
    }

    private fun formBody(): RequestBody {
        if (files.isEmpty()) {
            val form = FormBody.Builder()
            params.forEach { (key, value) -> form.add(key, value?.toString() ?: "") }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (key, value) -> multipart.addFormDataPart(key, value?.toString() ?: "") }
        files.forEach { (key, file) ->
            val type = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            multipart.addFormDataPart(key, file.name, file.asRequestBody(type.toMediaType()))
        }
        return multipart.build()
    }

    /** Reports the bytes of [delegate] as OkHttp writes them. */
    private class ProgressRequestBody(
        private val delegate: RequestBody,
        private val onProgress: (Long, Long) -> Unit
    ) : RequestBody() {
        override fun contentType() = delegate.contentType()

        override fun contentLength() = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                private var written = 0L

                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    onProgress(written, total)
                }
            }.buffer()
            delegate.writeTo(counting)
            counting.flush()
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Parameters go into the query. */
        @JvmStatic
        fun get(url: String, vararg formatArgs: Any?) = RxHttp("GET", BodyType.QUERY, resolve(url, formatArgs))

        /** Parameters go into a JSON object body. */
        @JvmStatic
        fun postJson(url: String, vararg formatArgs: Any?) = RxHttp("POST", BodyType.JSON, resolve(url, formatArgs))

        @JvmStatic
        fun putJson(url: String, vararg formatArgs: Any?) = RxHttp("PUT", BodyType.JSON, resolve(url, formatArgs))

        @JvmStatic
        fun patchJson(url: String, vararg formatArgs: Any?) = RxHttp("PATCH", BodyType.JSON, resolve(url, formatArgs))

        @JvmStatic
        fun deleteJson(url: String, vararg formatArgs: Any?) = RxHttp("DELETE", BodyType.JSON, resolve(url, formatArgs))

        /** Parameters go into a form body (multipart once a file is added). */
        @JvmStatic
        fun postForm(url: String, vararg formatArgs: Any?) = RxHttp("POST", BodyType.FORM, resolve(url, formatArgs))

        /**
         * The address is formatted only when arguments are given, so an already encoded "%XX"
         * stays as it is. An address without scheme and host goes to the default domain,
         * HttpUntils.baseUrl, read at the time of the call.
         */
        private fun resolve(url: String, formatArgs: Array<out Any?>): String {
            val formatted = if (formatArgs.isEmpty()) url else String.format(url, *formatArgs)
            if (formatted.startsWith("http://", true) || formatted.startsWith("https://", true)) {
                return formatted
            }
            return HttpUntils.baseUrl.trimEnd('/') + "/" + formatted.trimStart('/')
        }
    }
}
