/*
 * One text piece of a chat TTS reply; its content may be null.
 */
package unnamed

data class ChatTtsTextPart(
    val content: String?
)
