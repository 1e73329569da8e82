/*
 * Decides whether a device may use an AI feature and answers through a callback with either a
 * result or an error message. isCanDoShotGoAi reads the current device and lets type 0 through at
 * once. For any other type it asks checkIsVip, and a non-VIP answer with no error falls through to
 * a server quota check. checkIsVip looks in the stored device list first, then in an in-memory map
 * of "1"/"0" strings keyed by macId, and only calls the vip-info endpoint on a miss. clearVipCache
 * and clearAllVipCache empty that map, so the next lookup goes back to the server.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.Gson
import com.soldalio.baselibrary.model.NotVipAiCount
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.NetCallBack
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.toast.RxToast
import java.io.IOException
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.exception.HttpStatusCodeException

/**
 * AI功能点击工具类
 * 处理VIP检查等逻辑
 */
class AiClickUtils private constructor() {
    
    /**
     * Holds the server's VIP answer per macId as "1" or "0". Failed requests are never stored, so
     * a failed lookup is retried on the next check.
     */
    private val vipBeanMaps = HashMap<String, String>()
    private val gson = Gson()
    
    companion object {
        // Makes a write to INSTANCE visible to other threads, which the unlocked first read in
        // getInstance relies on.
        @Volatile
        private var INSTANCE: AiClickUtils? = null
        
        fun getInstance(): AiClickUtils {
            // The check runs first without the lock and again inside it, so two threads racing
            // here still create only one instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AiClickUtils().also { INSTANCE = it }
            }
        }
    }
    
    /**
     * 检查是否可以执行Shot GO AI功能
     * @param macId 设备ID
     * @param callback 结果回调
     */
    fun isCanDoShotGoAi(macId: String, callback: CanGoAiCallback? = null) {
        // With no current device the caller gets no callback at all, only a toast.
        val currentDeviceInfo = PubShareUtil.getCurrentDeviceInfoBean()
        if (currentDeviceInfo == null) {
            RxToast.showToast("未获取到当前设备信息")
            return
        }
        
        // 设备类型为0时直接允许使用
        if (currentDeviceInfo.type == 0) {
            // Type 0 skips both the VIP lookup and the quota check.
            callback?.onCanGoAiResult(true, macId)
            return
        }
        
        // 检测VIP状态
        checkIsVip(macId) { isVip, error ->
            if (isVip) {
                LogUtil.d("AiClickUtils", "用户 $macId 是VIP，允许使用AI功能")
                callback?.onCanGoAiResult(true, macId)
            } else {
                LogUtil.d("AiClickUtils", "用户 $macId 不是VIP，需要购买VIP")
                // An empty or null error means the lookup worked and said not VIP, so the quota
                // decides. A non-empty error means the lookup itself failed, so the error is
                // passed on and the quota check is skipped.
                if (TextUtils.isEmpty(error)) {
                    // 检查非VIP用户AI使用次数
                    checkNonVipAiUsage(macId, callback)
                } else {
                    // error is non-null here because TextUtils.isEmpty returns true for null.
                    callback?.onCanGoAiError(error!!, macId)
                }
            }
        }
    }
    
    /**
     * 检查VIP状态
     * @param macId 设备ID
     * @param callback 结果回调
     */
    fun checkIsVip(macId: String, callback: ((Boolean, String?) -> Unit)? = null) {
        // 先从设备列表中查找
        val deviceList = PubShareUtil.getDeviceInfoList().filter { it.deviceId == macId }
        
        // A device list entry takes precedence over both the cache and the server. If several
        // entries share the id, the first one decides.
        if (deviceList.isNotEmpty()) {
            val vipStatus = deviceList[0].isVip
            callback?.invoke(vipStatus, null)
            return
        }
        
        // 检查缓存
        val cachedVipStatus = vipBeanMaps[macId]
        // Only a miss triggers a request. A cached "0" is trusted just like a "1", until the cache
        // is cleared.
        if (cachedVipStatus == null) {
            // 从服务器获取VIP状态
            requestVipStatus(macId) { vipStatus, error ->
                if (vipStatus != null) {
                    vipBeanMaps[macId] = vipStatus
                    // Only "1" counts as VIP, and any other string is false.
                    val isVip = TextUtils.equals(vipStatus, "1")
                    LogUtil.d("AiClickUtils", "从接口获取VIP状态: $isVip, macId: $macId")
                    callback?.invoke(isVip, null)
                } else {
                    LogUtil.e("AiClickUtils", "获取VIP状态失败: $error, macId: $macId")
                    // Nothing is cached on failure. Returning false with an error makes
                    // isCanDoShotGoAi report the error instead of checking the quota.
                    callback?.invoke(false, error)
                }
            }
        } else {
            val isVip = TextUtils.equals(cachedVipStatus, "1")
            LogUtil.d("AiClickUtils", "从缓存获取VIP状态: $isVip, macId: $macId")
            callback?.invoke(isVip, null)
        }
    }
    
    /**
     * 请求VIP状态
     */
    private fun requestVipStatus(macId: String, callback: (String?, String?) -> Unit) {
        // This request sends no query parameters.
        val map = mapOf<String, String>()
        HttpUntils.get(map, "https://api.vendor.example/api/v1/devices/%s/vip-info",
            "https://api.vendor.example/api/v1/devices/%s/vip-info",
            CacheMode.ONLY_NETWORK, object: NetCallBack() {
                override fun requestSuccess(responseBean: ResponseBean) {
                    try {
                        val status = responseBean.status
                        // Only status 1 counts as success here, whereas the quota check also
                        // accepts 200.
                        if (status != null && status == 1) {
                            val vipCheckResponse = gson.fromJson(
                                java.lang.String.valueOf(responseBean.data),
                                VipCheckResponse::class.java
                            )
                            // fromJson can return null, hence the ?. before info. A missing info
                            // is reported as a parse failure rather than as non-VIP.
                            val vipInfo = vipCheckResponse?.info
                            if (vipInfo != null) {
                                // Converts the boolean into the same "1"/"0" form the cache
                                // stores.
                                val vipStatus = if (vipInfo.is_vip) "1" else "0"
                                callback(vipStatus, null)
                            } else {
                                LogUtil.e("AiClickUtils", "解析VIP数据失败: data 为空")
                                callback(null, "数据解析失败: data 为空")
                            }
                        } else {
                            callback(null, responseBean.message ?: "请求失败")
                        }
                    } catch (e: Exception) {
                        // Any exception while parsing is turned into an error callback instead of
                        // escaping into the network callback.
                        LogUtil.e("AiClickUtils", "解析VIP数据失败: ${e.message}")
                        callback(null, "数据解析失败: ${e.message}")
                    }
                }
                
                override fun requestError(t: Throwable, method: String, tag: String) {
                    LogUtil.e("AiClickUtils", "请求VIP状态失败: ${t.message}")
                    callback(null, t.message ?: "网络请求失败")
                }
            }, macId)
    }
    
    /**
     * 检查非VIP用户的AI使用次数
     * @param macId 设备ID
     * @param callback 结果回调
     */
    private fun checkNonVipAiUsage(macId: String, callback: CanGoAiCallback?) {
        // 获取用户ID
        val userId = RxSPTool.getString("userId") ?: ""
        
        // A null from RxSPTool has already been folded into "" above, so both cases end here with
        // an error.
        if (userId.isEmpty()) {
            LogUtil.e("AiClickUtils", "用户ID为空，无法检查AI使用次数")
            callback?.onCanGoAiError("用户ID为空", macId)
            return
        }
        
        // 构建请求参数
        val params = mapOf(
            "user_id" to userId
        )
        
        // 发送请求检查非VIP用户是否可以使用AI功能
        HttpUntils.get(params, "https://api.vendor.example/api/v1/devices/%s/ai-quota",
            "https://api.vendor.example/api/v1/devices/%s/ai-quota",
            CacheMode.ONLY_NETWORK, object: NetCallBack() {
                override fun requestSuccess(responseBean: ResponseBean) {
                    try {
                        // Either 200 or 1 counts as success for this endpoint.
                        if (responseBean.status == 200 || responseBean.status == 1) {
                            // 解析返回的数据
                            val notVipAiCount = gson.fromJson(
                                java.lang.String.valueOf(responseBean.data),
                                NotVipAiCount::class.java
                            )

                            // If fromJson returns null, reading allowUseCut throws, and the catch
                            // below reports that as a parse failure.
                            val canUse = notVipAiCount.allowUseCut

                            LogUtil.d("AiClickUtils", "非VIP用户AI使用检查结果: $canUse, macId: $macId")

                            // When use is not allowed, the server's message becomes the error
                            // text, with a fixed fallback if it is null.
                            if (canUse) {
                                // 可以使用AI功能
                                if (callback != null) callback.onCanGoAiResult(canUse, macId)
                            } else {
                                // AI使用次数用完
                                if (callback != null) callback.onCanGoAiError(
                                    responseBean.message ?: "AI使用次数用完",
                                    macId
                                )
                            }
                        } else {
                            // 服务器错误
                            LogUtil.e("AiClickUtils", "检查AI使用次数失败: ${responseBean.message}")
                            if (callback != null) callback.onCanGoAiError(
                                responseBean.message ?: "检查AI使用次数失败",
                                macId
                            )
                        }
                    } catch (e: Exception) {
                        // 解析失败
                        LogUtil.e("AiClickUtils", "解析AI使用次数数据失败: ${e.message}")
                        if (callback != null) callback.onCanGoAiError("数据解析失败: ${e.message}", macId)
                    }
                }

                @Throws(IOException::class)
                override fun requestError(t: Throwable, method: String, tag: String) {
                    // 请求失败
                    LogUtil.e("AiClickUtils", "请求AI使用次数失败: ${t.message}")

                    // For HTTP status errors only 401 and 403 reach the callback, as quota used
                    // up. Any other status code is only logged, and the caller receives neither a
                    // result nor an error.
                    if (t is HttpStatusCodeException) {
                        val se: HttpStatusCodeException = t
                        val httpStatus: Int = se.getStatusCode()
                        LogUtil.e(
                            "AiClickUtils",
                            "请求AI使用次数失败，返回数据: " + se.result
                        )

                        // 401/403 表示AI使用次数已用完
                        if (httpStatus == 403 || httpStatus == 401) {
                            if (callback != null) callback.onCanGoAiError("AI使用次数用完", macId)
                        }
                    } else {
                        // Failures that are not HTTP status errors pass on the throwable's
                        // message, or a fixed fallback when it is null.
                        if (callback != null) callback.onCanGoAiError(t.message ?: "网络请求失败", macId)
                    }
                }
            }, macId)
    }
    
    /**
     * 清除VIP缓存
     * @param macId 设备ID
     */
    fun clearVipCache(macId: String) {
        // The next checkIsVip for this macId asks the server again, unless the device list already
        // holds that id, since the list is checked first.
        vipBeanMaps.remove(macId)
        LogUtil.d("AiClickUtils", "清除用户VIP缓存: $macId")
    }
    
    /**
     * 清除所有VIP缓存
     */
    fun clearAllVipCache() {
        // Forces a fresh server lookup for every macId that is not in the device list.
        vipBeanMaps.clear()
        LogUtil.d("AiClickUtils", "清除所有VIP缓存")
    }
    
    /**
     * 可执行AI结果回调接口
     */
    interface CanGoAiCallback {
        /**
         * Every call in this class passes true here, and denials arrive through onCanGoAiError
         * instead.
         */
        fun onCanGoAiResult(isCanGoAi: Boolean, macId: String)
        fun onCanGoAiError(error: String, macId: String)
    }
}
