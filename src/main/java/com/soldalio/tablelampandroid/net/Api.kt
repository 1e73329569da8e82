/*
 * Collects the server addresses the app uses as string constants, grouped loosely by feature: user
 * mode, login and binding, child profile, devices and video, AI processing, uploads, agreement
 * pages, news and banners. Paths on the shared host use three prefixes, /api/v1, /v1 and /api, so
 * a new entry should copy the prefix of its neighbours in the same feature rather than assume one.
 * Every member except GENERATE_AUTH_FOR_UPLOAD is const, so its value is inlined where it is used,
 * and a change only reaches code compiled against the new value.
 */
package com.soldalio.tablelampandroid.net

/**
 * Every entry is a full URL, and no shared base is prepended. Entries containing %s are templates
 * and must go through String.format before use, with one argument per placeholder in order.
 * setVideoWatch takes the device first and the permission second. REQUEST_SUCCESS is the String
 * "200", so it only matches a code held as text, while PAD_NO_Authorization_STATUS is an Int.
 * GENERATE_AUTH_FOR_UPLOAD is a plain val built from
 * com.soldalio.baselibrary.net.Api.BASE_URL_UPLOAD, so its host follows that value instead of the
 * one written here. WX_Bind and WX_UnBing_Mobile hold the same string, so the URL alone cannot
 * tell them apart.
 */
object Api {
    // 切换孩子模式学生列表
    const val USER_MODE_SWITCH_STUDENT ="https://api.lamp-cloud.example/api/v1/users/mode/switch-student"
    // 验证家长身份
    const val USER_MODE_VERIFY_PARENT ="https://api.lamp-cloud.example/api/v1/users/mode/verify-parent"
    // 查询/切换模式
    const val USER_MODE ="https://api.lamp-cloud.example/api/v1/users/mode"

    const val Login_Key =
        "d2/FtrjgbJYcvvpxYXJ5bKLTnRocxzBEMhNi9/KcFKmdsK51hGkckkcZyIWki9XxF/30h5Vj/YGBX9lSUD2hEosHsRmNqL1CZ7vEt3dLQv8ul+btoA72iKkjyUlbLfBLpddCs4tgogEGA1vUTwBl88npLEg5jDSnQR77k3l+pyrG/h7e+Iu6GcO/ZroQI2iUkr5plZ6wffmXTufr5fT5ueh3nNOdRMN/pL92EsqocL49ddEy/9w45LAuQamYTnHwF3gtPe21Wygb8FrNbhbtnuoV5inK564B5GPpwAWd+Pi5WbJyher8Vs9bBb60nCTF"

    //PAD发送授权到手机验证
    const val PHONE_AUTHORIZATION = "https://api.lamp-cloud.example/v1/phoneAuthorization"

    //PAD二维码授权手机端点击确认授权
    const val PHONE_CONFIRM_AUTHORIZATION =
        "https://api.lamp-cloud.example/v1/phoneConfirmAuthorization"

    //验证两个账号是否绑定
    const val CHECK_DEVICE_BIND = "https://api.lamp-cloud.example/v1/user/checkDeviceBind"

    //删除已授权的Pad设备
    const val DELETE_PAD_AUTHORIZATION =
        "https://api.lamp-cloud.example/v1/deletePadAuthorization"

    //切换孩子
    const val Change_Child = "https://api.lamp-cloud.example/v1/user/changeChild"

    /**
     * Uses the /api prefix with no version segment, unlike the /api/v1 device entries further
     * down, and is a different path from CHECK_VIDEO_STATUS.
     */
    const val DEVICE_VIDEO_STATUS = "https://api.lamp-cloud.example/api/device/video/status"

    /**
     * Like the entry above, this sits under /api/device without v1, so it cannot be built by
     * extending DEVICE_LIST.
     */
    const val VIDEO_SWITCH_CONTROL = "https://api.lamp-cloud.example/api/device/video/switch"

    //注销用户
    const val Delete_User = "https://api.lamp-cloud.example/api/v1/users"
    /**
     * Extends the users path that Delete_User holds as a bare URL; since that URL names no action,
     * nothing in it marks a deletion.
     */
    const val Feed_Back = "https://api.lamp-cloud.example/api/v1/users/feedback"

    // 查询设备视频监看
    const val queryVideoWatch: String = "https://api.lamp-cloud.example/api/v1/devices/%s/permissions/video"
    // 设置设备视频监看
    const val setVideoWatch: String = "https://api.lamp-cloud.example/api/v1/devices/%s/permissions/video?permission=%s"

