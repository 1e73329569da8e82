// Stand-in for the rxhttp library, written for this project: one request as an Observable that emits once.
package rxhttp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.exception.HttpStatusCodeException

/**
 * Each subscription sends the request on the io scheduler. A non-2xx status is delivered as
 * [HttpStatusCodeException]. Disposing, or RxHttpPlugins.cancelAll, cancels the OkHttp call and
 * nothing more reaches the observer.
 */
class ObservableCall<T : Any> internal constructor(
    private val rxHttp: RxHttp,
    private val type: Class<T>,
    private val downloadPath: String? = null
) : Observable<T>() {

    @Volatile
    private var progressCallback: ((Progress) -> Unit)? = null

    /**
     * Download progress, or upload progress for a form body, delivered on the main thread
     * each time the percentage changes.
     */
    fun onMainProgress(callback: (Progress) -> Unit): ObservableCall<T> {
        progressCallback = callback
        return this
    }

    override fun subscribeActual(observer: Observer<in T>) {
        val task = CallTask(observer)
        RxHttpPlugins.register(rxHttp.requestTag, task)
        observer.onSubscribe(task)
        if (!task.isDisposed) Schedulers.io().scheduleDirect(task)
    }

    private inner class CallTask(private val observer: Observer<in T>) : Runnable, Disposable {
        @Volatile
        private var disposed = false

        @Volatile
        private var call: Call? = null

        private var lastPercent = -1

        override fun dispose() {
            disposed = true
            call?.cancel()
            RxHttpPlugins.unregister(this)
        }

        override fun isDisposed() = disposed

        override fun run() {
            val result: T
            try {
                result = if (downloadPath != null) type.cast(download(downloadPath)) else parse(fetchText())
            } catch (e: Exception) {
                RxHttpPlugins.unregister(this)
                deliver { observer.onError(e) }
                return
            }
            RxHttpPlugins.unregister(this)
            deliver {
                observer.onNext(result)
                observer.onComplete()
            }
        }

        /** With [onMainProgress] set, the result reaches the observer on the main thread too. */
        private fun deliver(action: () -> Unit) {
            if (progressCallback == null) {
                if (!disposed) action()
            } else {
                AndroidSchedulers.mainThread().scheduleDirect { if (!disposed) action() }
            }
        }

        private fun execute(request: Request): Response {
            RxHttpPlugins.log("--> ${request.method} ${request.url}")
            val newCall = RxHttpPlugins.client.newCall(request)
            call = newCall
            if (disposed) newCall.cancel()
            val response = newCall.execute()
            if (response.isSuccessful) return response
            val text = response.use { it.body?.string() }
            RxHttpPlugins.log("<-- ${response.code} ${request.url}", text)
            throw HttpStatusCodeException(response, text)
        }

        /** With REQUEST_NETWORK_FAILED_READ_CACHE a failed connection is answered from the cache. */
        private fun fetchText(): String {
            val mode = rxHttp.cacheMode ?: RxHttpPlugins.cacheMode
            // Only REQUEST_NETWORK_FAILED_READ_CACHE gets a cache key here, so this stub treats
            // every other cache mode, including ONLY_CACHE and READ_CACHE_FAILED_REQUEST_NETWORK,
            // as a plain network request that never reads or writes the cache. The RxHttp library
            // instead answers those modes from its cache, and it also writes responses to the
            // cache under them.
            val cacheKey = if (mode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) rxHttp.cacheKey() else null
            val request = rxHttp.buildRequest(if (progressCallback != null) this::reportProgress else null)
            return try {
                val response = execute(request)
                val text = response.use { it.body?.string().orEmpty() }
                RxHttpPlugins.log("<-- ${response.code} ${request.url}", text)
                if (cacheKey != null) RxHttpPlugins.writeCache(cacheKey, text)
                text
            } catch (e: IOException) {
                if (cacheKey == null || e is HttpStatusCodeException || disposed) throw e
                val cached = RxHttpPlugins.readCache(cacheKey) ?: throw e
                RxHttpPlugins.log("<-- cache ${request.url} (${e.message})", cached)
                cached
            }
        }

        private fun parse(text: String): T =
            if (type == String::class.java) type.cast(text)
            else RxHttpPlugins.gson.fromJson(text, type) ?: throw IOException("Empty response body")

        private fun download(path: String): String {
            val request = rxHttp.buildRequest(null)
            execute(request).use { response ->
                RxHttpPlugins.log("<-- ${response.code} ${request.url} -> $path")
                val body = response.body ?: throw IOException("Empty response body")
                val total = body.contentLength()
                val file = File(path)
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        var current = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            current += read
                            reportProgress(current, total)
                        }
                    }
                }
            }
            return path
        }

        private fun reportProgress(current: Long, total: Long) {
            val callback = progressCallback ?: return
            val percent = if (total > 0) (current * 100 / total).toInt() else 0
            if (percent == lastPercent) return
            lastPercent = percent
            val progress = Progress(percent, current, total)
            AndroidSchedulers.mainThread().scheduleDirect { if (!disposed) callback(progress) }
        }
    }
}
