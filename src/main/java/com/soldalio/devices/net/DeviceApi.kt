/*
 * Collects the backend endpoints as string constants. The early paths carry no host, so a caller
 * must put a base address in front of them, while the later ones already embed BASE_URL. Entries
 * containing %s are format templates, and a caller fills their placeholders in order, for example
 * with String.format, before sending.
 */
package com.soldalio.devices.net

object DeviceApi {
    // device 后台请求地址
    private const val BASE_URL = "https://api.devicecloud.example"

    const val DELETE_PAD_AUTHORIZATION = "/v1/deletePadAuthorization"

    const val GET_QRCODE_IP = "/v1/app/getQRcodeparam"

    const val UPDATE_DEVICE = "/api/device/update"

    /**
     * Takes four values in order: the session, device_id, backend_device_id and title.
     * String.format inserts each as given, with no URL encoding.
     */
    const val PHONE_AUTHORIZATION = "/api/v1/pad/sessions/%s/authorization-request?device_id=%s&backend_device_id=%s&title=%s"

    const val PHONE_CONFIRM_AUTHORIZATION = "/api/v1/pad/sessions/%s/confirm"

    const val CANCEL_PAD_AUTHORIZATION = "/api/v1/pad/sessions/%s"

    const val CHECK_DEVICE_ONLINE = "/api/device/online"

    /**
     * From here on, entries start with BASE_URL. A single %s, as in GET_DEVICE_STATUS, takes a
     * device id and gives, for example, BASE_URL + "/api/v1/devices/42/status".
     */
    const val DEVICE_LIST = "${BASE_URL}/api/v1/devices"

    const val GET_DEVICE_STATUS = "${BASE_URL}/api/v1/devices/%s/status"
    const val POLLING_DEVICE_STATUS = "${BASE_URL}/api/v1/devices/%s/polling"

    const val INVITE_LIST = "${BASE_URL}/api/v1/invitations"

    const val BIND_DEVICE = "$BASE_URL/api/v1/devices"

    const val CHECK_DEVICE_BIND = "$BASE_URL/api/v1/devices/%s/binding-check"

    const val ADD_INVITE = "$BASE_URL/api/v1/invitations/send"

    const val INVITE_ACCEPT_REFUSE = "$BASE_URL/api/v1/invitations/respond"

    const val INVITE_DELETE = "$BASE_URL/api/v1/invitations/%s"

    const val UPDATE_VIEW_POSTURE = "$BASE_URL/api/v1/invitations/%s/view-posture"

    const val UNBIND_OWN_DEVICE = "$BASE_URL/api/v1/devices/%s/binding"

    const val UNBIND_SHARE_DEVICE = "$BASE_URL/api/v1/devices/%s/sharing"

    const val INVITE_RED_DOT_NOTICE = "$BASE_URL/api/v1/invitations/notices/pending"

    const val INVITE_MESSAGE_LIST = "$BASE_URL/api/v1/invitations/notices/pending"

    // 设备配网状态
    const val NETWORK_SETUP_STATUS = "${BASE_URL}/api/v1/devices/network-setup/status"

    // 视频回放权限
    const val GET_VIDEO_PERMISSION = "${BASE_URL}/api/v1/devices/%s/permissions/video"
    const val SET_VIDEO_PERMISSION = "${BASE_URL}/api/v1/devices/%s/permissions/video"
}
