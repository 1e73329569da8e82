/*
 * Shows and edits the account profile and the profile of the child tied to the selected lamp
 * device. initViewAndData reads the cached user and the current device, wires the click handlers
 * and asks the view model for gender, city tree, study phase and child data. setObserve turns the
 * view model's LiveData results into text and avatar updates. Each edit dialog stores the chosen
 * value in a field and then calls the view model, and the matching success observer later writes
 * that field into the view. Address and grade dialogs use flags to wait for data that has not
 * arrived yet.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.widgets.TaidengSelectDialog
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.CityBean
import com.soldalio.tablelampandroid.databinding.ActivityUserProfileBinding
import com.soldalio.tablelampandroid.ui.dialog.AddressResult
import com.soldalio.tablelampandroid.ui.dialog.AddressSelectWheelDialog
import com.soldalio.tablelampandroid.ui.dialog.BirthdaySelectDialog
import com.soldalio.tablelampandroid.ui.dialog.GenderSelectDialog
import com.soldalio.tablelampandroid.ui.dialog.GradeSelectDialog
import com.soldalio.tablelampandroid.ui.dialog.PhotoSelectDialog
import com.soldalio.tablelampandroid.utils.GlideEngine
import com.soldalio.tablelampandroid.viewmodel.UserProfileViewModel
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class UserActivity : BaseActivity<ActivityUserProfileBinding, UserProfileViewModel>() {
    /**
     * Request codes that onPermissionGranted uses to tell a camera permission grant from a gallery
     * permission grant.
     */
    private val REQUEST_PERMISSION_CAMERA = 102
    private val REQUEST_PERMISSION_GALLERY = 101
    /**
     * Device whose child profile is shown and edited. It is set from the stored current device and
     * replaced when another lamp is picked. Every update request is skipped while it is null.
     */
    private var mDeviceId: String? = null

    // 性别选择弹窗
    private var genderSelectDialog: GenderSelectDialog? = null
    /**
     * Gender title chosen in the dialog. It is held until updataGender reports success and is then
     * displayed.
     */
    private var currentGender: String? = null
    /**
     * Raw birthday string chosen in the dialog. The updataBrithday observer turns it into an age
     * with calculateAge.
     */
    private var ageTextStr: String? = null
    /**
     * Full address text last chosen in the address dialog. It is shown when updataCity reports
     * success.
     */
    private var tvAddress: String? = null

    // 地址数据懒加载相关
    private var isWaitingForAddressData = false
    /**
     * Address text captured when the dialog was requested before the city tree existed. It is used
     * to preselect once addressData arrives.
     */
    private var pendingCurrentAddress: String? = null

    // 年级选择弹窗
    private var gradeSelectDialog: GradeSelectDialog? = null
    /**
     * Grade title chosen in the dialog. It is displayed when updataStudyPhase reports success.
     */
    private var gradeTitle: String? = null
    /**
     * Set while a grade dialog is waiting for study phase data, and cleared by the first non-null
     * emission.
     */
    private var isWaitingForGradeData = false
    /**
     * Guards the extra studyPhaseList observer so it is registered once, because each observe call
     * adds another observer.
     */
    private var isGradeObserverAdded = false

    override fun setViewModel(viewmodel: UserProfileViewModel) {
        // Hands the view model to the data-binding layout.
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        // 观察头像上传结果
        viewmodel?.uploadSuccess?.observe(this) { isSuccess ->
            if (isSuccess) {
                // On success the avatar is reloaded from the cached user info rather than from the
                // local preview. This relies on the cache already holding the new head_img.
                hideLoading()
                if (!TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.head_img)) {

                    // The stored URL can carry its host prefix twice. The replace collapses the
                    // doubled prefix to a single one before loading.
                    var headImgUrl = CookieUtil.getUserInfo()!!.user_info.head_img
                    // 处理重复域名问题
                    if (headImgUrl.contains("https://test-api.lamp.examplehttps://test-api.lamp.example")) {
                        headImgUrl = headImgUrl.replace("https://test-api.lamp.examplehttps://test-api.lamp.example", "https://test-api.lamp.example")
                    } else if (headImgUrl.contains("https://api.lamp.examplehttps://api.lamp.example")) {
                        headImgUrl = headImgUrl.replace("https://api.lamp.examplehttps://api.lamp.example", "https://api.lamp.example")
                    }

                    // The current drawable is the placeholder, so the compressed preview stays
                    // visible until the remote image loads. CenterCrop then CircleCrop fills the
                    // view with a round crop.
                    Glide.with(this)
                        .load(headImgUrl)
                        .transform(CenterCrop(), CircleCrop())
                        .placeholder(binding.ivAvatar.drawable)
                        .error(R.mipmap.ic_moren_head_image)
                        .into(binding.ivAvatar)
                }
                //获取用户信息
                if (!TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.username)) {
                    // The nickname is refreshed from the same cache after an upload.
                    binding.tvNickName.text = CookieUtil.getUserInfo()!!.user_info.username
                }

            } else {
                hideLoading()
                // Failure only hides the loading state and reports the upload error.
                showInformation("图片上传失败")
            }
        }

        // 观察性别修改结果
        viewmodel?.updataGender?.observe(this) { isSuccess ->
            if (isSuccess) {
                // currentGender was set by the gender dialog listener before the request was sent.
                setTextViewWithColorState(binding.tvGender, currentGender)
            }
        }

        // 观察生日修改结果
        viewmodel?.updataBrithday?.observe(this) { isSuccess ->
            if (isSuccess) {
                // The stored birthday string is converted to whole years before display.
                setTextViewWithColorState(binding.tvBirthday, "${calculateAge(ageTextStr)}岁")
            }
        }

        // 观察年级数据修改结果
        viewmodel?.updataStudyPhase?.observe(this) { isSuccess ->
            if (isSuccess) {
                // gradeTitle comes from the grade dialog listener.
                setTextViewWithColorState(binding.tvGrade, gradeTitle)
            }
        }

        // 观察城市修改结果
        viewmodel?.updataCity?.observe(this) { isSuccess ->
            if (isSuccess) {
                // tvAddress comes from the address dialog listener.
                setTextViewWithColorState(binding.tvLocation, tvAddress)
            }
        }

        // 观察性别列表数据
        viewmodel?.genderList?.observe(this) { genderList ->
            if (genderList != null) {
                // 如果弹窗已经创建，更新数据
                genderSelectDialog?.setGenderData(genderList)
            }
        }

        // 观察地址数据
        viewmodel?.addressData?.observe(this) { addressData ->
            if (addressData != null) {
                // Loading is hidden on every city tree emission, including the prefetch from
                // initViewAndData.
                hideLoading() // 隐藏加载状态

                // 如果正在等待地址数据，立即显示地址选择弹窗
                if (isWaitingForAddressData) {
                    // The flag is cleared before showing the dialog, so later emissions do not
                    // open it again. One example is the refetch after another lamp is picked.
                    isWaitingForAddressData = false
                    // Falls back to an empty string, which showAddressDialogWithData treats as no
                    // preselection.
                    val currentAddr = pendingCurrentAddress ?: ""
                    showAddressDialogWithData(currentAddr, addressData)
                }
            }
        }

        // 观察年级数据
        viewmodel?.studyPhaseList?.observe(this) { studyPhaseData ->
            if (studyPhaseData != null) {
                // 如果弹窗已经创建，更新数据
                gradeSelectDialog?.setStudyPhaseData(studyPhaseData)
            }
        }

        // 观察儿童信息数据
        viewmodel?.childInfo?.observe(this) { childInfo ->
            if (childInfo != null) {
                // 更新性别
                if (TextUtils.isEmpty(childInfo.info.gender)) {
                    // An empty gender is shown as a fixed privacy label instead of the
                    // placeholder.
                    setTextViewWithColorState(binding.tvGender, "保密")
                } else {
                    setTextViewWithColorState(binding.tvGender, childInfo.info.gender)
                }

                // 更新年龄
                val age = calculateAge(childInfo.info.birthday)
                // A missing or malformed birthday yields 0, so the view shows an age of zero
                // rather than the placeholder.
                setTextViewWithColorState(binding.tvBirthday, "${age}岁")

                // 更新年级
                setTextViewWithColorState(binding.tvGrade, childInfo.info.grade_phase)

                // 更新学校
                setTextViewWithColorState(binding.tvSchool, childInfo.info.school_name)
            }
        }

        // 观察Toast信息（错误情况）
        viewmodel?.showToastInfo?.observe(this) { error ->
            if (!error.isNullOrEmpty()) {
                // Only the loading indicator is dismissed here; no message is shown by this
                // observer.
                hideLoading()
            }
        }

        // 观察头像预览路径（立即显示压缩后的头像）
        viewmodel?.avatarPreviewPath?.observe(this) { previewPath ->
            if (!previewPath.isNullOrEmpty()) {
                // 显示本地预览文件
                Glide.with(this)
                    .load(previewPath)
                    .transform(CenterCrop(), CircleCrop())
                    .placeholder(binding.ivAvatar.drawable) // 使用当前图片作为占位符
                    .error(R.mipmap.ic_moren_head_image)
                    .into(binding.ivAvatar)
            }
        }
    }

    /**
     * 计算年龄
     * @param birthdayStr 生日字符串，格式：yyyy-MM-dd
     * @return 计算出的年龄
     */
    private fun calculateAge(birthdayStr: String?): Int {
        // Parses a birthday and returns completed years, with 0 for any input it cannot use.
        return try {
            // Null or empty input returns 0 without parsing.
            if (birthdayStr.isNullOrEmpty()) {
                0
            } else {
                // The input must split on hyphens into exactly three parts. Otherwise 0 is
                // returned. A non-numeric part throws in toInt and reaches the catch, which also
                // returns 0.
                val parts = birthdayStr.split("-")
                if (parts.size != 3) {
                    0
                } else {
                    // Worked case: for a birth year eight years before the current one, age starts
                    // at 8. If the birth month is after the current month, age drops to 7.
                    val birthYear = parts[0].toInt()
                    val birthMonth = parts[1].toInt()
                    val birthDay = parts[2].toInt()

                    val calendar = Calendar.getInstance()
                    val currentYear = calendar.get(Calendar.YEAR)
                    // Calendar months are zero-based, so one is added to compare with the
                    // one-based month in the string.
                    val currentMonth = calendar.get(Calendar.MONTH) + 1
                    val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

                    var age = currentYear - birthYear

                    // 如果当前月份小于出生月份，或者当前月份等于出生月份但当前日期小于出生日期，年龄减1
                    if (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay)) {
                        age--
                    }

                    // A birthday in the future gives a negative difference, which is clamped to 0.
                    if (age < 0) 0 else age
                }
            }
        } catch (e: Exception) {
            // Any parse failure is logged and mapped to 0, as with the other invalid cases.
            LogUtil.e("BirthdaySelectDialog", "计算年龄失败: ${e.message}")
            0
        }
    }

    override fun initViewAndData() {
        // Without a cached user the screen cannot render, so it finishes early. Later non-null
        // assertions on getUserInfo depend on this check.
        if (CookieUtil.getUserInfo() == null) {
            showInformation("数据有误")
            finish()
            return
        }
        val statusBarColor = R.color.white
        setStatusBarColor(statusBarColor, true, true, false)
        //监听事件

        binding.titleBar.ivBack.setOnClickListener { v: View? -> finish() }
        //头像
        binding.rlHead.setOnClickListener { v: View? -> showPhotoSelectDialog() }
        //昵称
        binding.llUserName.setOnClickListener { v: View? ->
            val intent = Intent(this, UpdateUserNameActivity::class.java)
            startActivity(intent)
        }
        binding.llTaideng.setOnClickListener { v: View? -> showTaidengSelectDialog() }

        // Gender, birthday, grade and school edits all go through checkIsMyOwnDevice. Location
        // editing has no such gate.
        binding.llGender.setOnClickListener { v: View? ->
            if (checkIsMyOwnDevice()) {
                // The displayed text, possibly the placeholder, is passed to the dialog as the
                // current selection.
                val shownGender = binding.tvGender.text.toString()
                showGenderSelectDialog(shownGender)
            } else {
                showInformation("只能修改自己的设备")
            }
        }
        binding.llBirthday.setOnClickListener { v: View? ->
            if (checkIsMyOwnDevice()) {
                // The birthday comes from the latest childInfo value. If no child info has loaded,
                // the dialog gets an empty string.
                val childInfo = viewmodel?.childInfo
                if (childInfo != null) {
                    val brithdayStr = childInfo.value?.info?.birthday
                    // 检查字符串是否为空
                    if (TextUtils.isEmpty(brithdayStr)) {
                        // 如果为空，传递空字符串给showBirthdaySelectDialog
                        showBirthdaySelectDialog("")
                    } else {
                        // 直接传递原始字符串，让 BirthdaySelectDialog 自己解析
                        showBirthdaySelectDialog(childInfo?.value!!.info.birthday)
                    }
                }
            } else {
                showInformation("只能修改自己的设备")
            }
        }
        binding.llGrade.setOnClickListener { v: View? ->
            if (checkIsMyOwnDevice()) {
                val currentGrade = binding.tvGrade.text.toString()
                showGradeSelectDialog(currentGrade)
            } else {
                showInformation("只能修改自己的设备")
            }
        }
        binding.llSchool.setOnClickListener { v: View? ->
            if (checkIsMyOwnDevice()) {
                val hashMap = HashMap<String, String>()
                hashMap["device_id"] = mDeviceId.toString()
                hashMap["schoolName"] = binding.tvSchool.text.toString()
                // SchoolActivity receives the device id and the currently shown school name as a
                // string map.
                startActivityClass(hashMap, SchoolActivity::class.java)
            } else {
                showInformation("只能修改自己的设备")
            }
        }
        binding.llLocation.setOnClickListener { v: View? ->
            val currentAddress = binding.tvLocation.text.toString()
            // The shown location text is parsed later by showAddressDialogWithData to preselect
            // the wheel.
            showAddressSelectDialog(currentAddress)
        }

        // 获取设备信息
        val deviceItem: DeviceItem? = PubShareUtil.getCurrentDeviceInfoBean()
        // The device comes from the stored current device. Its id drives every later fetch and
        // update.
        mDeviceId = deviceItem?.deviceId

        var found = false
        // Lists and child info are fetched only when a device id exists. found becomes true only
        // if a view model is present to do the fetching.
        if (mDeviceId?.isNotEmpty() == true) {
            binding.llUserInfo.setVisibility(View.VISIBLE)
            binding.llTaideng.setVisibility(View.VISIBLE)
            // 重新加载之前选中的设备
            viewmodel?.run {
                getGenderList()
                getCityTree()
                getStudyPhaseList()
                getChildInfo(mDeviceId!!)
            }
            found = viewmodel != null
        }
        // With no usable device, the child profile and lamp sections are hidden and only account
        // fields remain.
        if (!found) {
            showInformation("暂无选中的设备")
            binding.llUserInfo.setVisibility(View.GONE)
            binding.llTaideng.setVisibility(View.GONE)
        }
        var taidengInfo =
            PubShareUtil.getDeviceInfoList().firstOrNull { it.deviceId == mDeviceId }
        if (taidengInfo != null) {
            setTextViewWithColorState(binding.tvTaidengName, taidengInfo.title)

        }
        // 加载用户头像
        if (!TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.head_img)) {
            // This applies the same doubled-prefix collapse as the upload observer. The default
            // head image serves as both placeholder and error image.
            var headImgUrl = CookieUtil.getUserInfo()!!.user_info.head_img
            // 处理重复域名问题
            if (headImgUrl.contains("https://test-api.lamp.examplehttps://test-api.lamp.example")) {
                headImgUrl = headImgUrl.replace("https://test-api.lamp.examplehttps://test-api.lamp.example", "https://test-api.lamp.example")
            } else if (headImgUrl.contains("https://api.lamp.examplehttps://api.lamp.example")) {
                headImgUrl = headImgUrl.replace("https://api.lamp.examplehttps://api.lamp.example", "https://api.lamp.example")
            }
            GlideUntil.loadRoundImage(this, headImgUrl, binding.ivAvatar, R.mipmap.ic_moren_head_image, R.mipmap.ic_moren_head_image)
        }

    }

    /**
     * 显示照片选择弹窗
     */
    private fun showPhotoSelectDialog() {
        // Each choice only requests permissions. The camera or gallery is opened later from
        // onPermissionGranted according to the request code.
        val dialog = PhotoSelectDialog(this)
        dialog.setOnPhotoSelectListener { selectType ->
            when (selectType) {
                PhotoSelectDialog.SelectType.CAMERA -> {
                    requestPermissions(REQUEST_PERMISSION_CAMERA, true, PermissionUtils.permissionCamera.toList())
                }

                PhotoSelectDialog.SelectType.GALLERY -> {
                    requestPermissions(REQUEST_PERMISSION_GALLERY, true, PermissionUtils.permissionPhoto.toList())

                }
            }
        }
        dialog.show()
    }

    /**
     * 显示性别选择弹窗
     * @param gender 当前性别
     */
    private fun showGenderSelectDialog(gender: String) {
        // A new dialog is built on each tap. The field keeps the latest one so the genderList
        // observer can fill it when data arrives later.
        genderSelectDialog = GenderSelectDialog(this)
        genderSelectDialog?.setCurrentGender(gender)

        // 如果已有数据，直接设置
        viewmodel?.genderList?.value?.let { genderList ->
            genderSelectDialog?.setGenderData(genderList)
        }

        // The title is stored before the request so the updataGender observer has it to display.
        // The id is sent to the server as a string.
        genderSelectDialog?.setOnGenderSelectedListener { genderTitle, genderId ->
            currentGender = genderTitle
            // 更新ViewModel中的数据
            viewmodel?.let {
                mDeviceId?.let { deviceId -> it.getUpdataGender(genderId.toString(), deviceId) }

            }
        }
        genderSelectDialog?.show()
    }

    private fun showGradeSelectDialog(grade: String?) {
        gradeSelectDialog = GradeSelectDialog(this@UserActivity)
        gradeSelectDialog?.setCurrentGrade(grade)
        // With cached study phase data, the listener is attached and the dialog is shown
        // immediately.
        val studyPhaseData = viewmodel?.studyPhaseList?.value
        if (studyPhaseData != null) {
            // 如果已有数据，直接设置
            gradeSelectDialog?.setStudyPhaseData(studyPhaseData)
            // 设置年级选择监听器
            gradeSelectDialog?.setOnGradeSelectedListener { gradeItem ->
                gradeTitle = gradeItem.gradeTitle
                viewmodel?.let {
                    mDeviceId?.let { deviceId ->
                        it.getUpdataStudyPhase(
                            gradeItem.studyPhaseId.toString(),
                            gradeItem.gradeId.toString(),
                            deviceId,
                        )
                    }
                }
            }
            gradeSelectDialog?.show()
        } else {
            // 显示正在加载的提示，并请求数据
            showInformation("正在加载年级数据，请稍候...")
            // Without data, a fetch is started and the dialog is shown from an observer once data
            // arrives.
            viewmodel?.getStudyPhaseList()

            // 监听数据变化，当数据加载完成后显示弹窗
            isWaitingForGradeData = true
            if (!isGradeObserverAdded) {
            isGradeObserverAdded = true
            // This observer refers to the gradeSelectDialog field, so it fills and shows whichever
            // dialog was created most recently.
            viewmodel?.studyPhaseList?.observe(this@UserActivity) { studyPhaseData ->
                if (studyPhaseData != null && isWaitingForGradeData) {
                    // The flag is cleared first, so later emissions of the list do not reopen the
                    // dialog.
                    isWaitingForGradeData = false
                    gradeSelectDialog?.setStudyPhaseData(studyPhaseData)
                    gradeSelectDialog?.setOnGradeSelectedListener { gradeItem ->
                        gradeTitle = gradeItem.gradeTitle
                        viewmodel?.let {
                            mDeviceId?.let { deviceId ->
                                it.getUpdataStudyPhase(
                                    gradeItem.studyPhaseId.toString(),
                                    gradeItem.gradeId.toString(),
                                    deviceId
                                )
                            }
                        }
                    }
                    gradeSelectDialog?.show()
                }
            }
            }
        }
    }


    private fun showBirthdaySelectDialog(currentBirthday: String?) {
        // The selected birthday string is stored in ageTextStr before the update, so the success
        // observer can compute the age shown.
        val birthdaySelectDialog = BirthdaySelectDialog(this@UserActivity)
        // 设置当前生日
        birthdaySelectDialog.setCurrentBirthday(currentBirthday)

        // 设置监听器
        birthdaySelectDialog.setOnBirthdaySelectedListener { displayText, birthdayStr ->
            ageTextStr = birthdayStr
            // 更新ViewModel中的数据
            mDeviceId?.let { deviceId -> viewmodel?.getUpdataBrithday(birthdayStr, deviceId) }
        }

        birthdaySelectDialog.show()
    }

    /**
     * 显示地址选择弹窗
     * @param currentAddress 当前地址文本
     */
    private fun showAddressSelectDialog(currentAddress: String) {
        // 获取地址数据
        val addressData = viewmodel?.addressData?.value
        // If the city tree is not loaded, the request is recorded and a fetch is started. The
        // addressData observer opens the dialog when the data arrives.
        if (addressData == null) {
            // 标记正在等待数据，调用接口获取地址数据
            isWaitingForAddressData = true
            pendingCurrentAddress = currentAddress

            viewmodel?.getCityTree()
            return
        }
        // 显示地址选择弹窗
        showAddressDialogWithData(currentAddress, addressData)
    }

    /**
     * 显示台灯选择弹窗
     */
    private fun showTaidengSelectDialog() {
        // Lists every stored lamp and switches the profile to the one picked.
        val taidengSelectDialog = TaidengSelectDialog(this@UserActivity)
        taidengSelectDialog.setAnchorView(binding.tvTaidengLabel)

        // 从PubShareUtil获取台灯列表数据
        val deviceInfoList = PubShareUtil.getDeviceInfoList()
        // The capacity of 10 is only an initial size; all devices in the stored list are added.
        val taidengOptions = ArrayList<TaidengSelectDialog.TaidengOption>(10)
        for (deviceInfo in deviceInfoList) {
            // 获取设备id和名称
            val deviceId = deviceInfo.deviceId
            val deviceTitle = deviceInfo.title
            taidengOptions.add(
                TaidengSelectDialog.TaidengOption(
                    deviceId,
                    if (deviceTitle.isEmpty()) "未命名设备" else deviceTitle
                )
            )
        }
        taidengSelectDialog.setTaidengOptions(taidengOptions)

        // Preselects the lamp currently in use.
        taidengSelectDialog.setCurrentTaideng(mDeviceId)

        // 设置监听器
        taidengSelectDialog.setOnTaidengSelectedListener { selectedTaideng ->
            // 显示选中的台灯名称
            setTextViewWithColorState(binding.tvTaidengName, selectedTaideng.name)
            // 清空显示
            setTextViewWithColorState(binding.tvGender, null)
            // The child fields are reset to the placeholder before the reload, so values from the
            // previous lamp do not stay on screen.
            setTextViewWithColorState(binding.tvBirthday, null)
            setTextViewWithColorState(binding.tvGrade, null)
            setTextViewWithColorState(binding.tvSchool, null)
            mDeviceId = selectedTaideng.id
            if (mDeviceId != null) {
                val deviceinfolist = PubShareUtil.getDeviceInfoList()
                for (deviceInfo in deviceinfolist) {
                    // The matching entry is saved as the current device, both its backend id and
                    // its JSON. That keeps getCurrentDeviceInfoBean and checkIsMyOwnDevice
                    // pointing at the new lamp.
                    if (TextUtils.equals(mDeviceId, deviceInfo.deviceId)) {
                        PubShareUtil.setCurrentDeviceId(deviceInfo?.backendDeviceId)
                        val currentDeviceInfo = Gson().toJson(deviceInfo)
                        PubShareUtil.setCurrentDeviceInfo(currentDeviceInfo)
                    }
                }
                binding.llUserInfo.setVisibility(View.VISIBLE)
                binding.llTaideng.setVisibility(View.VISIBLE)
                //重新加载
                viewmodel?.run {
                    getGenderList()
                    getCityTree()
                    getStudyPhaseList()
                    getChildInfo(mDeviceId!!)
                }
            }
        }
        taidengSelectDialog.show()
    }

    /**
     * 显示地址选择弹窗（使用已获取的地址数据）
     * @param currentAddress 当前地址文本
     * @param addressData 地址数据
     */
    private fun showAddressDialogWithData(
        currentAddress: String,
        addressData: CityBean
    ) {
        val addressSelectDialog = AddressSelectWheelDialog(this@UserActivity)
        addressSelectDialog.setAddressData(addressData)
        addressSelectDialog.setThreeLevel(false)

        // 如果有当前地址，设置到弹窗
        if (currentAddress.isNotEmpty() && currentAddress != "未设置") {
            // 解析当前地址文本，构建AddressResult对象
            val addressParts = currentAddress.split(" ")
            // The shown address is split on spaces. Input "A B" yields province A, city B and an
            // empty area. Fewer than two parts leaves the wheel without a preselection.
            if (addressParts.size >= 2) {
                val addressResult = AddressResult(
                    provinceName = addressParts[0],
                    cityName = addressParts[1],
                    areaName = if (addressParts.size > 2) addressParts[2] else ""
                )
                addressSelectDialog.setCurrentAddress(addressResult)
            }
        }

        // 设置监听器
        addressSelectDialog.setOnAddressSelectedListener { addressResult ->
            tvAddress = addressResult.getFullAddress()
            // The chosen city name is written into the cached user info so onResume shows it
            // again.
            CookieUtil.getUserInfo()?.user_info?.city_name = tvAddress
        }

        // This second listener carries the city id, which is what the update request sends.
        addressSelectDialog.setOnAddressSelectedWithIdListener { addressWithIdResult  ->
            mDeviceId?.let { deviceId -> viewmodel?.getUpdataCity(addressWithIdResult.cityId.toString(), deviceId) }

        }

        addressSelectDialog.show()
    }

    /**
     * 检查当前选中的设备是否是自己的设备
     */
    private fun checkIsMyOwnDevice(): Boolean {
        // Returns true only when mDeviceId appears in the stored device list and the current
        // device bean is marked as owned. It returns false when no entry matches.
        val deviceList = PubShareUtil.getDeviceInfoList()
        for (deviceInfo in deviceList) {
            if (TextUtils.equals(mDeviceId, deviceInfo.deviceId)) {
                // 找到对应的DeviceItem，检查isOwnDevice字段
                val currentDeviceInfo = PubShareUtil.getCurrentDeviceInfoBean()
                // Ownership is read from the stored current device, not from the matched list
                // entry.
                return currentDeviceInfo?.isOwnDevice == true
            }
        }
        return false
    }


    override fun onResume() {
        super.onResume()
        // On every resume the nickname and city are reread from the cache. This picks up changes
        // made in other screens, such as UpdateUserNameActivity.
        if (!TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.username)) {
            binding.tvNickName.text = CookieUtil.getUserInfo()!!.user_info.username
        }
        if (!TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.city_name)) {
            binding.tvLocation.text = CookieUtil.getUserInfo()!!.user_info.city_name
        }
        // 重新加载儿童信息
        mDeviceId?.let { deviceId ->
            viewmodel?.getChildInfo(deviceId)
        }
    }


    /**
     * 打开相册
     */
    private fun openGallery() {

        // Allows one image and shows a camera button inside the picker. Only the first result is
        // compressed and uploaded; cancelling does nothing.
        PictureSelector.create(this@UserActivity)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .isDisplayCamera(true) // 是否在选择图片页面显示拍照按钮
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty()) {

                        viewmodel?.compressAndUploadAvatar(result[0])


                    }

                }

                override fun onCancel() {

                }

            })
    }


    /**
     * 设置TextView的颜色状态
     * @param textView 要设置的TextView
     * @param text 要检查的文本内容
     * @param defaultText 判断为空的默认文本，默认为"未设置"
     */
    private fun setTextViewColorState(textView: TextView, text: String?, defaultText: String = "未设置") {
        // Text that is null, empty or equal to defaultText is colored as unset. Any other text
        // gets the normal dark color.
        val color = if (
            text.isNullOrEmpty() ||
            text == defaultText
        ) {
            // 显示蓝色
            Color.parseColor("#FF2A82E4") // 蓝色
        } else {
            // 显示黑色  #FF111111
            Color.parseColor("#FF111111") // 黑色
        }
        textView.setTextColor(color)
    }

    /**
     * 设置TextView的文本内容和颜色状态
     * @param textView 要设置的TextView
     * @param text 要设置的文本内容
     * @param defaultText 判断为空的默认文本，默认为"未设置"
     */
    fun setTextViewWithColorState(textView: TextView, text: String?, defaultText: String = "未设置") {
        // Null text shows defaultText and is colored as unset, which is how the lamp switch clears
        // fields.
        textView.text = text ?: defaultText
        setTextViewColorState(textView, text, defaultText)
    }
    override fun onPermissionGranted(permissions: List<String>, allGranted: Boolean, requestCode: Int) {
        // Nothing happens unless every requested permission was granted.
        if (allGranted) {
            if (requestCode == REQUEST_PERMISSION_CAMERA) {
                // The camera result goes through the same compressAndUploadAvatar path as a
                // gallery pick.
                PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            if (result.isNotEmpty()) {

                                viewmodel?.compressAndUploadAvatar(result[0])


                            }

                        }

                        override fun onCancel() {
                        }

                    })
            } else if (requestCode == REQUEST_PERMISSION_GALLERY) {
                // Any request code other than the camera one also opens the gallery.
                openGallery()
            } else{
                //true 都获取到了
                openGallery()
            }
        }
    }
    override fun onPermissionDenied(permissions: List<String>, doNotAskAgain: Boolean, requestCode: Int) {
        // The same message is shown for any denied request code, whether or not the user chose not
        // to be asked again.
        showInformation("请先赋予权限")
    }



}
