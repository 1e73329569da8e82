/*
 * Shows a dialog anchored to the bottom of the screen with linked WheelView wheels for picking a
 * province, a city and, optionally, a district from a CityBean tree, and reports the choice
 * through callbacks. Callers set listeners, data, the level count and an optional starting
 * address, then call show, which builds a fresh dialog, fills the wheels, moves them to the
 * starting address and wires the buttons. The class keeps the full province list, the city and
 * district lists of the current parent, and one selected index per wheel. Wheel listeners update
 * these and rebuild the lower wheels when a parent changes. On confirm, names and ids are read
 * from the wheels' current positions against those lists.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.City
import com.soldalio.tablelampandroid.bean.CityBean
import com.soldalio.tablelampandroid.bean.District
import com.soldalio.tablelampandroid.bean.Province
import com.soldalio.tablelampandroid.databinding.DialogAddressSelectBinding

/**
 * 省市区三级联动地址选择弹窗 - 使用WheelView实现
 * 
 * 功能特点：
 * 1. 使用WheelView实现滚轮样式的地址选择
 * 2. 支持省市区三级联动
 * 
 * 使用方法：
 * ```kotlin
 * val dialog = AddressSelectWheelDialog(context)
 * dialog.setOnAddressSelectedListener { addressResult ->
 *     // 处理选中的地址数据
 * }
 * dialog.setAddressData(cityBean)
 * dialog.show()
 * ```
 */

