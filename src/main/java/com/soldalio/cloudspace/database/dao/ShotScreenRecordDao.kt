package com.soldalio.cloudspace.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.soldalio.cloudspace.database.entity.ShotScreenRecord

/**
 * 截屏录屏记录数据访问对象
 */
@Dao
interface ShotScreenRecordDao {
    
    /**
     * 插入记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ShotScreenRecord): Long
    
    /**
     * 删除记录
     */
    @Delete
    suspend fun delete(record: ShotScreenRecord)
    
    /**
     * 更新记录
     */
    @Update
    suspend fun update(record: ShotScreenRecord)
    
    /**
     * 根据ID查询记录
     */
    @Query("SELECT * FROM shot_screen_record WHERE id = :id")
    suspend fun getById(id: Long): ShotScreenRecord?
    
    /**
     * 根据用户ID查询记录
     */
    @Query("SELECT * FROM shot_screen_record WHERE userId = :userId")
    suspend fun getAllByUser(userId: String): List<ShotScreenRecord>
    
    /**
     * 根据用户ID、设备ID和日期查询记录
     */
    @Query("SELECT * FROM shot_screen_record WHERE userId = :userId AND deviceId = :deviceId AND recordDate = :recordDate ORDER BY createTime DESC")
    suspend fun getByDeviceAndDate(userId: String, deviceId: String, recordDate: String): List<ShotScreenRecord>
    
    /**
     * 根据用户ID、设备ID、日期和类型查询记录
     */
    @Query("SELECT * FROM shot_screen_record WHERE userId = :userId AND deviceId = :deviceId AND recordDate = :recordDate AND type = :type ORDER BY createTime DESC")
    suspend fun getByDeviceAndDateAndType(userId: String, deviceId: String, recordDate: String, type: Int): List<ShotScreenRecord>
    
    /**
     * 根据文件路径删除记录
     */
    @Query("DELETE FROM shot_screen_record WHERE filePath = :filePath")
    suspend fun deleteByFilePath(filePath: String)
    
    /**
     * 删除当前用户当前设备在该日期下的所有数据
     */
    @Query("DELETE FROM shot_screen_record WHERE userId = :userId AND deviceId = :deviceId AND recordDate = :recordDate")
    suspend fun deleteByDeviceAndDate(userId: String, deviceId: String, recordDate: String)
}
