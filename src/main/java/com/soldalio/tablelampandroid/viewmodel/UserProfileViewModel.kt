/*
 * Handles a profile screen's edits to a child's details and to the user's avatar, plus the gender,
 * region and study-phase lookups those edits choose from. Each request goes through the base
 * class's connect helpers with a parameter map and an endpoint string. requestSuccess then
 * compares responseBean.requestMethod against that same string to pick the branch that handles the
 * reply, so the strings here and in the branches must match exactly. Replies either set a Boolean
 * LiveData flag plus a toast, or parse the data field into LiveData that the lookup methods also
 * use as a cache. Avatar changes run in two stages: the compressed or original file is uploaded,
 * then the returned image URL is sent to the avatar endpoint, whose reply decides whether imgUrl
 * is saved into the cached user info or cleared.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import com.soldalio.baselibrary.util.ImageCompressUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.ChildInfoBean
import com.soldalio.tablelampandroid.bean.CityBean
import com.soldalio.tablelampandroid.bean.GenderItem
import com.soldalio.tablelampandroid.bean.GenderListBean
import com.soldalio.tablelampandroid.bean.GradeTitle
import com.soldalio.tablelampandroid.bean.Info
import com.soldalio.tablelampandroid.bean.Province
import com.soldalio.tablelampandroid.bean.StudyPhaseListBean
import com.soldalio.tablelampandroid.bean.UpLoadImgBean
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.cache.CacheMode

/**
 * 用户资料视图模型
 *
 * 负责个人资料页面相关的数据处理和业务逻辑，包括：
 * - 头像上传
 * - 性别、生日、城市、学习阶段修改
 * - 儿童信息获取
 * - 性别列表、城市选择器、学习阶段列表的获取
 */
class UserProfileViewModel: BaseViewModel() {
    // ==================== 成员变量 ====================
    
    /** 头像上传成功标志 */
    val uploadSuccess = MutableLiveData<Boolean>()

    /** 性别修改成功标志 */
    val updataGender = MutableLiveData<Boolean>()

    /** 生日修改成功标志 */
    val updataBrithday = MutableLiveData<Boolean>()

    /** 城市修改成功标志 */
    val updataCity = MutableLiveData<Boolean>()

    /** 学习阶段修改成功标志 */
    val updataStudyPhase = MutableLiveData<Boolean>()

    /**
     * Set from GenderListBean.allGenders. A non-empty list here makes getGenderList skip the
     * request.
     */
    val genderList = MutableLiveData<List<GenderItem>>()

    /**
     * Set only when the region tree parses to at least one province. Any non-null value makes
     * getCityTree skip the request.
     */
    val addressData= MutableLiveData<CityBean>()

    /**
     * Set only from a non-empty GradeTitle list. Any non-null value makes getStudyPhaseList skip
     * the request.
     */
    val studyPhaseList= MutableLiveData<StudyPhaseListBean>()

    /**
     * Wraps the first Info found in the profile reply. getUpdataBrithday edits the wrapped info in
     * place.
     */
    val childInfo= MutableLiveData<ChildInfoBean>()

    /** 上传的头像URL */
    var imgUrl=""
    
    /** 头像预览路径 */
    val avatarPreviewPath = MutableLiveData<String>()



