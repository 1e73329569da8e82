/*
 * Abstract base for data-binding activities. On construction it reads the subclass's two generic
 * type arguments by reflection to find the view model class and the binding's static inflate
 * method. onCreate then uses them to inflate the layout, obtain the view model and wire its
 * loading, toast and finish LiveData to a shared loading popup and toasts. Subclasses opt into
 * full screen, a tinted status bar and EventBus delivery through open flags read in the lifecycle
 * callbacks, and put their setup in initViewAndData, which runs only once a view model exists.
 * Helpers cover launching activities with extras, hiding the keyboard, and a permission flow that
 * asks for missing permissions one at a time and reports through the PermissionResultCallback
 * methods.
 */
package com.soldalio.baselibrary.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.ui.widgets.PermissionDialog
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.FileSaveUtil.FileName
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.baselibrary.viewmodel.BaseViewModel

import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * VB and VM must be concrete classes written directly in the subclass's extends clause, since
 * construction inspects only the immediate generic superclass.
 */
abstract class BaseActivity<VB : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity(),
    PermissionResultCallback {

    //界面dataSource
    @get:JvmName("viewBinding")
    lateinit var binding: VB
    /**
     * The property getter is renamed to viewBinding on the JVM so it does not clash with this
     * explicit getBinding(). binding is assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun getBinding(): VB = binding
    /**
     * Holds the static inflate(LayoutInflater) of the VB class, found during construction; it
     * stays null when no type argument's superclass is a ViewDataBinding type.
     */
    var inflate: Method? = null

    //是否是激活状态，在前台
    @get:JvmName("activityInForeground")
    var isActivityInForeground = false
    /**
     * Uses the same getter renaming as binding. The value is true from onResume until onStop, so a
     * paused but still visible activity counts as in the foreground.
     */
    fun isActivityInForeground(): Boolean = isActivityInForeground

    //是否需要使用EventBus
    open var isNeedEventBus = false

    //是否需要设置状态栏等
    open var isNeedSetTitle = false

    //状态栏字体是否为深色
    open var isDarkBarText = true

    //状态栏的颜色
    open var color = R.color.colorPrimary

    //viewmodel的class
    private var vmClass: Class<VM>? = null

    /**
     * Runs during construction, before onCreate. For BaseActivity<ActivityMainBinding,
     * MainViewModel>, MainViewModel's superclass is a BaseViewModel type, so it becomes vmClass,
     * and ActivityMainBinding's superclass is ViewDataBinding, so its inflate is looked up.
     * Arguments that are not plain classes, such as type variables of an intermediate generic
     * base, are skipped.
     */
    init {
        val type = javaClass.genericSuperclass
        val types =
            (type as? ParameterizedType)?.actualTypeArguments
        if (types != null) {
            for (itemType in types) {
                if (itemType is Class<*>) {
                    if (BaseViewModel::class.java.isAssignableFrom(itemType.superclass)) {
                        vmClass = itemType as Class<VM>
                    } else if (ViewDataBinding::class.java.isAssignableFrom(itemType.superclass)) {
                        inflate = itemType.getDeclaredMethod("inflate", LayoutInflater::class.java)
                    }
                }
            }
        }
    }


    /**
     * Created on first read, which is the setViewModel call in onCreate; ViewModelProvider scoped
     * to this activity returns the same instance across configuration changes. It is null when no
     * view model class was found, and then onCreate finishes the activity.
     */
    val viewmodel: VM? by lazy {
        vmClass?.let { ViewModelProvider(this).get(it) }
    }

    /**
     * Built on first access with both dismiss flags on; resetDialogAndShow rewrites these flags on
     * every show.
     */
    val loadingDialog: LoadingPopupView by lazy {
        XPopup.Builder(this)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asLoading("加载中")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, hence before
        // super.onCreate and setContentView.
        if (isNeedFullScreen()) {
            //全屏显示
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        super.onCreate(savedInstanceState)

//        日志文件写入，为了方便
        FileSaveUtil.writeLog(FileName.LOG, "开启activity：${getRunningActivityName()}")
        // Passes the color field as a color resource id, with a non-transparent bar and the
        // content padded below the status bar.
        if (isNeedSetTitle)
            setStatusBarColor(color, isDarkBarText, false, true)

        // inflate is static, so invoke ignores its first argument as the receiver and returns the
        // new binding; this cast needs inflate to have been found during construction.
        binding = (inflate?.invoke("inflate", layoutInflater)) as VB
        setContentView(binding.root)

        // Lets LiveData used in layout expressions update the views while this activity is
        // started.
        binding.lifecycleOwner = this
        setViewModel(viewmodel)

        // Observers are attached before initViewAndData, and the activity joins ActivityList only
        // on this path; without a view model it shows a toast and finishes instead.
        if (viewmodel != null) {
            setObserve()
            initViewAndData()
            ActivityList.add(this)
        } else {
            showInformation("viewmodel为空")
            finish()
        }

    }

    /**
     * 从写initView代替oncreate方法
     */
    abstract fun initViewAndData()

    override fun onStart() {
        super.onStart()
        if (isNeedEventBus) {
            FileSaveUtil.writeLog(FileName.LOG, "${getRunningActivityName()}注册eventbus")

            // onStart runs each time the activity returns to view while unregistering waits for
            // onDestroy, so the guard avoids a second registration, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityInForeground = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        isActivityInForeground = false
    }

    override fun onDestroy() {
        if (loadingDialog.isShow) {
            loadingDialog.dismiss()
        }

        loadingDialog.destroy()

        if (isNeedEventBus) {
            EventBus.getDefault().unregister(this)
            FileSaveUtil.writeLog(FileName.LOG, "${getRunningActivityName()}取消注册eventbus")
        }

        FileSaveUtil.writeLog(FileName.LOG, "${getRunningActivityName()}，销毁")
        super.onDestroy()
        // Removal from ActivityList happens after super.onDestroy.
        ActivityList.del(this)

    }

    /**
     * 监听data的livedata
     */
    open fun setObserve() {

//        show / hide loading
        viewmodel?.isShowLoading?.observe(this) {
            LogUtil.e("isShowLoading", "setObserve ${viewmodel?.isShowLoading?.value} ${getRunningActivityName()}")
            if (it)
                // A null message falls back to the default text, and false makes the popup ignore
                // outside touches and back presses, so it stays until isShowLoading turns false.
                showLoading(null, false)
            else
                hideLoading()
        }

//        toast
        viewmodel?.showToastInfo?.observe(this) {
            // Null or empty messages are ignored.
            if (!TextUtils.isEmpty(it))
                showInformation(it!!)
        }

//        finish activity
        viewmodel?.isNeedFinishActivity?.observe(this) {
            // The isDestroyed check skips finish for an activity already torn down.
            if (it && !isDestroyed)
                finish()
        }
    }

    /**
     * 设置viewmodel
     * Subclasses override either this form or the non-null one below; a present view model is
     * handed on to the non-null form.
     */
    open fun setViewModel(viewmodel: VM?) {
        if (viewmodel != null) setViewModel(viewmodel)
    }

    /**
     * Both overloads erase to the same JVM parameter type, so this one gets its own JVM name; it
     * receives only a present view model.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("setViewModelNonNull")
    open fun setViewModel(viewmodel: VM) {
    }

    /**
     * 是否需要全屏显示
     */
    open fun isNeedFullScreen(): Boolean = false

//    loadingdialog
    /**
     * 显示加载框
     */
    fun showLoading(msg: String?, cancelOnTouchOutside: Boolean = true) {
        LogUtil.e("isShowLoading", "showLoading" + getRunningActivityName())
        // cancelOnTouchOutside drives both outside-touch and back-press dismissal; e.g.
        // showLoading(null) shows the default text and can be dismissed either way.
        resetDialogAndShow(cancelOnTouchOutside, msg ?: "加载中")
    }

    /**
     * 关闭dialog
     */
    fun hideLoading() {
        LogUtil.e("isShowLoading", "hideLoading " + getRunningActivityName())
        // Dismisses only a visible popup; with nothing showing, the call does nothing.
        if (loadingDialog.isShow) {
            loadingDialog.dismiss()
        }
    }


    /**
     * 吐丝显示
     */
    fun showInformation(msg: String) {
        if (TextUtils.isEmpty(msg))
            return
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
    }

    fun showCenterToast(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // RxToast builds the toast with a dark gray color passed in, then it is moved to the
        // screen center before showing.
        val toast: Toast = RxToast.custom(
            this, msg, null, -1, Color.parseColor("#333333"),
            Toast.LENGTH_SHORT, false, true
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * 错误提示
     */
    fun showError(msg: String) {
        if (TextUtils.isEmpty(msg))
            return
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
    }

    private fun resetDialogAndShow(isDismiss: Boolean, msg: String) {
        // Nothing is shown while the activity is finishing or when the popup's info or its dismiss
        // flags are null. Otherwise both flags take isDismiss and the title is replaced with msg
        // before show.
        if (!isFinishing && loadingDialog.popupInfo != null &&
            loadingDialog.popupInfo.isDismissOnTouchOutside != null
        ) {
            loadingDialog.popupInfo.isDismissOnTouchOutside = isDismiss
            if (loadingDialog.popupInfo != null &&
                loadingDialog.popupInfo.isDismissOnBackPressed != null
            ) {
                loadingDialog.popupInfo.isDismissOnBackPressed = isDismiss

                loadingDialog.setTitle(msg).show()
            }
        }
    }


//    色彩状态栏

    /**
     * 设置沉浸式状态栏的颜色
     */
    fun setStatusBarColor(
        color: Int = 0, isFontDark: Boolean, isTransparent: Boolean = false,
        isFitSystem: Boolean = true
    ) {
        // The transparent branch lets content draw under the status bar and paints the navigation
        // bar white. Otherwise both bars use color, which ImmersionBar takes as a color resource
        // id. isFitSystem pads the content so it starts below the status bar.
        if (isTransparent)
            ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .statusBarDarkFont(isFontDark)
                .navigationBarColor(R.color.white) //导航栏颜色
                .navigationBarDarkIcon(isFontDark) //导航栏深色图标
                .fitsSystemWindows(isFitSystem)
                .init()
        else
            ImmersionBar.with(this)
                .statusBarColor(color)
                .statusBarDarkFont(isFontDark)
                .navigationBarColor(color) //导航栏颜色
                .navigationBarDarkIcon(isFontDark) //导航栏深色图标
                .fitsSystemWindows(isFitSystem)
                .init()
    }

    /**
     * 设置沉浸式状态栏的颜色（参数按名称传入；the order keeps positional calls on the form above）
     * setTopPadding starts the content below the status bar. The navigation bar keeps its own
     * color, so the content already ends above it, which is what setBottomPadding asks for.
     */
    fun setStatusBarColor(
        isDarkFontIcon: Boolean, barColorRes: Int, setTopPadding: Boolean = true,
        setBottomPadding: Boolean = true
    ) = setStatusBarColor(barColorRes, isDarkFontIcon, isFitSystem = setTopPadding)

    /**
     *
     * 启动其他activity
     **/
    fun <T : AppCompatActivity> startActivityClass(t: Class<T>) {
        val intent = Intent(this, t)
        startActivity(intent)
    }

    fun <T : AppCompatActivity> startActivityClass(param: Map<String, Any?>, t: Class<T>) {

        val intent = Intent(this, t)

        // Null values are skipped, and each value goes to the putExtra overload of its runtime
        // type. Branches are tried in order, so a String takes the String branch before
        // CharSequence, and a value that is both Parcelable and Serializable is stored as
        // Parcelable. Other types are dropped silently; e.g. mapOf("id" to 5, "tag" to null, "x"
        // to Any()) puts only id, as an Int extra.
        param.keys.forEach {
            param[it]?.let { item ->
                when (item) {
                    is Boolean -> intent.putExtra(it, item)
                    is Byte -> intent.putExtra(it, item)
                    is Char -> intent.putExtra(it, item)
                    is Short -> intent.putExtra(it, item)
                    is Int -> intent.putExtra(it, item)
                    is Long -> intent.putExtra(it, item)
                    is Float -> intent.putExtra(it, item)
                    is Double -> intent.putExtra(it, item)
                    is String -> intent.putExtra(it, item)
                    is CharSequence -> intent.putExtra(it, item)
                    is Parcelable -> intent.putExtra(it, item)
                    is Serializable -> intent.putExtra(it, item)
                    is Bundle -> intent.putExtra(it, item)
                    else -> {
                    }
                }
            }
        }

        startActivity(intent)
    }

    /**
     * A HashMap<String, String> argument resolves here rather than to the Map overload, being the
     * more specific type; every value is stored as a String extra.
     */
    fun <T : AppCompatActivity> startActivityClass(params: HashMap<String, String>, t: Class<T>) {
        //建立Intent。设置要启动的Activity
        val intent = Intent(this, t)
        //循环将params里面的数据写入intent
        for (entry in params.entries) {
            intent.putExtra(entry.key, entry.value)
        }
        startActivity(intent)
    }

    fun <T : AppCompatActivity> startActivityClassToFront(t: Class<T>) {
        // REORDER_TO_FRONT brings an existing instance of t in this task to the front instead of
        // creating another; a new one starts only when none exists.
        val intent = Intent(this, t).apply {
            setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        startActivity(intent)
    }

    /**
     * Delivered on the main thread, and only while registered, which needs isNeedEventBus;
     * subclasses override it to handle events. Declaring it here also gives every subclass a
     * subscriber method for register to find.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: EventMessage<*>) {

    }

//    动态权限请求
    /**
     * 2.请求权限（单个或多个）
     */
    fun requestPermissions(
        requestCode: Int,
        isNeedGoSetting: Boolean,
        permissions: List<String>
    ) {
        // An empty list returns without calling either callback.
        if (permissions.isEmpty()) return
        val perms = permissions.toList()

        // When everything is already granted, onPermissionGranted gets the full list with true and
        // no dialog is shown.
        if (PermissionUtils.hasPermission(this, perms)) {
            onPermissionGranted(perms.toMutableList(), true, requestCode)
            return
        }

        // Only the first missing permission is handled per call, and after a grant
        // performSinglePermissionRequest calls back into this method for the rest. So [CAMERA,
        // RECORD_AUDIO] with both missing shows the CAMERA dialog and requests it, then repeats
        // for RECORD_AUDIO.
        val missingPermissions = perms.filter { !PermissionUtils.hasPermission(this, it) }
        
        // 如果有缺失的权限，显示第一个缺失权限的说明
        if (missingPermissions.isNotEmpty()) {
            val firstMissingPermission = missingPermissions.first()
            // The result maps a title to a message, and only its first entry is shown; an empty
            // map means no explanation is configured, so the request goes out directly below.
            val permissionInfo = PermissionUtils.requestPermission(listOf(firstMissingPermission))
            if (permissionInfo.isNotEmpty()) {
                val (title, message) = permissionInfo.entries.first()
                val dialog = PermissionDialog(title, message, firstMissingPermission)
                dialog.setClickListener(object : PermissionDialog.OnDialogClickListener {
                    override fun onRequestPermission(permission: String) {
                        performSinglePermissionRequest(requestCode, isNeedGoSetting, permission, perms)
                    }
                    // Cancelling reports only this permission as denied, with doNotAskAgain false,
                    // and ends the flow.
                    override fun onCanclePermission(permission: String) {
                        onPermissionDenied(mutableListOf(permission), false, requestCode)
                    }
                })
                dialog.show(supportFragmentManager, "PermissionDialog")
                return
            }
            // 如果没有配置该权限的说明，直接请求
            performSinglePermissionRequest(requestCode, isNeedGoSetting, firstMissingPermission, perms)
        }
    }
    
    /**
     * 执行单个权限请求
     */
    private fun performSinglePermissionRequest(
        requestCode: Int,
        isNeedGoSetting: Boolean,
        permission: String,
        allPermissions: List<String>
    ) {
        // XXPermissions asks for this one permission; allPermissions is carried along so the
        // outcome is judged against the whole original request.
        XXPermissions.with(this)
            .permission(permission)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // 重新检查所有权限
                    val remainingMissingPermissions = allPermissions.filter { !PermissionUtils.hasPermission(this@BaseActivity, it) }.toMutableList()
                    val requestedPermissions = allPermissions.toMutableList()

                    // When MANAGE_EXTERNAL_STORAGE was granted but the check still reports it
                    // missing, it is dropped from both lists so the loop does not ask for it
                    // again. onPermissionGranted below still receives it within allPermissions.
                    if (permissions.isNotEmpty() && permissions[0] == Permission.MANAGE_EXTERNAL_STORAGE &&
                        remainingMissingPermissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                    ) {
                        remainingMissingPermissions.remove(Permission.MANAGE_EXTERNAL_STORAGE)
                        requestedPermissions.remove(Permission.MANAGE_EXTERNAL_STORAGE)
                    }

                    // Anything still missing restarts requestPermissions with the possibly trimmed
                    // list, which shows the next explanation dialog.
                    if (remainingMissingPermissions.isNotEmpty()) {
                        // 还有其他权限未授权，继续请求
                        requestPermissions(requestCode, isNeedGoSetting, requestedPermissions)
                        return
                    }
                    // 所有权限都已授权
                    onPermissionGranted(allPermissions.toMutableList(), true, requestCode)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // With doNotAskAgain and isNeedGoSetting, a toast explains and XXPermissions
                    // opens the settings page for these permissions. onPermissionDenied is called
                    // either way, and no further permissions from the list are requested.
                    if (doNotAskAgain && isNeedGoSetting) {
                        showInformation("被永久拒绝授权，请手动授予权限")
                        XXPermissions.startPermissionActivity(this@BaseActivity, permissions)
                    }
                    // 用户拒绝权限时也回调onPermissionDenied
                    onPermissionDenied(permissions, doNotAskAgain, requestCode)
                }

            })
    }

    /**
     * Cuts the default toString form between the last dot and the @, e.g.
     * com.example.MainActivity@1a2b3c becomes MainActivity. A string without @ makes substring
     * throw, and then the fallback text is returned.
     */
    fun getRunningActivityName(): String {
        return try {
            val contextString: String = toString()
            contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"))
        } catch (e: Exception) {
            "获取activity名失败"
        }
    }

    /**
     * A member extension, so view.hideKeyboard() works only inside this class or its subclasses.
     * The view's window token tells the input method which window's keyboard to close.
     */
    fun View.hideKeyboard() {
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0) //隐藏键盘
    }

    /**
     * The extension above compiles to hideKeyboard(View) on the JVM, the same signature as this
     * wrapper, hence the different JVM name.
     */
    @JvmName("hideKeyboardOf")
    fun hideKeyboard(view: View) = view.hideKeyboard()

}
