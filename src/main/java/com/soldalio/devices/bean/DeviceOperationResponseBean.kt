/*
 * Models a device-operation response whose status and data fields may arrive as different JSON
 * types, and builds a Gson instance that normalizes them. createGson registers
 * DataFieldDeserializer for this class, which reads status as an int, message as a string and
 * converts data to a string; isSuccess and getFailureReason then work on those normalized values.
 */
package com.soldalio.devices.bean

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * 设备操作响应数据类
 *
 * 兼容处理：
 * - status 既可能是 number(200) 也可能是 string("200")
 * - data 既可能是 number(1) 也可能是 string("1") 或 boolean(true)
 */
data class DeviceOperationResponseBean(
    val status: Int = 0,
    val message: String = "",
    val data: String = ""
) {
    /**
     * Success needs status 200 and data "1" or "true"; JSON true becomes "1" and passes, while the
     * number 2 becomes "2" and fails.
     */
    fun isSuccess(): Boolean = status == 200 && (data == "1" || data == "true")

    fun getFailureReason(): String {
        return if (!isSuccess()) {
            // Returns empty text on success; on failure it returns the server message, or a fixed
            // fallback when that message is empty.
            if (message.isNotEmpty()) message else "操作失败"
        } else {
            ""
        }
    }

    companion object {
        fun createGson(): Gson {
            return GsonBuilder()
                .registerTypeAdapter(
                    DeviceOperationResponseBean::class.java,
                    DataFieldDeserializer()
                )
                .create()
        }

        /**
         * 自定义反序列化器，处理 data 字段的类型兼容性
         */
        class DataFieldDeserializer : JsonDeserializer<DeviceOperationResponseBean> {
            override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?,
                context: JsonDeserializationContext?
            ): DeviceOperationResponseBean {
                // A null element becomes an empty object, so every field below takes its default.
                val jsonObject = json?.asJsonObject ?: JsonObject()

                // asInt parses both 200 and "200" to 200.
                val status = jsonObject.get("status")?.asInt ?: 0
                val message = jsonObject.get("message")?.asString ?: ""

                // 处理 data 字段：可能是 number、string 或 boolean
                val data = jsonObject.get("data")?.let { dataElement ->
                    when {
                        // Arrays, objects, JSON null and a missing field all yield "0", which
                        // isSuccess treats as failure.
                        dataElement.isJsonPrimitive -> {
                            val primitive = dataElement.asJsonPrimitive
                            when {
                                // Numbers are truncated to int, so 1.0 and 1.5 both give "1".
                                primitive.isNumber -> primitive.asInt.toString()
                                primitive.isString -> primitive.asString
                                // Booleans map to "1" or "0", so true passes the "1" test in
                                // isSuccess.
                                primitive.isBoolean -> if (primitive.asBoolean) "1" else "0"
                                else -> "0"
                            }
                        }
                        else -> "0"
                    }
                } ?: "0"

                return DeviceOperationResponseBean(status, message, data)
            }
        }
    }
}
