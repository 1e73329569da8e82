package com.soldalio.tablelampandroid.ui.dialog

data class AddressResult(
    val province: String,
    val city: String,
    val district: String = ""
) {
    /**
     * Space-separated names. An empty district gives only province and city.
     */
    fun getFullAddress(): String {
        return if (district.isNotEmpty()) {
            "$province $city $district"
        } else {
            "$province $city"
        }
    }
}