    //接受或拒绝分享邀请
    const val ACCEPT_REFUSE_INVITE: String = "https://api.lamp-cloud.example/api/v1/invitations/respond"

    //删除分享邀请通知
    const val DELETE_SHARE_NOTICE: String = "https://api.lamp-cloud.example/api/v1/invitations/notices/removed"

    //查询分享邀请通知
    const val SHARE_INVITE_NOTICE: String = "https://api.lamp-cloud.example/api/v1/invitations/notices/pending"

    //上传建议和反馈截图  上传文件
    const val Image_Upload = "https://api.lamp-cloud.example/api/v1/images"

    //发送验证码地址
    const val Identify = "https://api.lamp-cloud.example/api/v1/auth/sms-code"

    //登录地址
    const val Login = "https://api.lamp-cloud.example/api/v1/auth/sessions"

    /**
     * Sits directly under /api/v1/users like the profile and username entries, not under the
     * children path used for child fields such as gender, study phase and birthday.
     */
    const val Update_Avatar = "https://api.lamp-cloud.example/api/v1/users/avatar"

    //用户信息地址
    const val User = "https://api.lamp-cloud.example/api/v1/users/profile"

    //刷新token后，查询用户数据
    const val ID_BY_TOKEN = "https://api.lamp-cloud.example/api/v1/users/token-info"

    //设置性别列表
    const val Gender_List = "https://api.lamp-cloud.example/api/v1/users/genders"

    //设置用户性别
    const val Updata_Gender = "https://api.lamp-cloud.example/api/v1/users/children/gender"

    //学段列表
    const val Study_Phase_list = "https://api.lamp-cloud.example/api/v1/users/study-phases"

    //设置用户名
    const val Update_UserName = "https://api.lamp-cloud.example/api/v1/users/username"

    //设置孩子学段
    const val Updata_Study_Phase = "https://api.lamp-cloud.example/api/v1/users/children/study-phase"

    //设置孩子生日
    const val Updata_Brithday = "https://api.lamp-cloud.example/api/v1/users/children/birthday"

    //孩子基本信息
    const val ChildInfo = "https://api.lamp-cloud.example/api/v1/users/children/profile"

    //学校相关
    //获取省市区树
    const val City_Tree = "https://api.lamp-cloud.example/api/v1/regions/tree"

    //更新用户城市
    const val Updata_City = "https://api.lamp-cloud.example/api/v1/users/city"

    //设置学校名称
    const val Updata_School_Name = "https://api.lamp-cloud.example/api/v1/users/children/school"

    //绑定手机号
    const val WX_Bing_Mobile = "https://api.lamp-cloud.example/api/v1/auth/wechat/bindings/mobile"

    //解绑手机号
    const val WX_UnBing_Mobile = "https://api.lamp-cloud.example/api/v1/auth/wechat/bindings"

    /**
     * Adds /check to the bindings path that WX_Bind and WX_UnBing_Mobile share, while
     * WX_Bing_Mobile adds /mobile instead.
     */
    const val Check_Mobile_Bind_WX =
        "https://api.lamp-cloud.example/api/v1/auth/wechat/bindings/check"

    //微信绑定
    const val WX_Bind = "https://api.lamp-cloud.example/api/v1/auth/wechat/bindings"

    //一键登录
    const val One_Click_Login = "https://api.lamp-cloud.example/api/v1/auth/aliyun/sessions"

    //WX登录
    const val WX_Login = "https://api.lamp-cloud.example/api/v1/auth/wechat/sessions"

    //PAD生成登录二维码
    const val Pad_GENERATEGRCODE =
        "https://api.lamp-cloud.example/api/v1/pad/sessions"

    //轮询是否授权成功
    const val PAD_CHECK_AUTHORIZATION =
        "https://api.lamp-cloud.example/api/v1/pad/sessions/%s"

    // PAD未授权状态码
    const val PAD_NO_Authorization_STATUS = 101013


    //直播地址
    const val LiveUrl =
        "https://api.lamp-cloud.example/api/v1/streams/%s"

    //获取二维码参数
    const val GET_QRCODE_IP = "https://api.lamp-cloud.example/v1/app/getQRcodeparam"

    /**
     * The AI entries split between prefixes: OCR, image processing, chat, abstract and ASR use
     * /v1, while TTS and save use /api/v1.
     */
    const val AI_OCR = "https://api.lamp-cloud.example/v1/ocr"

    const val AI_PROCESS_IMAGES = "https://api.lamp-cloud.example/v1/algorithm/processImages"