class AddressSelectWheelDialog(
    private val context: Context
) {
    /**
     * Receives the chosen names on every confirm, even when some levels could not be resolved and
     * come through as empty strings.
     */
    private var onAddressSelectedListener: ((AddressResult) -> Unit)? = null
    /**
     * Receives names plus ids, but only when getSelectedAddressIds can resolve at least a province
     * and a city.
     */
    private var onAddressSelectedWithIdListener: ((AddressIdResult) -> Unit)? = null
    /**
     * Only checked for null in show; the wheels read provinceList, which setAddressData fills from
     * the same object.
     */
    private var addressData: CityBean? = null
    /**
     * Read while the wheels are built and on each selection change, so it should be set before
     * show; false hides the district wheel and skips all district work.
     */
    private var isThreeLevel: Boolean = true
    /**
     * Matched against the data by name only, and applied once per show by setCurrentSelection.
     */
    private var currentAddress: AddressResult? = null // 当前地址信息，用于设置初始选中状态
    
    // 当前选中的索引
    private var selectedProvinceIndex = 0
    /**
     * These indices follow the wheels through their listeners and are reset to 0 whenever a higher
     * level changes; they are not cleared between shows, so update methods coerce them into range.
     */
    private var selectedCityIndex = 0
    private var selectedDistrictIndex = 0
    
    /**
     * Top level of the tree; the index into this list is the province wheel position.
     */
    private var provinceList: List<Province> = emptyList()
    /**
     * Children of the province currently shown, so the city wheel position indexes into this list.
     */
    private var cityList: List<City> = emptyList()
    /**
     * Children of the city currently shown; only kept current when isThreeLevel is true.
     */
    private var districtList: List<District> = emptyList()
    
    /**
     * 设置地址选择监听器
     * 当用户点击确定按钮时，将选中的省市区信息回调
     * @param listener 地址选择回调函数
     */
    fun setOnAddressSelectedListener(listener: (AddressResult) -> Unit) {
        this.onAddressSelectedListener = listener
    }
    
    /**
     * 设置地址选择监听器（带id信息）
     * 当用户点击确定按钮时，将选中的省市区信息及其id回调
     * @param listener 地址选择回调函数
     */
    fun setOnAddressSelectedWithIdListener(listener: (AddressIdResult) -> Unit) {
        this.onAddressSelectedWithIdListener = listener
    }
    
    /**
     * 设置地址数据
     * 包含完整的省市区三级联动数据
     * @param data 地址数据实体类
     */
    fun setAddressData(data: CityBean) {
        this.addressData = data
        // Replaces the province list but leaves cityList, districtList and the selected indices
        // alone; initPickerData rebuilds the lower lists when the dialog is shown.
        this.provinceList = data.list
    }
    
    /**
     * 设置是否显示区县级别
     * @param isThree true显示三级联动，false只显示省市两级
     */
    fun setThreeLevel(isThree: Boolean) {
        // Has no effect on a dialog that is already showing, because visibility and listeners are
        // set up inside show.
        this.isThreeLevel = isThree
    }
    
    /**
     * 设置当前地址信息
     * 用于设置WheelView的初始选中状态
     * @param address 当前地址信息
     */
    fun setCurrentAddress(address: AddressResult) {
        // Only stored here; the wheels are moved to this address during the next show.
        this.currentAddress = address
    }
    
    /**
     * 显示地址选择弹窗
     * 创建dialog并显示，配置WheelView的样式和监听器
     */
    @SuppressLint("DefaultLocale")
    fun show() {
        // Both checks gate the whole dialog: with no data nothing is built and no callback ever
        // fires.
        if (addressData == null || provinceList.isEmpty()) {
            LogUtil.e("AddressSelectWheelDialog", "地址数据为空，无法显示弹窗")
            return
        }
        
        // Every show builds a new Dialog and binding; the click and wheel listeners capture this
        // binding, so they act on this dialog only.
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogAddressSelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        
        // Order matters: setupPickers installs the adapters and lower lists first, so
        // setCurrentSelection can then move positions and rebuild the lower wheels against real
        // data.
        setupPickers(binding)
        setCurrentSelection(binding)
        
        // 设置按钮点击事件
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        // Confirm reads positions from the wheels themselves, then calls the name listener, then
        // the id listener, and dismisses last.
        binding.tvConfirm.setOnClickListener {
            // 获取当前选中的地址
            val selectedAddress = getSelectedAddress(binding)
            onAddressSelectedListener?.invoke(selectedAddress)
            
            // 获取带id的地址信息并回调
            val selectedAddressIds = getSelectedAddressIds(binding)
            // A null result means the province or city could not be resolved, so the id listener
            // is skipped while the name listener above has already run.
            if (selectedAddressIds != null) {
                onAddressSelectedWithIdListener?.invoke(selectedAddressIds)
            }
            
            dialog.dismiss()
        }
        
        // 设置弹窗显示在屏幕底部
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            // Stretches the window to the full screen width in pixels and pins it to the bottom
            // edge; this must be applied before dialog.show below.
            layoutParams.width = context.resources.displayMetrics.widthPixels
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
        }
        
        dialog.show()
    }
    
    /**
     * 设置三个WheelView的样式和监听器
     */
    @SuppressLint("DefaultLocale")
    private fun setupPickers(binding: DialogAddressSelectBinding) {
        // 初始化数据列表
        initPickerData()
        
        // 设置省份选择器
        setupProvincePicker(binding)
        
        // 设置城市选择器
        setupCityPicker(binding)
        
        // 设置区县选择器（仅三级联动时显示）
        if (isThreeLevel) {
            // The district wheel is filled only in three-level mode; otherwise it is hidden with
            // GONE, so it takes no layout space.
            setupDistrictPicker(binding)
            binding.npDistrict.visibility = View.VISIBLE
        } else {
            binding.npDistrict.visibility = View.GONE
        }
        
        // 设置监听器
        setupListeners(binding)
    }
    
    /**
     * 初始化选择器数据
     */
    private fun initPickerData() {
        // 更新城市列表
        if (provinceList.isNotEmpty()) {
            // The lower lists always start from the first province and its first city, whatever
            // selectedProvinceIndex holds; setCurrentSelection may replace them afterwards.
            cityList = provinceList[0].children
            
            // 更新区域列表（三级联动时）
            if (isThreeLevel && cityList.isNotEmpty()) {
                districtList = cityList[0].children
            } else if (isThreeLevel) {
                // In two-level mode districtList is left untouched here, since no district code
                // reads it.
                districtList = emptyList()
            }
        } else {
            cityList = emptyList()
            districtList = emptyList()
        }
    }
    
    /**
     * 设置省份选择器
     */
    private fun setupProvincePicker(binding: DialogAddressSelectBinding) {
        val provincePicker = binding.npProvince
        
        try {
            // 确保数据不为空
            if (provinceList.isNotEmpty()) {
                // The wheel shows plain name strings; the index chosen on the wheel maps back to
                // provinceList by position.
                val provinces = provinceList.map { it.name }
                LogUtil.d("AddressSelectWheelDialog", "省份数据: ${provinces.size} 个，内容: ${provinces.joinToString(",")}")
                
                // A blank name throws on purpose, so the catch below swaps in a one-entry
                // placeholder adapter instead of showing an empty row.
                if (provinces.isNotEmpty() && provinces.all { it.isNotBlank() }) {
                    // After the adapter is set, the position is clamped to the list: with 3
                    // provinces and a stale selectedProvinceIndex of 5, coerceIn(0, 2) gives 2.
                    provincePicker.setAdapter(object : WheelAdapter<String> {
                        override fun getItem(index: Int): String = provinces[index]
                        override fun indexOf(t: String?): Int {
                            TODO("Not yet implemented")
                        }
                        override fun getItemsCount(): Int = provinces.size
                    })
                    
                    // 先设置数据，再设置位置
                    provincePicker.currentItem = selectedProvinceIndex.coerceIn(0, provinces.size - 1)
                    LogUtil.d("AddressSelectWheelDialog", "省份选择器设置成功: 数据量=${provinces.size}, 当前选中=${provincePicker.currentItem}")
                } else {
                    throw IllegalStateException("省份名称数组为空或包含空白项")
                }
            } else {
                // A one-entry hint adapter keeps the wheel non-empty; the index is reset so later
                // lookups start from 0.
                LogUtil.w("AddressSelectWheelDialog", "省份数据为空，设置默认提示")
                val defaultOptions = listOf("请选择省份")
                provincePicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = defaultOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = defaultOptions.size
                })
                
                provincePicker.currentItem = 0
                selectedProvinceIndex = 0
            }
            
            // 设置后续属性
            provincePicker.isCyclic = false
            // Styling runs only on the normal paths; when an exception jumps to the catch, the
            // wheel keeps its default colours and size.
            provincePicker.setTextColorOut(ContextCompat.getColor(provincePicker.context,R.color.ed_color_f8))
            provincePicker.setTextColorCenter(ContextCompat.getColor(provincePicker.context,R.color.text_color_f1))
            provincePicker.setDividerColor(ContextCompat.getColor(provincePicker.context,R.color.dialog_line))
            provincePicker.setDividerWidth(2) // 设置间隔线宽度
            provincePicker.setDividerType(WheelView.DividerType.FILL)
            provincePicker.setTextSize(18f)
            provincePicker.setLineSpacingMultiplier(2.0f) // 每个item之间的间隔
            
        } catch (e: Exception) {
            // The fallback shows one placeholder row and resets the index, while provinceList
            // still holds the real data, so position 0 still resolves to the first province on
            // confirm.
            LogUtil.e("AddressSelectWheelDialog", "设置省份选择器失败: ${e.message}")
            
            // 异常情况下设置默认值
            try {
                val fallbackOptions = listOf("数据加载失败")
                provincePicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = fallbackOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = fallbackOptions.size
                })
                provincePicker.currentItem = 0
                provincePicker.isCyclic = false
                selectedProvinceIndex = 0
                LogUtil.d("AddressSelectWheelDialog", "省份选择器异常处理完成")
            } catch (fallbackException: Exception) {
                LogUtil.e("AddressSelectWheelDialog", "省份选择器异常处理也失败: ${fallbackException.message}")
            }
        } finally {
            // 设置监听器
            provincePicker.setOnItemSelectedListener { index ->
                selectedProvinceIndex = index
                // Set in finally, so the wheel gets a listener on success, on the hint path and on
                // the fallback path alike.
                onProvinceChanged(binding)
            }
        }
    }
    
    /**
     * 设置城市选择器
     */
    private fun setupCityPicker(binding: DialogAddressSelectBinding) {
        // Initial setup and later province changes share updateCityPicker, so both build the city
        // wheel in the same way.
        updateCityPicker(binding)
    }
    
    /**
     * 设置区县选择器
     */
    private fun setupDistrictPicker(binding: DialogAddressSelectBinding) {
        if (isThreeLevel) {
            // The inner check repeats the caller's own isThreeLevel test, and updateDistrictPicker
            // checks it once more.
            updateDistrictPicker(binding)
        }
    }
    
    /**
     * 设置各个选择器的监听器
     */
    private fun setupListeners(binding: DialogAddressSelectBinding) {
        // 监听器已在各个picker的setup方法中设置
        LogUtil.d("AddressSelectWheelDialog", "监听器已在各个picker的setup方法中设置")
    }
    
    /**
     * 省份改变时的处理
     */
    @SuppressLint("DefaultLocale")
    private fun onProvinceChanged(binding: DialogAddressSelectBinding) {
        // Runs from the province wheel listener after selectedProvinceIndex has been updated to
        // the new position.
        LogUtil.d("AddressSelectWheelDialog", "省份改变: selectedProvinceIndex=$selectedProvinceIndex")
        
        // Out-of-range positions, such as any position other than 0 while a placeholder adapter is
        // shown, leave the lower wheels unchanged.
        if (selectedProvinceIndex >= 0 && selectedProvinceIndex < provinceList.size) {
            // Switching province replaces the city list and moves the city wheel to the first
            // city.
            cityList = provinceList[selectedProvinceIndex].children
            
            selectedCityIndex = 0
            updateCityPicker(binding)
            
            // The district wheel is reset to the first city's districts; a province with no cities
            // gives an empty list, which shows the hint row.
            if (isThreeLevel) {
                if (cityList.isNotEmpty()) {
                    districtList = cityList[0].children
                    selectedDistrictIndex = 0
                } else {
                    districtList = emptyList()
                    selectedDistrictIndex = 0
                }
                updateDistrictPicker(binding)
            }
        }
    }
    
    /**
     * 城市改变时的处理
     */
    @SuppressLint("DefaultLocale")
    private fun onCityChanged(binding: DialogAddressSelectBinding) {
        // Called only in three-level mode, from the city wheel listener after selectedCityIndex
        // has been updated.
        LogUtil.d("AddressSelectWheelDialog", "城市改变: selectedCityIndex=$selectedCityIndex")
        
        if (selectedCityIndex >= 0 && selectedCityIndex < cityList.size) {
            // A missing child list is treated as empty, so the district wheel shows its hint row
            // instead of failing.
            districtList = cityList[selectedCityIndex].children ?: emptyList()
            // Any district chosen earlier is dropped; the new wheel starts at its first entry.
            selectedDistrictIndex = 0
            updateDistrictPicker(binding)
        }
    }
    
    /**
     * 更新城市选择器数据
     */
    @SuppressLint("DefaultLocale")
    private fun updateCityPicker(binding: DialogAddressSelectBinding) {
        // Rebuilt on every province change, so each call installs a new adapter and registers the
        // wheel listener again.
        val cityPicker = binding.npCity
        
        try {
            // 确保数据不为空
            if (cityList.isNotEmpty()) {
                val cities = cityList.map { it.name }
                LogUtil.d("AddressSelectWheelDialog", "城市数据: ${cities.size} 个，内容: ${cities.joinToString(",")}")
                
                // Blank city names throw and are handled by the same placeholder fallback as the
                // province wheel.
                if (cities.isNotEmpty() && cities.all { it.isNotBlank() }) {
                    cityPicker.setAdapter(object : WheelAdapter<String> {
                        override fun getItem(index: Int): String = cities[index]
                        override fun indexOf(t: String?): Int {
                            TODO("Not yet implemented")
                        }
                        override fun getItemsCount(): Int = cities.size
                    })
                    
                    // 先设置数据，再设置位置
                    cityPicker.currentItem = selectedCityIndex.coerceIn(0, cities.size - 1)
                    // selectedCityIndex is clamped just above this log, so a stale index from an
                    // earlier province cannot point past the new list.
                    LogUtil.d("AddressSelectWheelDialog", "城市选择器设置成功: 数据量=${cities.size}, 当前选中=${cityPicker.currentItem}")
                } else {
                    throw IllegalStateException("城市名称数组为空或包含空白项")
                }
            } else {
                // An empty city list also resets selectedCityIndex, so later index checks start
                // from 0.
                LogUtil.w("AddressSelectWheelDialog", "城市数据为空，设置默认提示")
                val defaultOptions = listOf("请选择城市")
                cityPicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = defaultOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = defaultOptions.size
                })
                
                cityPicker.currentItem = 0
                selectedCityIndex = 0
            }
            
            // 设置后续属性
            cityPicker.isCyclic = false
            cityPicker.setTextColorOut( ContextCompat.getColor(cityPicker.context,R.color.ed_color_f8))
            cityPicker.setTextColorCenter( ContextCompat.getColor(cityPicker.context,R.color.text_color_f1))
            cityPicker.setDividerColor( ContextCompat.getColor(cityPicker.context,R.color.dialog_line))
            cityPicker.setDividerWidth(2) // 设置间隔线宽度
            cityPicker.setDividerType(WheelView.DividerType.FILL)
            // City and district text is 16f, smaller than the 18f used on the province wheel.
            cityPicker.setTextSize(16f)
            cityPicker.setLineSpacingMultiplier(2.0f) // 每个item之间的间隔
            
        } catch (e: Exception) {
            // On failure the wheel shows one placeholder row and selectedCityIndex is set to 0,
            // while cityList keeps its data.
            LogUtil.e("AddressSelectWheelDialog", "更新城市选择器失败: ${e.message}")
            
            // 异常情况下设置默认值
            try {
                val fallbackOptions = listOf("数据加载失败")
                cityPicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = fallbackOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = fallbackOptions.size
                })
                cityPicker.currentItem = 0
                cityPicker.isCyclic = false
                selectedCityIndex = 0
                LogUtil.d("AddressSelectWheelDialog", "城市选择器异常处理完成")
            } catch (fallbackException: Exception) {
                LogUtil.e("AddressSelectWheelDialog", "城市选择器异常处理也失败: ${fallbackException.message}")
            }
        } finally {
            // 设置监听器
            cityPicker.setOnItemSelectedListener { index ->
                selectedCityIndex = index
                // In two-level mode a city change only records the index; nothing below the city
                // is rebuilt.
                if (isThreeLevel) {
                    onCityChanged(binding)
                }
            }
        }
    }
    
    /**
     * 更新区县选择器数据
     */
    @SuppressLint("DefaultLocale")
    private fun updateDistrictPicker(binding: DialogAddressSelectBinding) {
        // Returns early in two-level mode, so the district wheel keeps whatever it last showed
        // while it stays hidden.
        if (!isThreeLevel) return
        
        val districtPicker = binding.npDistrict
        
        try {
            // 确保数据不为空
            if (districtList.isNotEmpty()) {
                // District names map back to districtList by position, the same as the province
                // and city wheels.
                val districts = districtList.map { it.name }
                LogUtil.d("AddressSelectWheelDialog", "区县数据: ${districts.size} 个，内容: ${districts.joinToString(",")}")
                
                if (districts.isNotEmpty() && districts.all { it.isNotBlank() }) {
                    districtPicker.setAdapter(object : WheelAdapter<String> {
                        override fun getItem(index: Int): String = districts[index]
                        override fun indexOf(t: String?): Int {
                            TODO("Not yet implemented")
                        }
                        override fun getItemsCount(): Int = districts.size
                    })
                    
                    // 先设置数据，再设置位置
                    districtPicker.currentItem = selectedDistrictIndex.coerceIn(0, districts.size - 1)
                    LogUtil.d("AddressSelectWheelDialog", "区县选择器设置成功: 数据量=${districts.size}, 当前选中=${districtPicker.currentItem}")
                } else {
                    throw IllegalStateException("区县名称数组为空或包含空白项")
                }
            } else {
                // Empty lists are normal here, for example a city with no districts, so this path
                // only logs a warning.
                LogUtil.w("AddressSelectWheelDialog", "区县数据为空，设置默认提示")
                val defaultOptions = listOf("请选择区县")
                districtPicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = defaultOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = defaultOptions.size
                })
                
                districtPicker.currentItem = 0
                selectedDistrictIndex = 0
            }
            
            // 设置后续属性
            districtPicker.isCyclic = false
            districtPicker.setTextColorOut( ContextCompat.getColor(districtPicker.context,R.color.ed_color_f8))
            districtPicker.setTextColorCenter( ContextCompat.getColor(districtPicker.context,R.color.text_color_f1))
            districtPicker.setDividerColor( ContextCompat.getColor(districtPicker.context,R.color.dialog_line))
            districtPicker.setDividerWidth(2) // 设置间隔线宽度
            districtPicker.setDividerType(WheelView.DividerType.FILL)
            districtPicker.setTextSize(16f)
            districtPicker.setLineSpacingMultiplier(2.0f) // 每个item之间的间隔
            
        } catch (e: Exception) {
            // The catch path resets selectedDistrictIndex and shows one placeholder row.
            LogUtil.e("AddressSelectWheelDialog", "更新区县选择器失败: ${e.message}")
            
            // 异常情况下设置默认值
            try {
                val fallbackOptions = listOf("数据加载失败")
                districtPicker.setAdapter(object : WheelAdapter<String> {
                    override fun getItem(index: Int): String = fallbackOptions[index]
                    override fun indexOf(t: String?): Int {
                        TODO("Not yet implemented")
                    }
                    override fun getItemsCount(): Int = fallbackOptions.size
                })
                districtPicker.currentItem = 0
                districtPicker.isCyclic = false
                selectedDistrictIndex = 0
                LogUtil.d("AddressSelectWheelDialog", "区县选择器异常处理完成")
            } catch (fallbackException: Exception) {
                LogUtil.e("AddressSelectWheelDialog", "区县选择器异常处理也失败: ${fallbackException.message}")
            }
        } finally {
            // 设置监听器
            districtPicker.setOnItemSelectedListener { index ->
                selectedDistrictIndex = index
            }
        }
    }
    
    /**
     * 设置当前选中的地址
     * 根据传入的地址信息设置WheelView的初始选中状态
     */
    private fun setCurrentSelection(binding: DialogAddressSelectBinding) {
        // Nothing happens without a stored address, so the wheels stay on the first province and
        // first city chosen by initPickerData.
        val address = currentAddress ?: return
        
        try {
            // 查找并设置省份
            val provinceIndex = provinceList.indexOfFirst { it.name == address.province }
            // An unknown province name leaves every wheel on its first entry; no partial match is
            // tried.
            if (provinceIndex >= 0) {
                selectedProvinceIndex = provinceIndex
                // The province wheel already has its adapter, so only its position moves; the
                // lower lists are set here by hand instead of through onProvinceChanged.
                binding.npProvince.currentItem = provinceIndex
                // cityList must match the chosen province before the name lookup below and before
                // the city wheel is rebuilt.
                cityList = provinceList[provinceIndex].children
                
                // 查找并设置城市
                val cityIndex = cityList.indexOfFirst { it.name == address.city }
                // A found city is stored first, because updateCityPicker positions the wheel from
                // selectedCityIndex.
                if (cityIndex >= 0) {
                    selectedCityIndex = cityIndex
                    updateCityPicker(binding)
                    // Sets the same position again directly, after the rebuild has already applied
                    // the clamped index.
                    binding.npCity.currentItem = cityIndex
                    
                    // 查找并设置区县（三级联动时）
                    if (isThreeLevel) {
                        // The district list must come from the matched city, not from the first
                        // city set up by initPickerData.
                        districtList = cityList[cityIndex].children
                        // An empty district name never matches, so indexOfFirst returns -1, just
                        // as it does for an unknown name.
                        val districtIndex = districtList.indexOfFirst { address.district.isNotEmpty() && it.name == address.district }
                        // Turns -1 into 0: a district of "" or one not in the list selects the
                        // first district.
                        selectedDistrictIndex = districtIndex.coerceAtLeast(0)
                        updateDistrictPicker(binding)
                    }
                } else {
                    selectedCityIndex = 0
                    updateCityPicker(binding)
                    if (isThreeLevel) {
                        // When the city name is unknown, the wheels fall back to the first city of
                        // the matched province and its districts.
                        districtList = cityList.firstOrNull()?.children ?: emptyList()
                        selectedDistrictIndex = 0
                        updateDistrictPicker(binding)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure is only logged; the wheels keep whatever state they had reached before
            // the exception.
            LogUtil.e("AddressSelectWheelDialog", "设置当前选中地址失败: ${e.message}")
        }
    }
    
    /**
     * 获取当前选中的地址
     * @param binding 布局绑定对象
     * @return 包含省市区信息的AddressResult对象
     */
    private fun getSelectedAddress(binding: DialogAddressSelectBinding): AddressResult {
        // Positions are read from the wheels at confirm time, not from the stored indices.
        val provinceIndex = binding.npProvince.currentItem
        val cityIndex = binding.npCity.currentItem
        
        // Out-of-range positions or an empty list give an empty string; with 3 provinces and
        // position 1, this returns provinceList[1].name.
        val province = if (provinceIndex < provinceList.size && provinceList.isNotEmpty()) {
            provinceList[provinceIndex].name
        } else {
            ""
        }
        
        // An empty cityList gives an empty city name even though the wheel shows a hint row at
        // position 0.
        val city = if (cityIndex < cityList.size && cityList.isNotEmpty()) {
            cityList[cityIndex].name
        } else {
            ""
        }
        
        var district = ""
        // In two-level mode the district is always an empty string.
        if (isThreeLevel) {
            val districtIndex = binding.npDistrict.currentItem
            if (districtIndex < districtList.size && districtList.isNotEmpty()) {
                district = districtList[districtIndex].name
            }
        }
        
        // Blank levels are passed on as empty strings rather than null.
        return AddressResult(province, city, district)
    }
    
    /**
     * 获取当前选中的地址（简化版本，使用已存储的索引）
     * @return 包含省市区信息的Triple对象
     */
    private fun getSelectedAddress(): Triple<Province?, City?, District?> {
        // Unlike the version above, this overload uses the stored indices and returns whole
        // objects, with null for any level it cannot resolve.
        val province = if (selectedProvinceIndex >= 0 && selectedProvinceIndex < provinceList.size) {
            provinceList[selectedProvinceIndex]
        } else null
        
        val city = if (selectedCityIndex >= 0 && selectedCityIndex < cityList.size) {
            cityList[selectedCityIndex]
        } else null
        
        // The district is null in two-level mode or when the district list is empty.
        val district = if (isThreeLevel && selectedDistrictIndex >= 0 && selectedDistrictIndex < districtList.size) {
            districtList[selectedDistrictIndex]
        } else null
        
        // The three values are returned in order: province, city, district.
        return Triple(province, city, district)
    }
    
    /**
     * 获取当前选中的地址ID信息
     * @param binding 布局绑定对象
     * @return 包含省市区ID和名称信息的AddressIdResult对象
     */
    fun getSelectedAddressIds(binding: DialogAddressSelectBinding): AddressIdResult? {
        // Public, but it needs the binding of the dialog that is showing, because it reads the
        // wheel positions.
        val provinceIndex = binding.npProvince.currentItem
        val cityIndex = binding.npCity.currentItem
        
        // Returns null when either the province or the city cannot be resolved; for example, a
        // province with no cities gives an empty cityList, so only the name listener fires on
        // confirm.
        if (provinceIndex >= provinceList.size || cityIndex >= cityList.size || 
            provinceList.isEmpty() || cityList.isEmpty()) {
            return null
        }
        
        // Both indices were range-checked above, so these lookups stay within the lists.
        val province = provinceList[provinceIndex]
        val city = cityList[cityIndex]
        
        // District ids are filled in only in three-level mode and only when the district wheel
        // points at a real entry.
        return if (isThreeLevel) {
            val districtIndex = binding.npDistrict.currentItem
            if (districtIndex < districtList.size && districtList.isNotEmpty()) {
                val district = districtList[districtIndex]
                AddressIdResult(
                    provinceId = province.id,
                    provinceName = province.name,
                    cityId = city.id,
                    cityName = city.name,
                    districtId = district.id,
                    districtName = district.name
                )
            } else {
                // Called with four named arguments, so the district fields take the defaults of
                // the AddressIdResult constructor.
                AddressIdResult(
                    provinceId = province.id,
                    provinceName = province.name,
                    cityId = city.id,
                    cityName = city.name
                )
            }
        } else {
            // In two-level mode the result has the same shape as the no-district case above.
            AddressIdResult(
                provinceId = province.id,
                provinceName = province.name,
                cityId = city.id,
                cityName = city.name
            )
        }
    }
    
    /**
     * 根据ID查找省份
     * @param provinceId 省份ID
     * @return 找到的省份对象，如果未找到则返回null
     */
    fun getProvinceById(provinceId: Int): Province? {
        // A linear scan that returns the first province whose id matches, or null.
        return provinceList.find { it.id == provinceId }
    }
    
    /**
     * 根据ID查找城市
     * @param provinceId 省份ID
     * @param cityId 城市ID
     * @return 找到的城市对象，如果未找到则返回null
     */
    fun getCityById(provinceId: Int, cityId: Int): City? {
        // The city is searched only within the given province, so a cityId under a different
        // province returns null.
        val province = getProvinceById(provinceId)
        // The safe calls give null when the province is missing.
        return province?.children?.find { it.id == cityId }
    }
    
    /**
     * 根据ID查找区县
     * @param provinceId 省份ID
     * @param cityId 城市ID
     * @param districtId 区县ID
     * @return 找到的区县对象，如果未找到则返回null
     */
    fun getDistrictById(provinceId: Int, cityId: Int, districtId: Int): District? {
        // Lookup goes down the tree one level at a time: a missing province or city makes the
        // result null before any district is checked.
        val city = getCityById(provinceId, cityId)
        // Returns the first district under that city with a matching id, or null if none matches.
        return city?.children?.find { it.id == districtId }
    }
}
