package com.soldalio.tablelampandroid.bean

/**
 * Payload of a speech-recognition result: the recognised text. Built from an upload's content, or
 * parsed from JSON, where the key is "text".
 */
class Data(content: String? = null) {
    var text: String? = content
}