    const val AI_CHAT = "https://api.lamp-cloud.example/v1/algorithm/chat"

    /**
     * Appends /abstract to the AI_CHAT path, so both must move together if the chat base changes.
     */
    const val AI_ABSTRACT = "https://api.lamp-cloud.example/v1/algorithm/chat/abstract"

    /**
     * Appends /tts to the chat path but under /api/v1, so it cannot be built by suffixing AI_CHAT.
     */
    const val AI_CHAT_TTS = "https://api.lamp-cloud.example/api/v1/algorithm/chat/tts"

    /**
     * Same /api/v1 chat base as AI_CHAT_TTS, with /save in place of /tts.
     */
    const val CHAT_SAVE_CLOUD = "https://api.lamp-cloud.example/api/v1/algorithm/chat/save"

    /**
     * Under /v1/algorithm, the same base as AI_CHAT and AI_PROCESS_IMAGES.
     */
    const val GET_ASR_TEXT = "https://api.lamp-cloud.example/v1/algorithm/asr"

    //上传文件到七牛
    const val QINIU_UPLOAD_URL = "https://up-z1.qiniup.com"

    /**
     * Unlike QINIU_UPLOAD_URL and GENERATE_AUTH_FOR_UPLOAD, this upload goes to the shared host
     * under /v1.
     */
    const val NEW_FILE_UPLOAD = "https://api.lamp-cloud.example/v1/rmcloud/upload"

    //获取上传的Token
    val GENERATE_AUTH_FOR_UPLOAD = com.soldalio.baselibrary.net.Api.BASE_URL_UPLOAD + "/api/v1/upload"

    //请求成功状态码
    const val REQUEST_SUCCESS = "200"

    // 根据ip查询城市
    const val QUERY_BY_IP = "https://api.lamp-cloud.example/v1/online/queryByIp"

    //查询设备的状态
    const val CHECK_VIDEO_STATUS = "https://api.lamp-cloud.example/v1/device/polling"

    /**
     * Shares the /api/v1/pages/agreements prefix with GET_USER_AGREEMENT and PrivacyPolicy; only
     * the last segment, privacy-minors versus privacy, separates it from PrivacyPolicy.
     */
    const val GET_PRIVATE_POLICY_MINORS ="https://api.lamp-cloud.example/api/v1/pages/agreements/privacy-minors"

    const val GET_USER_AGREEMENT ="https://api.lamp-cloud.example/api/v1/pages/agreements/user"

    //检查APP更新的接口
    const val CHECK_UPDATE_VERSION = "https://api.lamp-cloud.example/api/v1/app/updates/android"

    //设备列表
    const val DEVICE_LIST = "https://api.lamp-cloud.example/api/v1/devices"

    //获取头条的详情列表
    const val Find_New_Url = "https://api.lamp-cloud.example/api/v1/news"

    //获取头条的详情
    const val Find_New_Detail = "https://api.lamp-cloud.example/api/v1/news/%s"

    //    删除分享被关闭的通知
    const val DELETE_SHARE_NOTICE_FEEDBACK =
        "https://api.lamp-cloud.example/api/v1/invitations/notices/%s/feedback"


    /**
     * Lives under /api/v1/algorithm, whereas AI_CHAT and AI_PROCESS_IMAGES use /v1/algorithm.
     */
    const val UPLOAD_FILE_CONTENT =
        "https://api.lamp-cloud.example/api/v1/algorithm/files/recognize"


    /**
     * ABOUT_ME and the policy pages below all sit under /api/v1/pages, split into the agreements
     * and privacy sub-paths.
     */
    const val ABOUT_ME = "https://api.lamp-cloud.example/api/v1/pages/about"

    const val PrivacyPolicy = "https://api.lamp-cloud.example/api/v1/pages/agreements/privacy"

    /**
     * These three share /api/v1/pages/privacy, a different path from the agreements prefix
     * PrivacyPolicy uses.
     */
    const val Information_Collection = "https://api.lamp-cloud.example/api/v1/pages/privacy/information-collection"
    const val Third_Party_Information = "https://api.lamp-cloud.example/api/v1/pages/privacy/third-party"
    const val Application_Permissions = "https://api.lamp-cloud.example/api/v1/pages/privacy/app-permissions"


    //主页的Banner
    const val MAIN_BANNER_LIST = "https://api.lamp-cloud.example/api/v1/ads/banners"

    // 学生作业查看
    const val STUDENT_ANSWER_VIEW : String = "https://api.lamp-cloud.example/api/v1/users/mode/answer-view"
}
