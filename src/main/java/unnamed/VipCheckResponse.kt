/*
 * Gson target for the vip-info payload; a null info counts as a parse failure.
 */
package unnamed

internal data class VipCheckResponse(
    val info: VipInfo?
)
