/*
 * Room entity for user_device_info rows that link a device mac id to a user id. The default id of
 * 0 lets Room generate the key on insert.
 */
package com.soldalio.baselibrary.db.entry

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_device_info")
data class DeviceInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "mac_id")
    val macId: String,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "device_name")
    val deviceName: String? = ""
)
