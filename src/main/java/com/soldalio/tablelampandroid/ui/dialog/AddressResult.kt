/*
 * Holds province, city and optional district names and joins them with spaces, leaving out the
 * district when it is empty.
 */
package com.soldalio.tablelampandroid.ui.dialog

data class AddressResult(
    val province: String,
    val city: String,
    val district: String = ""
) {
    companion object {
        /**
         * A call using the named arguments provinceName, cityName and areaName resolves here and
         * forwards them in order to the constructor.
         */
        operator fun invoke(provinceName: String, cityName: String, areaName: String) = AddressResult(provinceName, cityName, areaName)
    }

    fun getFullAddress(): String {
        return if (district.isNotEmpty()) {
            "$province $city $district"
        } else {
            "$province $city"
        }
    }
}
