/*
 * Base fragment that, at construction, reads the subclass's generic arguments to find the view
 * model class and the binding's static inflate method. onCreateView then inflates the binding,
 * optionally tints the status bar, runs initData, initView, setViewModel and setObserve in that
 * order, and returns the root. setObserve ties the view model's loading and toast LiveData to the
 * shared loading popup and to toasts. EventBus registration is made in onStart and dropped in
 * onDestroyView, which also dismisses and destroys the popup.
 */
package com.soldalio.baselibrary.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment<VB : ViewDataBinding, VM : BaseViewModel> : Fragment() {
    /**
     * Set in onCreateView from the reflected inflate method; because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var binding: VB

    /**
     * 是否需要显示标题
     *
     * @return
     */
    open var isNeedSetTitle = false

    protected var isShow = false

    /**
     * 状态栏颜色
     */
    private var color = 0

    /**
     * 是否字符需要用暗色调。
     * 默认为用true，表示状态栏文字需要用暗色调
     *
     * @return
     */
    open var isLightBarText = true

    /**
     * 是否需要注册eventbus
     */
    open var isNeedEventBus = false
    /**
     * Static inflate(LayoutInflater) of the binding class, found in init; it stays null if no type
     * argument's direct superclass is ViewDataBinding.
     */
    var inflate: Method? = null
    val loadingDialog: LoadingPopupView by lazy {
        XPopup.Builder(requireContext())
            // 设置false，表示弹窗弹出后Activity仍然可以接收按返回键的事件
            .dismissOnBackPressed(true)
            // 设置false，表示弹窗弹出后Activity仍然可以接收触摸外部的事件
            .dismissOnTouchOutside(true)
            .asLoading("加载中")
    }

    /**
     * 初始化viewmodel
     * @return
     */
    private var vmClass: Class<VM>? = null
    /**
     * Scoped to this fragment through ViewModelProvider; it yields null when init found no view
     * model class, so every use below goes through safe calls.
     */
    val viewmodel by lazy {
        vmClass?.let {
            ViewModelProvider(this).get(it) as VM
        }

    }

    init {
        // 从泛型参数中找出VM的class和VB的inflate方法
        val genericSuperclass = javaClass.genericSuperclass as ParameterizedType
        // The subclass must extend BaseFragment directly with concrete classes as type arguments
        // for these casts to hold. A type argument counts as the view model only if its direct
        // superclass's simple name is BaseViewModel, so a class extending a subclass of
        // BaseViewModel is not picked up.
        for (actualTypeArgument in genericSuperclass.actualTypeArguments) {
            val clazz = actualTypeArgument as Class<*>
            if ("BaseViewModel" == clazz.superclass.simpleName) {
                vmClass = clazz as Class<VM>
            }
            if (ViewDataBinding::class.java.simpleName == clazz.superclass.simpleName) {
                inflate = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
            }
        }
    }

    open fun setColor(color: Int) {
        this.color = color
    }

    open fun getColor(): Int {
        // A stored 0 means unset: while attached it is replaced by colorPrimary, so setColor(0)
        // followed by getColor() returns colorPrimary, not 0.
        if (color == 0 && isAdded) {
            color = resources.getColor(R.color.colorPrimary)
        }
        return color
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShow = isVisibleToUser
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.LOG, getRunningFragmentName() + ",onCreateView")
        // The method is static, so the receiver argument is ignored; the fragment's own
        // layoutInflater is used and no container is passed.
        binding = inflate?.invoke("inflate", layoutInflater) as VB
        //将dataBinding和LiveData值关联起来
        binding.setLifecycleOwner(this)
        if (isNeedSetTitle) {
            setStatusBarColor(getColor(), isLightBarText)
        }
        initData()
        initView()
        setViewModel(viewmodel)
        setObserve()
        return (binding.root)
    }

    override fun onStart() {
        super.onStart()

        // onStart can run several times for one view, and the isRegistered check avoids a second
        // register call, which EventBus rejects.
        if (isNeedEventBus && !EventBus.getDefault().isRegistered(this)) {
            FileSaveUtil.writeLog(
                FileSaveUtil.FileName.LOG, getRunningFragmentName() + "注册eventbus"
            )
            EventBus.getDefault().register(this)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage<*>) {


    }

    open fun setObserve() {
        //关联LiveData
        viewmodel?.isShowLoading?.observe(viewLifecycleOwner) { isShowLoading ->
            if (isShowLoading) {
                // A null message falls back to the default title, and false makes the popup ignore
                // both outside touches and the back key.
                showLoading(null, false)
            } else {
                hideLoading()
            }
        }
        viewmodel?.showToastInfo?.observe(viewLifecycleOwner) { tip ->
            if (!TextUtils.isEmpty(tip)) {
                showInformation(tip!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // Reading loadingDialog here builds it through the lazy delegate if no loading was ever
        // shown.
        if (loadingDialog.isShow()) {
            loadingDialog.dismiss()
        }
        loadingDialog.destroy()
        if (isNeedEventBus) {
            EventBus.getDefault().unregister(this)
            FileSaveUtil.writeLog(
                FileSaveUtil.FileName.LOG, getRunningFragmentName() + "取消注册eventbus"
            )
        }
        FileSaveUtil.writeLog(
            FileSaveUtil.FileName.LOG, getRunningFragmentName() + ",onDestroyView"
        )
        super.onDestroyView()
    }

    /**
     * 显示提示信息,默认显示“加载中”
     *
     * @param msg
     * @param cancelOnTouchOutside
     */
    fun showLoading(msg: String?, cancelOnTouchOutside: Boolean) {
        var msg = msg
        if (TextUtils.isEmpty(msg)) {
            msg = "加载中"
        }
        resetDialogAndShow(cancelOnTouchOutside, msg!!)
    }

    fun hideLoading() {
        if (loadingDialog.isShow) {
            loadingDialog.dismiss()
        }
    }

    fun showInformation(msg: String) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showError(msg: String) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun resetDialogAndShow(cannceled: Boolean, msg: String) {
        val activity = activity
        // Nothing is shown unless an activity is attached and not finishing. The single flag sets
        // both outside-touch and back-key dismissal.
        if (activity != null && !activity.isFinishing) {
            loadingDialog.popupInfo.isDismissOnTouchOutside = cannceled
            loadingDialog.popupInfo.isDismissOnBackPressed = cannceled
            loadingDialog.setTitle(msg).show()
        }
    }

    fun setStatusBarColor(colorId: Int, isLightBarText: Boolean) {
        // isLightBarText is passed to statusBarDarkFont, so true gives dark status-bar text.
        ImmersionBar.with(this).statusBarColorInt(colorId).statusBarDarkFont(isLightBarText)
            .init()
    }

    /**
     * 初始化界面，获取控件对象等等从xml布局中渲染控件内容的工作
     */
    abstract fun initView()


    /**
     * 初始化页面数据，获取页面显示所需要的数据，相对于initview，主要进行逻辑控制相关的工作
     */
    abstract fun initData()

    /**
     * Subclasses override either this form or the non-null one below; a present view model is
     * handed on to the non-null form.
     */
    open fun setViewModel(viewmodel: VM?) {
        if (viewmodel != null) setViewModel(viewmodel)
    }

    /**
     * Both overloads erase to the same JVM signature, so this one gets a separate JVM name.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("setViewModelNonNull")
    open fun setViewModel(viewmodel: VM) {
    }

    /**
     * 跳转activity
     *
     * @param cls
     */
    fun <T : AppCompatActivity> startActivity(cls: Class<T>) {
        startActivity(Intent(activity, cls))
    }

    fun getRunningFragmentName(): String {
        return try {
            // Keeps the part of toString() before the first '{' as the label used in log lines;
            // the catch returns a fixed label instead.
            this.toString().split("{")[0]
        } catch (e: Exception) {
            "获取fragment名失败"
        }
    }
}
