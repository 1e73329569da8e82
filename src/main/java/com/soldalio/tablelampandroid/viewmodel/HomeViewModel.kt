/*
 * Fetches and relays the family-share notices for the home screen: pending invitations, the user's
 * answer to one, and notices of removal from a share. Each call sends a request through the
 * BaseViewModel helpers. requestSuccess later routes the response by its requestMethod URL into
 * the matching LiveData. The pending and removed notices are skipped during QR-code login. An
 * accept is tagged so that its success can also set hasAgreeAddDevice.
 */
package com.soldalio.tablelampandroid.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeData
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeItem
import com.soldalio.tablelampandroid.bean.ShareInviteData
import com.soldalio.tablelampandroid.bean.ShareInviteItem
import rxhttp.wrapper.cache.CacheMode

class HomeViewModel : BaseViewModel() {

    /**
     * Filled with the pending invitations after a successful fetch, or with an empty list when the
     * data parses to null.
     */
    val shareInviteNotice = MutableLiveData<List<ShareInviteItem>>()
    val acceptRefuseInviteResult = MutableLiveData<ResponseBean>()
    val deleteShareNotice = MutableLiveData<List<DeleteShareNoticeItem>>()

    // 标记是否已同意添加设备
    val hasAgreeAddDevice = MutableLiveData<Boolean>(false)

    /**
     * 获取家庭组共享邀请信息（待处理的共享邀请），扫码登录时不请求
     */
    fun getShareInviteNotice_2() {
        // Returns before any request during QR-code login, so shareInviteNotice keeps its previous
        // value.
        if (PubShareUtil.isQrLogin()) {
            return
        }
        val paramsMap = HashMap<String, String>()
        getConnectByGet(paramsMap, "https://api.lamp.example/api/v1/invitations/notices/pending")
    }

    /**
     * 处理家庭共享邀请
     * @param inviteId 邀请ID
     * @param opt 操作类型(1:同意，其他:拒绝)
     */
    fun acceptRefuseInvite(inviteId: Int, opt: Int) {
        val paramsMap = HashMap<String, String>()
        paramsMap["invite_id"] = inviteId.toString()
        paramsMap["opt"] = opt.toString()
        // Both branches hit the same URL with the same fields. Only an accept goes through
        // getConnect with a tag made of agree, the invite id and the current millis, for example
        // agree_42_<millis>. requestSuccess reads that tag to tell an accept from a refuse.
        if (opt == 1) {
            // 同意时以agree开头的key发起请求，响应中据此识别同意操作
            getConnect(paramsMap, "https://api.lamp.example/api/v1/invitations/respond", "agree_${inviteId}_${System.currentTimeMillis()}", CacheMode.ONLY_NETWORK, 1)
        } else {
            getConnectByPostJson(paramsMap, "https://api.lamp.example/api/v1/invitations/respond")
        }

    }
    /**
     * 获取已被移除家庭共享的通知，扫码登录时不请求
     */
    fun getDeleteShareNotice_2() {
        if (PubShareUtil.isQrLogin()) {
            return
        }
        val paramsMap = HashMap<String, String>()
        getConnectByGet(paramsMap, "https://api.lamp.example/api/v1/invitations/notices/removed")
    }
    /**
     * 反馈已移除共享的通知
     */
    fun deleteShareNoticeFeedback(id: Int) {
        val paramsMap = HashMap<String, String>()
        paramsMap["invite_id"] = id.toString()
        // The URL holds a %s placeholder, and the id string is also passed as the final argument.
        // The full URL doubles as the cache key.
        getConnect(paramsMap, "https://api.lamp.example/api/v1/invitations/notices/%s/feedback", "https://api.lamp.example/api/v1/invitations/notices/%s/feedback", CacheMode.ONLY_NETWORK, 4, id.toString())
    }
    override fun requestSuccess(responseBean: ResponseBean) {
        // Responses whose requestMethod matches none of the three URLs fall through and are
        // ignored.
        when (responseBean.requestMethod) {
            "https://api.lamp.example/api/v1/invitations/notices/pending" -> { //待处理的共享邀请
                // Statuses other than 1 are dropped silently, and the previous list stays.
                if (responseBean.status == 1) {
                    val data = parseObject(responseBean.data, ShareInviteData::class.java)
                    if (data != null) {
                        val allInvites = data.allInvites
                        shareInviteNotice.postValue(allInvites)
                    } else {
                        shareInviteNotice.postValue(emptyList())
                    }
                }
            }
            "https://api.lamp.example/api/v1/invitations/respond" -> { //同意或拒绝共享邀请的请求
                if (responseBean.status == 1) {
                    // 检查是否是同意操作（tag以agree开头），若是则标记已同意添加设备
                    responseBean.tag?.startsWith("agree")?.let {
                        if (it) {
                            hasAgreeAddDevice.postValue(true)
                        }
                    }
                    acceptRefuseInviteResult.postValue(responseBean)
                } else {
                    // On failure the server message is shown in a toast, and nothing is posted to
                    // acceptRefuseInviteResult.
                    getShowToastInfo().postValue("处理邀请失败: ${responseBean.message}")
                }
            }
            "https://api.lamp.example/api/v1/invitations/notices/removed" -> {//已被移除家庭共享的通知
                if (responseBean.status == 1) {
                    val data =
                        parseObject(responseBean.data, DeleteShareNoticeData::class.java)
                    if (data != null) {
                        val allInvites = data.allNotices
                        deleteShareNotice.postValue(allInvites)
                    } else {
                        deleteShareNotice.postValue(emptyList())
                    }
                }
            }
        }
    }


    /**
     * Network errors are ignored, so no LiveData changes after a failed request.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
    }
}
