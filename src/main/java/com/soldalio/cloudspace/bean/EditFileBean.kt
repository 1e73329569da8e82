/*
 * Holds an edit-file API response; status is untyped, so checks compare its string form.
 */
package com.soldalio.cloudspace.bean

/**
 * 编辑文件相关接口响应数据
 */
data class EditFileBean(
    var status: Any="",
    var message: String="",
    var data: Any? = null
) {
    fun isSuccess(): Boolean {
        val statusString = status.toString()
        // For example, status 200 as an Int or "1" as text both count as success.
        return statusString == "200" || statusString == "1"
    }

    override fun toString(): String {
        return "EditFileBean(status='$status', message='$message', data=$data)"
    }

}