    /**
     * 压缩头像图片并上传
     * 使用专门的头像压缩方法
     */
    fun compressAndUploadAvatar(image: LocalMedia) {
        // GlobalScope is not cancelled with this ViewModel, so compression and upload go on after
        // the screen closes. The loading flag and preview path use postValue because this block
        // runs on an IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Any exception from compression falls back to uploading the original picked image, so
            // a compression failure still attempts an upload.
            try {
                // 显示加载状态
                isShowLoading().postValue(true)
                
                // 使用ImageCompressUtil来压缩头像图片
                val compressedPath = ImageCompressUtil.compressImage(
                    sourcePath = image.realPath,
                    outputDir = CookieUtil.IMAGE_COMPRESS_PATH,
                    fixedFileName = "avatar_cache",
                    targetWidth = 200,             // 头像尺寸：200x200
                    targetHeight = 200,            // 保持正方形
                    maxFileSizeKB = 1024,           // 目标：1024KB以内
                    initialQuality = 80,           // 初始质量：80%
                    format = Bitmap.CompressFormat.JPEG, // 用户头像用JPEG格式更省空间
                    enableLogging = true          // 启用日志
                )
                
                // A null or empty result counts as a compression failure. The original realPath is
                // then uploaded and no preview path is posted.
                if (!compressedPath.isNullOrEmpty()) {
                    // 压缩成功，设置预览路径并上传压缩后的图片
                    avatarPreviewPath.postValue(compressedPath)
                    // The preview path is posted before the upload starts, so the screen can show
                    // the compressed image while the upload runs.
                    upLoadHeadImage(compressedPath)
                } else {
                    // 压缩失败，使用原图
                    upLoadHeadImage(image)
                }
            } catch (e: Exception) {
                // 压缩失败，使用原图上传
                upLoadHeadImage(image)
            }
        }
    }

    /**
     * 上传用户头像
     * @param image LocalMedia图片对象
     */
    fun upLoadHeadImage(image: LocalMedia) {
        // The upload sends no extra form fields, so this map stays empty.
        val para: MutableMap<String, String> = HashMap()
        // realPath is wrapped in a File only to get an absolute path. A relative path would be
        // resolved against the process working directory.
        val file = File(image.realPath)
        val path = file.absolutePath
        // The anonymous callback drives the second stage: on success it registers the returned
        // URL, on error it reports failure.
        HttpUntils.upLoadFile(
            para, "https://api.tablelamp.example/api/v1/images", path, object : UpLoadCallBack {
                override fun upLoadSuccess(filePath: String, response: String) {
                    // The second stage starts only when the reply parses and data.data.imageUrl is
                    // non-null. Otherwise this callback ends without touching uploadSuccess.
                    val data = parseObject(response, UpLoadImgBean::class.java)
                    data?.data?.imageUrl?.let {
                        // imgUrl is assigned right after this call. The avatar branch of
                        // requestSuccess reads imgUrl to store it in the user info or to clear it.
                        upDateHeadImage(it)
                        imgUrl=it
                    }
                }

                // Upload progress is ignored.
                override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {

                }

                // tag is passed as requestError's method argument and "uploadImage" as its tag.
                // Here that only hides the loading indicator; uploadSuccess is then set false for
                // observers.
                override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                    requestError(throwable,tag,"uploadImage")
                    uploadSuccess.value=false

                }
            })
    }

    /**
     * 上传用户头像(文件路径)
     * @param imagePath 图片文件路径
     */
    fun upLoadHeadImage(imagePath: String) {
        // Same two-stage flow as the LocalMedia overload. It takes a path directly and is the one
        // used for the compressed avatar file.
        val para: MutableMap<String, String> = HashMap()
        val file = File(imagePath)
        val path = file.absolutePath
        HttpUntils.upLoadFile(
            para, "https://api.tablelamp.example/api/v1/images", path, object : UpLoadCallBack {
                override fun upLoadSuccess(filePath: String, response: String) {
                    val data = parseObject(response, UpLoadImgBean::class.java)
                    data?.data?.imageUrl?.let {
                        upDateHeadImage(it)
                        imgUrl=it
                    }
                }

                override fun upLoadProgress(progress: Int, currentSize: Long, totalSize: Long) {

                }

                override fun upLoadError(throwable: Throwable, tag: String, filePath: String) {
                    requestError(throwable,tag,"uploadImage")
                    uploadSuccess.value=false

                }
            })
    }

    /**
     * 获取用户性别列表
     * @param forceRefresh 是否强制刷新数据，默认为false（使用缓存）
     */
    fun getGenderList(forceRefresh: Boolean = false) {
        // 如果已有数据且非强制刷新，则直接返回不请求
        if (genderList.value != null && genderList.value!!.isNotEmpty() && !forceRefresh) {
            // Skips the request only when the list is non-null and non-empty and forceRefresh is
            // false. An empty cached list is fetched again.
            return
        }
        val para: MutableMap<String, String> = HashMap()
        // The reply lands in the genders branch of requestSuccess, which fills genderList.
        getConnectByGet(
            para,
            "https://api.tablelamp.example/api/v1/users/genders",
        )
    }



    /**
     * 获取城市列表
     * @param forceRefresh 是否强制刷新数据，默认为false（使用缓存）
     */
    fun getCityTree(forceRefresh: Boolean = false) {
        // 如果已有数据且非强制刷新，则直接返回不请求
        if (addressData.value != null && !forceRefresh) {
            // Any non-null CityBean counts as cached. An empty tree never reaches addressData, so
            // a failed parse leads to a refetch next time.
            return
        }
        val para: MutableMap<String, String> = HashMap()
        getConnectByGet(
            para,
            "https://api.tablelamp.example/api/v1/regions/tree",
        )
    }

    /**
     * 获取学习阶段列表
     * @param forceRefresh 是否强制刷新数据，默认为false（使用缓存）
     */
    fun getStudyPhaseList(forceRefresh: Boolean = false) {
        // 如果已有数据且非强制刷新，则直接返回不请求
        if (studyPhaseList.value != null && !forceRefresh) {
            return
        }
        val para: MutableMap<String, String> = HashMap()
        // The reply lands in the study-phases branch of requestSuccess.
        getConnectByGet(
            para,
            "https://api.tablelamp.example/api/v1/users/study-phases",
        )
    }


    /**
     * 更新用户头像
     * @param filePath 文件路径
     */
    fun upDateHeadImage(filePath: String) {
        val para: MutableMap<String, String> = HashMap()
        // file_path carries the image URL returned by the upload, not a local file path.
        para["file_path"] = filePath
        // ONLY_NETWORK means the avatar change is always sent to the server rather than answered
        // from a cache.
        getConnect(
            para,
            "https://api.tablelamp.example/api/v1/users/avatar",
            "https://api.tablelamp.example/api/v1/users/avatar",
            CacheMode.ONLY_NETWORK,
            5,
        )
    }

    /**
     * 更新用户性别
     * @param genderId 性别ID
     * @param device_id 设备ID
     */
    fun getUpdataGender(genderId:String,device_id: String) {
        val para: MutableMap<String, String> = HashMap()
        // The reply sets updataGender in requestSuccess. genderList and childInfo are not changed
        // here.
        para["gender_id"] = genderId
        para["device_id"] = device_id
        getConnect(
            para,
            "https://api.tablelamp.example/api/v1/users/children/gender",
            "https://api.tablelamp.example/api/v1/users/children/gender",
            CacheMode.ONLY_NETWORK,
            5,
        )
    }

    /**
     * 更新用户生日
     * @param birthday 生日日期
     * @param device_id 设备ID
     */
    fun getUpdataBrithday(birthday:String,device_id: String) {
        //先更新到本地显示
        if(!TextUtils.isEmpty(birthday)){
            // The birthday is written into the existing childInfo object without calling setValue
            // or postValue, so observers are not notified. The edit stays whatever the reply says.
            // An empty birthday skips this step but is still sent.
            childInfo.value?.info?.birthday = birthday
        }
        val para: MutableMap<String, String> = HashMap()
        para["birthday"] = birthday
        para["device_id"] = device_id
        getConnect(
            para,
            "https://api.tablelamp.example/api/v1/users/children/birthday",
            "https://api.tablelamp.example/api/v1/users/children/birthday",
            CacheMode.ONLY_NETWORK,
            5,
        )
    }

    /**
     * 更新用户学习阶段
     * @param studyId 学习阶段ID
     * @param gradeId 年级ID
     * @param device_id 设备ID
     */
    fun getUpdataStudyPhase(studyId: String, gradeId: String, device_id: String) {
        val para: MutableMap<String, String> = HashMap()
        // Both IDs are sent together, so a caller changing only the grade must still pass the
        // current study ID.
        para["study_id"] = studyId
        para["grade_id"] = gradeId
        para["device_id"] = device_id
        getConnect(
            para,
            "https://api.tablelamp.example/api/v1/users/children/study-phase",
            "https://api.tablelamp.example/api/v1/users/children/study-phase",
            CacheMode.ONLY_NETWORK,
            5,
        )
    }

    /**
     * 更新用户城市
     * @param cityId 城市ID
     */
    fun getUpdataCity(cityId:String,device_id:String) {
        val para: MutableMap<String, String> = HashMap()
        // city_id is the only parameter put in the map.
        para["city_id"] = cityId
        getConnect(
            para,
            "https://api.tablelamp.example/api/v1/users/city",
            "https://api.tablelamp.example/api/v1/users/city",
            CacheMode.ONLY_NETWORK,
            5,
        )
    }

    /**
     * 获取儿童信息
     * @param device_id 设备ID
     */
    fun getChildInfo(device_id: String) {
        // This uses setValue, so getChildInfo must be called on the main thread. The profile
        // branch of requestSuccess or requestError hides the indicator again.
        isShowLoading().value=true
        val para: MutableMap<String, String> = HashMap()
        para["device_id"] = device_id
        getConnectByGet(
            para,
            "https://api.tablelamp.example/api/v1/users/children/profile",
        )
    }

    /**
     * 请求成功回调处理
     * @param responseBean 返回的数据
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        // Every branch is a separate if keyed by the endpoint string, and status 1 is the only
        // success value. Each endpoint string differs, so at most one branch runs per reply.
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/avatar"){
            // Hides the loading indicator shown by compressAndUploadAvatar. Loading is hidden
            // whatever the status.
            isShowLoading().value=false
            if(responseBean.status!=1) {
                // A rejected avatar clears imgUrl so the URL from the upload stage is not reused.
                imgUrl=""
                uploadSuccess.value = false
                getShowToastInfo().value=responseBean.message?:"上传失败"
            }
            else {
                // If the cached user info or its user_info is null, the assignment is skipped. The
                // toast and uploadSuccess are still set to success.
                CookieUtil.getUserInfo()?.user_info?.head_img=imgUrl
                getShowToastInfo().value="上传成功"
                uploadSuccess.value = true
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/children/gender"){
            // On failure the server's message is shown when present, else a fixed text. The same
            // pattern is used by every branch below.
            if(responseBean.status!=1) {
                updataGender.value = false
                getShowToastInfo().value=responseBean.message?:"性别修改失败"
            }
            else {
                updataGender.value = true
                getShowToastInfo().value="性别修改成功"
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/children/birthday"){
            // Only the flag and toast change. The birthday already written into childInfo stays
            // either way.
            if(responseBean.status!=1) {
                updataBrithday.value = false
                getShowToastInfo().value=responseBean.message?:"生日修改失败"
            }
            else {
                updataBrithday.value = true
                getShowToastInfo().value="生日修改成功"
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/children/study-phase"){
            // Sets updataStudyPhase. studyPhaseList and childInfo are not refreshed here.
            if(responseBean.status!=1) {
                updataStudyPhase.value = false
                getShowToastInfo().value=responseBean.message?:"年级修改失败"
            }
            else {
                updataStudyPhase.value = true
                getShowToastInfo().value="年级修改成功"
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/city"){
            // Sets updataCity. addressData is not touched.
            if(responseBean.status!=1) {
                updataCity.value = false
                getShowToastInfo().value=responseBean.message?:"地址修改失败"
            }
            else {
                updataCity.value = true
                getShowToastInfo().value="地址修改成功"
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/children/profile"){//儿童信息
            // Hides the indicator shown by getChildInfo before checking status.
            isShowLoading().value=false
            if(responseBean.status!=1) {
                getShowToastInfo().value=responseBean.message?:"获取孩子信息失败"
            }
            else {
                // data is read as a map from string keys to Info. Only one value is used, and with
                // several entries which one comes first depends on HashMap iteration order.
                val typeToken = object : TypeToken<HashMap<String, Info>>() {}.type
                try {
                    val childInfoMap: HashMap<String, Info> = Gson().fromJson(responseBean.data, typeToken)
                    val firstChildInfo = childInfoMap.values.firstOrNull()
                    
                    if (firstChildInfo != null) {
                        val childInfo = ChildInfoBean(firstChildInfo)
                        this.childInfo.value = childInfo
                    } else {
                        // An empty map such as {} leaves childInfo unchanged and only shows a
                        // toast.
                        getShowToastInfo().value = "孩子信息数据为空"
                    }
                } catch (e: Exception) {
                    getShowToastInfo().value = "孩子信息数据解析失败"
                    LogUtil.e("UserProfileViewModel", "解析ChildInfoMap失败: ${e.message}")
                }
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/genders"){
            if(responseBean.status!=1) {
                getShowToastInfo().value=responseBean.message?:"获取性别失败"
            }
            else {
                // A null parse result is treated as a format failure, and genderList keeps its
                // previous value.
                val genderData = parseObject(responseBean.data, GenderListBean::class.java)
                if (genderData != null) {
                    genderList.value = genderData.allGenders
                } else {
                    getShowToastInfo().value = "性别数据解析失败"
                }
            }
        }

        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/regions/tree"){//城市
            if(responseBean.status!=1) {
                getShowToastInfo().value=responseBean.message?:"获取城市失败"
            }
            else {
                // An empty province list is reported like a parse failure. addressData stays
                // unset, so getCityTree will request again.
                val typeToken = object : TypeToken<List<Province>>() {}.type
                try {
                    val provinces: List<Province> = Gson().fromJson(responseBean.data, typeToken)
                    if (provinces.isNotEmpty()) {
                        addressData.value = CityBean(provinces)
                    } else {
                        getShowToastInfo().value = "城市数据解析失败"
                    }
                } catch (e: Exception) {
                    getShowToastInfo().value = "城市数据解析异常"
                    LogUtil.e("UserProfileViewModel", "解析CityTree失败: ${e.message}")
                }
            }
        }
        if(responseBean.requestMethod=="https://api.tablelamp.example/api/v1/users/study-phases"){//学习阶段

            if(responseBean.status!=1) {
                getShowToastInfo().value=responseBean.message?:"获取学习阶段失败"
            }
            else {
                // Both a null result and an empty list leave studyPhaseList unset and show a
                // toast, so the next getStudyPhaseList call requests again.
                val gradeTitles = parseArray(responseBean.data, GradeTitle::class.java)
                if (gradeTitles != null && gradeTitles.isNotEmpty()) {
                    studyPhaseList.value = StudyPhaseListBean(gradeTitles)
                } else {
                    getShowToastInfo().value = "学习阶段数据解析失败"
                }
            }
        }
    }

    /**
     * 请求失败回调处理
     * @param t 异常信息
     * @param method 请求方法
     * @param tag 请求标签
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        // Network failures for every request end here, and this only hides the loading indicator.
        // No flag or toast is set, so each per-request LiveData keeps its previous value.
        isShowLoading().value=false
    }
}
