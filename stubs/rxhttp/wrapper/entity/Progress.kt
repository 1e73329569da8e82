// Stand-in for the rxhttp library, written for this project: upload/download progress.
package rxhttp.wrapper.entity

/**
 * [progress] is a percentage (0-100); [totalSize] is -1 when the length is unknown.
 */
class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)
