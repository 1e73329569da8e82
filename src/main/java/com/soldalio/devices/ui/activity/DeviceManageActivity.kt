/*
 * Shows the user's devices and sends each row action from the adapter to the view model.
 * initViewAndData registers this activity as the adapter's listener. Three LiveData observers push
 * in the list, the empty-state switch and the current device. onResume calls getUserDeviceList, so
 * both the first load and every return go through it. Delete, cancel authorization and exit share
 * wrap their view model call in the last callback passed to DialogUtil.showNormalDialog.
 */
package com.soldalio.devices.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.DevicesManageListBinding
import com.soldalio.devices.ui.adapter.DeviceManageAdapter
import com.soldalio.devices.viewmodel.DeviceManageViewModel

/**
 * 设备管理页面
 * 展示用户的设备列表，支持切换当前设备、授权、取消授权、删除设备和退出共享
 */
class DeviceManageActivity : BaseActivity<DevicesManageListBinding, DeviceManageViewModel>(),
    DeviceManageAdapter.OnDeviceActionListener {

    /**
     * Created with the activity, before the binding is used, and attached to the RecyclerView in
     * initViewAndData.
     */
    private val deviceAdapter = DeviceManageAdapter()

    /**
     * 绑定ViewModel到布局
     */
    override fun setViewModel(viewmodel: DeviceManageViewModel) {
        // Puts the view model into the layout's viewmodel variable for layout expressions.
        binding.viewmodel = viewmodel
    }

    /**
     * 初始化View和数据
     */
    override fun initViewAndData() {
        setStatusBarColor(R.color.devices_invite_list_title, true)

        binding.titleBar.tvTitle.text = getString(R.string.devices_manage_title)
        binding.titleBar.btnBack.setOnClickListener { finish() }

        // Registered before any data arrives through the observers, so each row bound afterwards
        // reports to this activity.
        deviceAdapter.setOnDeviceActionListener(this)
        binding.rvBoundDevices.layoutManager = LinearLayoutManager(this)
        binding.rvBoundDevices.adapter = deviceAdapter

        // 暂无设备时去配网添加设备
        binding.btnAddDevice.setOnClickListener {
            // Opens DeviceNetworkActivity with no extras.
            startActivityClass(DeviceNetworkActivity::class.java)
        }
    }

    /**
     * 设置LiveData观察者
     */
    override fun setObserve() {
        super.setObserve()

        // The safe calls mean no observer is registered when the view model is still null at this
        // point.
        viewmodel?.deviceListData?.observe(this) { deviceList ->
            deviceAdapter.updateDeviceList(deviceList)
        }

        // Sets the empty-state layout and the list to opposite visibilities, so exactly one of
        // them shows.
        viewmodel?.showEmptyState?.observe(this) { isEmpty ->
            binding.layoutEmptyState.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.rvBoundDevices.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }

        // The adapter highlights the row whose backendDeviceId matches the stored current id.
        viewmodel?.currentDeviceData?.observe(this) { device ->
            if (device != null) {
                // Reached only for a non-null device, so a null value leaves the previous
                // highlight unchanged.
                deviceAdapter.updateCurrentDevice(device.backendDeviceId)
            }
        }
    }

    /**
     * Reloads on every return, for example after authorizing a pad or adding a device.
     */
    override fun onResume() {
        super.onResume()
        // initViewAndData does not load the list, so this call is also the first load.
        viewmodel?.getUserDeviceList()
    }

    //----------------------------------------- 设备操作回调 -----------------------------------------

    override fun onDeviceItemClick(deviceItem: DeviceItem) {
        // The adapter refreshes only when the stored id changes, so it goes before the view
        // model, which stores the same id.
        deviceAdapter.updateCurrentDevice(deviceItem.backendDeviceId)
        viewmodel?.switchCurrentDevice(deviceItem)
    }

    override fun onDeleteDevice(deviceItem: DeviceItem) {
        // deleteDevice runs inside the last callback given to the dialog, not when the row action
        // fires. The null argument is the other callback.
        DialogUtil.showNormalDialog(
            this,
            getString(R.string.devices_manage_delete_confirm_title),
            getString(R.string.devices_manage_delete_confirm_message),
            getString(R.string.devices_manage_delete_confirm_cancel),
            getString(R.string.devices_manage_delete_device),
            null,
            { viewmodel?.deleteDevice(deviceItem) }
        )
    }

    override fun onDeviceInfo(deviceItem: DeviceItem) {
        // Runs at once, with no confirmation dialog.
        viewmodel?.getDeviceInfo(deviceItem)
    }

    /**
     * 授权设备：打开扫码授权页面，并带上要授权的设备
     */
    override fun onAuthorizeDevice(deviceItem: DeviceItem) {
        val params = hashMapOf<String, String>()
        // The extra carries deviceId, while the row highlight above is keyed on backendDeviceId.
        params["deviceId"] = deviceItem.deviceId
        startActivityClass(params, ScanAuthorizationActivity::class.java)
    }

    override fun onCancelAuthorization(deviceItem: DeviceItem) {
        // Uses the same dialog pattern as delete. On this path the boolean passed to
        // cancelAuthorization is always false.
        DialogUtil.showNormalDialog(
            this,
            getString(R.string.devices_manage_cancel_auth),
            getString(R.string.devices_manage_cancel_auth_confirm_message),
            getString(R.string.devices_manage_cancel_auth_confirm_cancel),
            getString(R.string.devices_dialog_confirm),
            null,
            { viewmodel?.cancelAuthorization(deviceItem, false) }
        )
    }

    override fun onEditDeviceName(deviceItem: DeviceItem) {
        // Passes the row's current title as the name, so the view model receives the existing
        // name, not one typed by the user.
        viewmodel?.editDeviceName(deviceItem, deviceItem.title)
    }

    override fun onExitShareDevice(deviceItem: DeviceItem) {
        // exitShareDevice also runs only from the dialog's last callback.
        DialogUtil.showNormalDialog(
            this,
            getString(R.string.devices_manage_cancel_unbind_title),
            getString(R.string.devices_manage_cancel_unbind_message),
            getString(R.string.devices_manage_cancel_unbind_cancel),
            getString(R.string.devices_manage_cancel_unbind_ok),
            null,
            { viewmodel?.exitShareDevice(deviceItem) }
        )
    }
}
