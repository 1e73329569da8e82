// Stand-in for the rxhttp library, written for this project: global client, debug log, response cache and cancelling.
package rxhttp

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rxhttp.wrapper.cache.CacheMode

object RxHttpPlugins {
    private const val TAG = "RxHttp"
    private const val LOG_SEGMENT = 3000
    private const val CACHE_SUFFIX = ".cache"
    private const val NO_TAG = ""

    @Volatile
    private var okHttpClient: OkHttpClient? = null

    private var debug = false
    private var segmentPrint = false
    private var indentSpaces = 0

    @Volatile
    private var cacheDir: File? = null
    private var cacheMaxSize = 0L

    /** Mode for requests that do not call setCacheMode. */
    @Volatile
    internal var cacheMode = CacheMode.ONLY_NETWORK
        private set

    /** Requests in flight, each with its tag ("" when untagged). */
    private val running = ConcurrentHashMap<Disposable, String>()

    /**
     * A JSON value of any kind read into a String field keeps its JSON text, so a bean field
     * such as ResponseBean.data can hold an object or an array for later parsing.
     */
    internal val gson: Gson = GsonBuilder()
        .registerTypeAdapter(String::class.java, JsonDeserializer { json, _, _ ->
            if (json.isJsonPrimitive) json.asString else json.toString()
        })
        .create()

    internal val client: OkHttpClient
        get() = okHttpClient ?: synchronized(this) {
            okHttpClient ?: OkHttpClient().also { okHttpClient = it }
        }

    /** Every request is sent through [client], so its interceptors apply. */
    fun init(client: OkHttpClient): RxHttpPlugins {
        okHttpClient = client
        return this
    }

    /**
     * @param segmentPrint split long log text into several lines of logcat
     * @param indentSpaces indent for JSON bodies in the log; 0 logs them as received
     */
    fun setDebug(debug: Boolean, segmentPrint: Boolean, indentSpaces: Int): RxHttpPlugins {
        this.debug = debug
        this.segmentPrint = segmentPrint
        this.indentSpaces = indentSpaces
        return this
    }

    /**
     * Response bodies are kept as files in [directory], oldest removed first once they exceed
     * [maxSize] bytes. [mode] is the default for requests that do not set their own.
     */
    fun setCache(directory: File, maxSize: Long, mode: CacheMode): RxHttpPlugins {
        cacheDir = directory
        cacheMaxSize = maxSize
        cacheMode = mode
        return this
    }

    /** Cancels every request in flight; their observers get no further callbacks. */
    fun cancelAll() {
        running.keys.toList().forEach { it.dispose() }
    }

    /** Cancels the requests in flight that were given [tag]. */
    fun cancelAll(tag: String?) {
        val key = tag ?: NO_TAG
        running.entries.filter { it.value == key }.forEach { it.key.dispose() }
    }

    internal fun register(tag: String?, request: Disposable) {
        running[request] = tag ?: NO_TAG
    }

    internal fun unregister(request: Disposable) {
        running.remove(request)
    }

    internal fun readCache(key: String): String? {
        val file = cacheFile(key) ?: return null
        return try {
            if (file.isFile) file.readText() else null
        } catch (e: IOException) {
            null
        }
    }

    /** The cache only backs up the network, so a failure to write it is logged and ignored. */
    @Synchronized
    internal fun writeCache(key: String, text: String) {
        val file = cacheFile(key) ?: return
        try {
            file.parentFile?.mkdirs()
            file.writeText(text)
            val files = file.parentFile?.listFiles { f -> f.isFile && f.name.endsWith(CACHE_SUFFIX) }
                ?: return
            var total = files.sumOf { it.length() }
            for (old in files.sortedBy { it.lastModified() }) {
                if (total <= cacheMaxSize) break
                total -= old.length()
                old.delete()
            }
        } catch (e: IOException) {
            log("cache write failed: ${e.message}")
        }
    }

    private fun cacheFile(key: String): File? {
        val dir = cacheDir ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(dir, digest.joinToString("") { "%02x".format(it) } + CACHE_SUFFIX)
    }

    internal fun log(line: String, body: String? = null) {
        if (!debug) return
        val text = if (body == null) line else line + "\n" + indent(body)
        if (segmentPrint) {
            text.chunked(LOG_SEGMENT).forEach { Log.d(TAG, it) }
        } else {
            Log.d(TAG, text)
        }
    }

    private fun indent(body: String): String {
        if (indentSpaces <= 0) return body
        val trimmed = body.trim()
        return try {
            when {
                trimmed.startsWith("{") -> JSONObject(trimmed).toString(indentSpaces)
                trimmed.startsWith("[") -> JSONArray(trimmed).toString(indentSpaces)
                else -> body
            }
        } catch (e: JSONException) {
            body
        }
    }
}
