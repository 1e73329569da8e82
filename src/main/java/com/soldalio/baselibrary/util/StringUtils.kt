/*
 * Stateless helpers for masking, formatting and validating user-facing strings. Null input never
 * throws: they return an empty string, false or zero.
 */
package com.soldalio.baselibrary.util

import java.util.Locale
import java.util.regex.Pattern

/**
 * 字符串工具类
 */
object StringUtils {
    private const val TAG = "StringUtils"

    /**
     * 格式化手机号
     */
    fun formatMobileNumber(mobile: String?): String {
        // Only exactly 11 characters are masked; other lengths come back unchanged. Example:
        // 13812345678 keeps the first three and last four characters, giving 138****5678.
        if (mobile == null || mobile.length != 11) return mobile ?: ""
        
        val start = mobile.substring(0, 3)
        val end = mobile.substring(7)
        
        return "$start****$end"
    }

    /**
     * 格式化身份证号
     */
    fun formatIdCard(idCard: String?): String {
        if (idCard == null || idCard.length < 8) return idCard ?: ""
        
        val start = idCard.substring(0, 4)
        val end = idCard.substring(idCard.length - 4)
        // An 18-character ID gives 4 characters, 10 asterisks and 4 characters; exactly 8
        // characters gives no asterisks.
        val middle = "*".repeat(idCard.length - 8)
        
        return "$start$middle$end"
    }

    /**
     * 格式化银行卡号
     */
    fun formatBankCardNo(cardNo: String?): String {
        if (cardNo.isNullOrEmpty()) return ""
        
        val sb = StringBuilder()
        for (i in cardNo.indices) {
            // Inserts a space before every fourth character after the first, so 16 digits become
            // four groups of four.
            if (i > 0 && i % 4 == 0) {
                sb.append(" ")
            }
            sb.append(cardNo[i])
        }
        
        return sb.toString()
    }

    /**
     * 验证手机号是否有效
     */
    fun isValidMobile(mobile: String?): Boolean {
        if (mobile == null || mobile.length != 11) return false
        
        val pattern = Pattern.compile("^1[3-9]\\d{9}$")
        return pattern.matcher(mobile).matches()
    }

    /**
     * 验证邮箱是否有效
     */
    fun isValidEmail(email: String?): Boolean {
        if (email.isNullOrEmpty()) return false
        
        val pattern = Pattern.compile("^[\\w.-]+@([\\w\\-]+\\.)+[A-Za-z]{2,}$")
        return pattern.matcher(email).matches()
    }

    /**
     * 截取字符串，超出部分用省略号表示
     */
    fun ellipsize(str: String?, maxLength: Int): String {
        if (str == null || str.length <= maxLength) return str ?: ""
        
        // The result can be up to maxLength + 3 characters long; a negative maxLength makes
        // substring throw.
        return str.substring(0, maxLength) + "..."
    }

    /**
     * 去除字符串中的空格、换行、制表符等
     */
    fun removeWhitespace(str: String?): String {
        return str?.replace("\\s".toRegex(), "") ?: ""
    }

    /**
     * 首字母大写
     */
    fun capitalize(str: String?): String {
        if (str == null || str.isEmpty()) return ""
        // Locale.ROOT keeps the result independent of the device locale.
        return str.substring(0, 1).uppercase(Locale.ROOT) + str.substring(1)
    }

    /**
     * 判断字符串是否包含中文
     */
    fun containsChinese(str: String?): Boolean {
        if (str.isNullOrEmpty()) return false
        
        // find succeeds on the first CJK ideograph in this range anywhere in the string.
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5]")
        return pattern.matcher(str).find()
    }

    /**
     * 计算字符串的UTF-8字节长度
     */
    fun getByteLength(str: String?): Int {
        if (str == null) return 0
        
        // Each Chinese character in the range above counts as three bytes.
        return str.toByteArray(Charsets.UTF_8).size
    }
}
