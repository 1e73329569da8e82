/*
 * Groups the text parts and raw audio byte chunks of a chat TTS reply.
 */
package unnamed

data class ChatTtsResponse(
    val textParts: List<ChatTtsTextPart>,
    val audioParts: List<ByteArray>
)
