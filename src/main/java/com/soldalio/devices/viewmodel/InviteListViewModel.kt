/*
 * Loads the list of pending invitations and sends accept or reject answers through BaseViewModel's
 * GET and JSON POST helpers, then turns the replies into LiveData and toasts. Both callbacks
 * choose their branch by the request URL, so the URL strings passed in the request methods must
 * match the `when` labels exactly. A successful accept or reject calls getInviteList again, which
 * sets isRefreshing to true until that reload's callback clears it.
 */
package com.soldalio.devices.viewmodel

import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.model.InviteMessageBean
import com.soldalio.devices.model.InviteMessageResponse

class InviteListViewModel : BaseViewModel() {
    
    // 邀请列表数据
    val inviteMessages = MutableLiveData<List<InviteMessageBean>>()
    
    // 下拉刷新状态
    val isRefreshing = MutableLiveData<Boolean>()
    
    // 获取邀请列表
    fun getInviteList() {
        // Set before the request so the pull-to-refresh indicator shows; requestSuccess and
        // requestError both reset it, whatever the outcome.
        isRefreshing.postValue(true)
        val map = HashMap<String, String>()
        getConnectByGet(map, "https://api.service.example/api/v1/invitations/notices/pending")
    }
    
    // 接受邀请
    fun acceptInvite(inviteId: Int) {
        isShowLoading().postValue(true)
        val map = HashMap<String, String>()
        map["invite_id"] = inviteId.toString()
        // The respond endpoint tells the two actions apart only by opt: "1" here, "-1" in
        // rejectInvite.
        map["opt"] = "1"
        getConnectByPostJson(map, "https://api.service.example/api/v1/invitations/respond")
    }
    
    // 拒绝邀请
    fun rejectInvite(inviteId: Int) {
        isShowLoading().postValue(true)
        val map = HashMap<String, String>()
        map["invite_id"] = inviteId.toString()
        map["opt"] = "-1"
        getConnectByPostJson(map, "https://api.service.example/api/v1/invitations/respond")
    }

    override fun requestSuccess(responseBean: ResponseBean) {
        // 请求成功后隐藏加载状态
        isShowLoading().postValue(false)
        // Both flags are cleared before any branching, so every reply turns off the spinners, even
        // one whose URL matches no branch.
        isRefreshing.postValue(false)

        when (responseBean.requestMethod) {
            "https://api.service.example/api/v1/invitations/notices/pending" -> {
                // Only status 1 counts as success; any other status shows the server's message
                // instead of changing the list.
                if (responseBean.status == 1) {
                    // 解析邀请列表数据
                    val response = parseObject(
                        responseBean.data,
                        InviteMessageResponse::class.java
                    )
                    
                    // When parsing gives null, an empty list is still posted, so observers drop
                    // stale items instead of keeping the old list.
                    if (response != null) {
                        inviteMessages.postValue(response.data)
                    } else {
                        // 即使解析失败，也返回空列表而不是错误
                        inviteMessages.postValue(emptyList())
                        getShowToastInfo().postValue("暂无邀请消息")
                    }
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
            }
            "https://api.service.example/api/v1/invitations/respond" -> {
                // On success the list is fetched again, so observers get the server's list as it
                // stands after the answer.
                if (responseBean.status == 1) {
                    getShowToastInfo().postValue("操作成功")
                    // 重新获取列表
                    getInviteList()
                } else {
                    getShowToastInfo().postValue(responseBean.message)
                }
            }
            "https://api.service.example/api/v1/invitations/send" -> {
                if (responseBean.status == 1) {
                    getShowToastInfo().postValue("已发送邀请")
                } else {
                    getShowToastInfo().postValue("${responseBean.message}")
                }
            }
        }
    }

    /**
     * Clears the same two flags as requestSuccess, then picks a toast by the failing URL; a URL
     * with no branch shows no toast.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        isShowLoading().postValue(false)
        isRefreshing.postValue(false)
        when (method) {
            "https://api.service.example/api/v1/devices" -> {
                getShowToastInfo().postValue("未获取到设备信息,请重试")
            }
            "https://api.service.example/api/v1/invitations/notices/pending" -> {
                getShowToastInfo().postValue("获取邀请列表失败，请重试")
            }
            "https://api.service.example/api/v1/invitations/respond" -> {
                getShowToastInfo().postValue("操作失败，请重试")
            }
        }
    }
    
}
