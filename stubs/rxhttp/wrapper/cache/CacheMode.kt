// Stand-in for the rxhttp library, written for this project: the cache modes the app uses.
package rxhttp.wrapper.cache

enum class CacheMode {
    /** Always go to the network; nothing is read from or written to the cache. */
    ONLY_NETWORK,

    /** Go to the network and store the body; when the network fails, answer from the stored body. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
