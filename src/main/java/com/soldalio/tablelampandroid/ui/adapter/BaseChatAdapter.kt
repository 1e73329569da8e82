package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.ChatResponse
import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin

/**
 * Shared part of the phone and pad AI chat lists. chatType 0 is the user's question, anything else
 * is an answer, rendered as Markdown with inline LaTeX. An answer masked in parent mode
 * (isParentModeMask and isMasked) uses the mask layout, which offers parent verification instead
 * of the play button. Score 1 is a like, 2 a dislike, 0 neither.
 */
abstract class BaseChatAdapter(
    protected val context: Context,
    private val onPlay: (String) -> Unit,
    private val onScore: ((String, String, Int) -> Unit)?,
    private val onVerify: (() -> Unit)?
) : RecyclerView.Adapter<BaseChatAdapter.ChatViewHolder>() {

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_MASKED = 1
        private const val TAG = "ChatAdapter"
    }

    /** The shown messages, in order. */
    val messages: MutableList<ChatResponse> = mutableListOf()

    private val loadingTexts = HashMap<String, String>()
    private var playingItemId: String? = null

    private val markwon: Markwon by lazy {
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics)
        Markwon.builder(context)
            .usePlugin(MarkwonInlineParserPlugin.create())
            .usePlugin(JLatexMathPlugin.create(textSize) { builder -> builder.inlinesEnabled(true) })
            .build()
    }

    protected abstract val normalLayout: Int
    protected abstract val maskedLayout: Int
    protected abstract val playIcon: Int
    protected abstract val playingIcons: IntArray
    protected abstract val goodIcons: IntArray
    protected abstract val badIcons: IntArray

    fun setData(list: List<ChatResponse>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Shows a passing text (a "thinking" animation or a partial transcript) on the message with
     * this id while its own content is still empty or the thinking placeholder.
     */
    fun updateLoadingText(itemId: String, text: String) {
        loadingTexts[itemId] = text
        val position = messages.indexOfFirst { it.itemId == itemId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /** Marks the answer with this id as the one whose audio is playing. */
    fun startAudioPlayingByItemId(itemId: String) {
        val old = playingItemId
        playingItemId = itemId
        refreshItem(old)
        refreshItem(itemId)
    }

    fun stopAudioPlaying() {
        val old = playingItemId ?: return
        playingItemId = null
        refreshItem(old)
    }

    private fun refreshItem(itemId: String?) {
        if (itemId == null) return
        val position = messages.indexOfFirst { it.itemId == itemId }
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int {
        val item = messages[position]
        return if (item.chatType != 0 && item.isParentModeMask && item.isMasked) TYPE_MASKED else TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val layout = if (viewType == TYPE_MASKED) maskedLayout else normalLayout
        return ChatViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    private fun displayText(item: ChatResponse): String {
        val content = item.content ?: ""
        val loading = loadingTexts[item.itemId]
        if (!item.hasFinish && loading != null && (content.isEmpty() || content.startsWith("思考中"))) {
            return loading
        }
        return content
    }

    private fun renderMarkdown(textView: TextView, content: String) {
        try {
            val markdown = Regex("(?<!\\$)\\$(?!\\$)").replace(content, "\\$\\$")
                .replace("\\(", "$$").replace("\\)", "$$")
                .replace("\\[", "$$").replace("\\]", "$$")
            markwon.setMarkdown(textView, markdown)
        } catch (e: Exception) {
            LogUtil.e(TAG, "Markdown渲染失败: ${e.message}")
            textView.text = content
        }
    }

    inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val llTime: View? = itemView.findViewById(R.id.ll_time)
        private val tvTime: TextView? = itemView.findViewById(R.id.tv_time)
        private val tvChatMy: TextView? = itemView.findViewById(R.id.tv_chat_my)
        private val llChatAi: View? = itemView.findViewById(R.id.ll_chat_ai)
        private val tvAi: TextView = itemView.findViewById(R.id.tv_ai)
        private val llControl: View = itemView.findViewById(R.id.ll_control)
        private val ivPlayAudio: ImageView = itemView.findViewById(R.id.iv_play_audio)
        private val ivGood: ImageView = itemView.findViewById(R.id.iv_good)
        private val ivBad: ImageView = itemView.findViewById(R.id.iv_bad)
        private val tvGoVerify: View? = itemView.findViewById(R.id.tv_go_verify)

        fun bind(item: ChatResponse) {
            val text = displayText(item)
            if (item.chatType == 0) {
                llTime?.visibility = if (TextUtils.isEmpty(item.time)) View.GONE else View.VISIBLE
                tvTime?.text = item.time
                tvChatMy?.visibility = View.VISIBLE
                tvChatMy?.text = text
                llChatAi?.visibility = View.GONE
                return
            }
            llTime?.visibility = View.GONE
            tvChatMy?.visibility = View.GONE
            llChatAi?.visibility = View.VISIBLE
            val masked = tvGoVerify != null
            if (masked) {
                // Only the start of a masked answer shows until a parent verifies.
                tvAi.maxLines = 2
                tvAi.ellipsize = TextUtils.TruncateAt.END
                tvGoVerify?.setOnClickListener { onVerify?.invoke() }
            }
            renderMarkdown(tvAi, text)

            llControl.visibility = if (item.hasFinish) View.VISIBLE else View.GONE
            ivPlayAudio.visibility = if (masked) View.GONE else View.VISIBLE
            bindPlayState(item)
            ivPlayAudio.setOnClickListener {
                if (playingItemId == item.itemId) {
                    stopAudioPlaying()
                } else {
                    startAudioPlayingByItemId(item.itemId)
                }
                onPlay(CookieUtil.AI_AUDIO_FILE_PATH + item.itemId + "_audio.wav")
            }

            ivGood.setImageResource(if (item.score == 1) goodIcons[1] else goodIcons[0])
            ivBad.setImageResource(if (item.score == 2) badIcons[1] else badIcons[0])
            ivGood.setOnClickListener { rate(item, if (item.score == 1) 0 else 1) }
            ivBad.setOnClickListener { rate(item, if (item.score == 2) 0 else 2) }
        }

        private fun bindPlayState(item: ChatResponse) {
            if (playingItemId == item.itemId) {
                val animation = AnimationDrawable()
                for (frame in playingIcons) {
                    ContextCompat.getDrawable(context, frame)?.let { animation.addFrame(it, 300) }
                }
                animation.isOneShot = false
                ivPlayAudio.setImageDrawable(animation)
                animation.start()
            } else {
                ivPlayAudio.setImageResource(playIcon)
            }
        }

        private fun rate(item: ChatResponse, score: Int) {
            item.score = score
            onScore?.invoke(item.itemId, item.content ?: "", score)
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)
        }
    }
}
