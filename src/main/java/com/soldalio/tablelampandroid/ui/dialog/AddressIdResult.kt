/*
 * Holds a chosen province, city and optional district with their numeric ids, and builds a
 * space-separated label that leaves out the district when its name is empty.
 */
package com.soldalio.tablelampandroid.ui.dialog

data class AddressIdResult(
    val provinceId: Int,
    val provinceName: String,
    val cityId: Int,
    val cityName: String,
    val districtId: Int = 0,
    val districtName: String = ""
) {
    fun getFullAddress(): String {
        return if (districtName.isNotEmpty()) {
            "$provinceName $cityName $districtName"
        } else {
            "$provinceName $cityName"
        }
    }
}
