/*
 * Represents one file or folder entry that Gson can fill through the SerializedName keys, or that
 * from() can build out of a FolderListBean.FileBean. Folder status comes from the numeric type,
 * while the image and video checks look at the extension of the lowercased title. getFileType and
 * getDurationStr build on those checks. The JvmName-annotated properties expose the same results
 * as read-only properties.
 */
package com.soldalio.baselibrary.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FileInfoEntry(
    var id : Int = 0,
    var fid : Int = 0,
    @SerializedName("user_id")
    var userId : Int = 0,
    @SerializedName("file_id")
    var fileId : Int = 0,
    @SerializedName("create_at")
    var createTime : String = "",
    var title : String = "",
    var isDeleted : Int = 0,
    var content : String = "",
    var url : String = "",
    @SerializedName("thumbnail_url")
    var thumbnailUrl : String = "",
    var type : Int = 0,         // 文件类型 0为文件夹，1为文件
    var uri : String = "",
    var isChecked : Boolean = false,
    @SerializedName("abs_path")
    var filePath : String = ""  //文件路径
) : Serializable
{
    // 如果uri有长度，也判定为文件
    fun isFile() : Boolean {
        // Any non-empty uri counts, so an entry with type 0 and a uri reports true from both
        // isFile and isFolder.
        return type == FILE_TYPE_FILE || uri.length > 0
    }

    // 判断是否为文件夹
    fun isFolder() : Boolean {
        return type == FILE_TYPE_FOLDER
    }

    // 文件类型文本描述
    fun getFileTypeText() : String {
        return when(type) {
            FILE_TYPE_FOLDER -> "文件夹"
            FILE_TYPE_FILE -> "文件"
            else -> "未知"
        }
    }

    // Renaming the JVM getter keeps this property from clashing with the isFolder() function,
    // which would otherwise have the same JVM signature.
    @get:JvmName("folderFlag")
    val isFolder: Boolean
        get() = isFolder()

    @get:JvmName("fileTypeValue")
    val fileType: String
        get() = getFileType()

    @get:JvmName("imageFlag")
    val isImage: Boolean
        get() = isImage()

    @get:JvmName("videoFlag")
    val isVideo: Boolean
        get() = isVideo()

    // 判断是否为图片文件
    fun isImage() : Boolean {
        // Folders are excluded first, so a folder titled "a.jpg" is not an image.
        if (isFolder()) return false
        val t = title.lowercase()
        return t.endsWith(".jpg") ||
               t.endsWith(".jpeg") ||
               t.endsWith(".png") ||
               t.endsWith(".gif") ||
               t.endsWith(".webp") ||
               t.endsWith(".bmp")
    }

    // 判断是否为视频文件
    fun isVideo() : Boolean {
        if (isFolder()) return false
        val t = title.lowercase()
        return t.endsWith(".mp4") ||
               t.endsWith(".avi") ||
               t.endsWith(".mov") ||
               t.endsWith(".mkv") ||
               t.endsWith(".wmv") ||
               t.endsWith(".flv") ||
               t.endsWith(".3gp") ||
               t.endsWith(".webm")
    }

    // 获取文件扩展名
    fun getFileExtension() : String {
        // Without a dot the empty default is returned; "Clip.MP4" gives "mp4" and "a.tar.gz" gives
        // "gz".
        return title.substringAfterLast('.', "").lowercase()
    }

    // 获取文件类型
    fun getFileType() : String {
        // Image is checked before video, and anything else, folders included, yields "other".
        return when {
            isImage() -> "image"
            isVideo() -> "video"
            else -> "other"
        }
    }

    // 获取时长字符串
    fun getDurationStr() : String {
        return when {
            // content takes precedence over url, and non-video entries always give an empty
            // string.
            isVideo() && content.length > 0 -> content
            isVideo() && url.length > 0 -> url
            else -> ""
        }
    }

    companion object {
        const val FILE_TYPE_FOLDER = 0
        const val FILE_TYPE_FILE = 1

        /**
         * 从FileBean转换为FileInfoEntry
         */
        fun from(fileBean: FolderListBean.FileBean?): FileInfoEntry? {
            if (fileBean == null) {
                Log.w("FileInfoEntry", "FileBean为null")
                return null
            }

            return try {
                // An empty name falls back to title, and fType 0 maps to folder while every other
                // value maps to file. url fills both uri and url, so the result counts as a file
                // whenever url is non-empty.
                FileInfoEntry(
                    title = if (fileBean.name.isEmpty()) fileBean.title else fileBean.name,
                    uri = fileBean.url,
                    createTime = fileBean.createTime.toString(),
                    type = if (fileBean.fType == 0) FILE_TYPE_FOLDER else FILE_TYPE_FILE,
                    filePath = fileBean.filePath,
                    thumbnailUrl = fileBean.thumbnailUrl,
                    content = fileBean.content,
                    url = fileBean.url
                )
            } catch (e: Exception) {
                // Any exception thrown while reading the bean or building the entry is logged with
                // the bean and yields null instead of propagating.
                Log.e("FileInfoEntry", "转换FileBean失败: ${e.message}, fileBean: $fileBean")
                null
            }
        }
    }
}
