/*
 * Suspend Room access to user_device_info that inserts a row, deletes a row matched by primary
 * key, and lists every row for one user id.
 */
package com.soldalio.baselibrary.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.soldalio.baselibrary.db.entry.DeviceInfo

@Dao
interface DeviceInfoDao {

    /**
     * REPLACE overwrites an existing row with the same id, and an id of 0 lets Room assign a new
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveDeviceInfo(deviceInfo: DeviceInfo)

    @Delete
    suspend fun deleteDeviceInfo(deviceInfo: DeviceInfo)

    @Query("SELECT * FROM user_device_info where user_id = :userId")
    suspend fun queryAllDeviceInfo(userId : String): List<DeviceInfo>
}
