/*
 * Groups share invites under string keys; allInvites merges every group into one list, highest id
 * first.
 */
package com.soldalio.tablelampandroid.bean

class ShareInviteData : HashMap<String, MutableList<ShareInviteItem>>() {
    /**
     * The JvmName keeps the property getter from clashing with getAllInvites on the JVM.
     */
    @get:JvmName("allInvitesList")
    val allInvites: List<ShareInviteItem> get() = getAllInvites()
    fun getAllInvites(): List<ShareInviteItem> {
        return this.values.flatten().sortedByDescending { it.id }
    }
}
