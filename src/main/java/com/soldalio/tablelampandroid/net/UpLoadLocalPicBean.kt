/*
 * Holds one picture's upload state, with both status flags starting at 0.
 */
package com.soldalio.tablelampandroid.net

data class UpLoadLocalPicBean(
    var key: String,
    var uploadToken: String,
    var filePath: String, //提交时的文件路径
    var url: String,       // 上传后的URL
    var generateAuthStatus: Int = 0,  //生成回调标识
    var upLoadStatus: Int = 0,  //上传回调标识
    var index:Int,   //记录位置
    var content:String? = ""
) {
    /**
     * By position, json fills key and fname fills uploadToken; content stays empty.
     */
    constructor(json: String, fname: String, filePath: String, url: String, sequence: Int) : this(json, fname, filePath, url, index = sequence)
}
