/*
 * VIP details parsed by Gson; only is_vip is read, and it becomes "1" or "0".
 */
package unnamed

internal data class VipInfo(
    val title: String?,
    val `is_vip`: Boolean
)
