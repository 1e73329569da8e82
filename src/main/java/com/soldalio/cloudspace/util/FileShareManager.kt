/*
 * Shares descriptions of cloud files as plain text through the Android share sheet; no file
 * content or content Uri is attached. Each public method builds a localized message from string
 * resources and wraps it in an ACTION_SEND intent of type text/plain with an EXTRA_SUBJECT. It
 * then starts that intent through Intent.createChooser, so the user picks the target app each
 * time. The two buildShareText overloads supply the body for one file or for a list, while
 * shareFileWithUrl builds its own body carrying a download link. Any exception is logged and
 * otherwise dropped, so the caller gets no feedback on failure.
 */
package com.soldalio.cloudspace.util

import android.content.Context
import android.content.Intent
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R

/**
 * 文件分享管理器
 * 负责管理文件分享功能，支持分享单个文件或多个文件
 */
object FileShareManager {
    
    private const val TAG = "FileShareManager"
    
    /**
     * 分享单个文件
     * 使用系统分享功能分享单个文件
     * @param context 上下文
     * @param file 要分享的文件
     */
    fun shareFile(context: Context, file: FileInfoEntry) {
        LogUtil.d(TAG, "分享文件: ${file.title}")
        
        try {
            // 分享文件内容（文本形式）
            val shareText = buildShareText(context, file)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
                // The subject string takes the title as its format argument. EXTRA_TEXT carries
                // the full description, so targets that ignore the subject still get every detail.
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.cloudspace_share_file_subject, file.title))
            }
            
            // 创建分享选择器
            val chooser = Intent.createChooser(intent, context.getString(R.string.cloudspace_share_file_title))
            // Wrapping the intent in a chooser means no default share target is remembered, so the
            // picker appears on every share.
            context.startActivity(chooser)
            
        } catch (e: Exception) {
            // Failures are only logged; unlike the preview helpers, no Toast is shown to the user.
            LogUtil.e(TAG, "分享文件失败: ${e.message}")
        }
    }
    
    /**
     * 分享多个文件
     * 使用系统分享功能分享多个文件
     * @param context 上下文
     * @param files 要分享的文件列表
     */
    fun shareFiles(context: Context, files: List<FileInfoEntry>) {
        LogUtil.d(TAG, "批量分享文件: ${files.size} 个文件")
        
        try {
            // 构建分享文本
            val shareText = buildShareText(context, files)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
                // The subject is formatted with the list size, so an empty list still produces a
                // share with 0 as its count.
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.cloudspace_share_files_subject, files.size))
            }
            
            // 创建分享选择器
            val chooser = Intent.createChooser(intent, context.getString(R.string.cloudspace_share_files_title))
            context.startActivity(chooser)
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "批量分享文件失败: ${e.message}")
        }
    }
    
    /**
     * 构建单个文件的分享文本
     * @param context 上下文
     * @param file 文件信息
     * @return 分享文本
     */
    private fun buildShareText(context: Context, file: FileInfoEntry): String {
        val sb = StringBuilder()
        sb.append(context.getString(R.string.cloudspace_share_file_prefix))
        sb.append("\n\n")
        sb.append(context.getString(R.string.cloudspace_file_name)).append(": ").append(file.title)
        sb.append("\n")
        sb.append(context.getString(R.string.cloudspace_file_type)).append(": ")
            .append(if (file.isFolder()) context.getString(R.string.cloudspace_folder) else context.getString(R.string.cloudspace_file))
        
        // Folders never get a creation-time line, and files get one only when createTime is
        // non-empty. Resulting layout: prefix, blank line, name line, type line, optional time
        // line, blank line, app footer.
        if (!file.isFolder() && file.createTime.isNotEmpty()) {
            sb.append("\n")
                .append(context.getString(R.string.cloudspace_create_time)).append(": ").append(file.createTime)
        }
        
        sb.append("\n\n")
            .append(context.getString(R.string.cloudspace_share_from_app))
        
        return sb.toString()
    }
    
    /**
     * 构建多个文件的分享文本
     * @param context 上下文
     * @param files 文件列表
     * @return 分享文本
     */
    private fun buildShareText(context: Context, files: List<FileInfoEntry>): String {
        val sb = StringBuilder()
        // The prefix string is formatted with the number of files.
        sb.append(context.getString(R.string.cloudspace_share_files_prefix, files.size))
        sb.append("\n\n")
        
        // Entries are numbered from 1 in list order, each followed by the localized folder or file
        // word in parentheses. Example: a file a.jpg and a folder docs give "1. a.jpg (…)" and "2.
        // docs (…)".
        files.forEachIndexed { index, file ->
            sb.append("${index + 1}. ").append(file.title)
            sb.append(" (")
                .append(if (file.isFolder()) context.getString(R.string.cloudspace_folder) else context.getString(R.string.cloudspace_file))
                .append(")")
            // The newline goes only between entries, so the last entry is followed directly by the
            // "\n\n" before the footer. With an empty list the loop adds nothing, and the prefix
            // is followed by four newlines and then the footer.
            if (index < files.size - 1) {
                sb.append("\n")
            }
        }
        
        sb.append("\n\n")
            .append(context.getString(R.string.cloudspace_share_from_app))
        
        return sb.toString()
    }
    
    /**
     * 分享文件链接（如果文件有下载链接）
     * @param context 上下文
     * @param file 文件信息
     * @param downloadUrl 下载链接
     */
    fun shareFileWithUrl(context: Context, file: FileInfoEntry, downloadUrl: String) {
        LogUtil.d(TAG, "分享文件下载链接: ${file.title}")
        
        try {
            // No type or creation-time lines here. The download url is appended verbatim, with no
            // encoding or validation.
            val shareText = buildString {
                append(context.getString(R.string.cloudspace_share_file_prefix))
                append("\n\n")
                append(context.getString(R.string.cloudspace_file_name)).append(": ").append(file.title)
                append("\n")
                append(context.getString(R.string.cloudspace_download_link)).append(": ").append(downloadUrl)
                append("\n\n")
                append(context.getString(R.string.cloudspace_share_from_app))
            }
            
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
                // Reuses the single-file subject and chooser title, so a link share looks the same
                // as shareFile in the picker.
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.cloudspace_share_file_subject, file.title))
            }
            
            val chooser = Intent.createChooser(intent, context.getString(R.string.cloudspace_share_file_title))
            context.startActivity(chooser)
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "分享文件链接失败: ${e.message}")
        }
    }
}
