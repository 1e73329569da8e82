/*
 * Room database over the shot_screen_record table, built once per process by getDatabase and then
 * shared; callers reach the records only through shotScreenRecordDao.
 */
package com.soldalio.cloudspace.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.soldalio.cloudspace.database.dao.ShotScreenRecordDao
import com.soldalio.cloudspace.database.entity.ShotScreenRecord

/**
 * Room数据库
 */
@Database(
    entities = [ShotScreenRecord::class],
    version = 1,
    exportSchema = false
)
abstract class CloudSpaceDatabase : RoomDatabase() {
    
    abstract fun shotScreenRecordDao(): ShotScreenRecordDao
    
    companion object {
        private const val DATABASE_NAME = "cloudspace_database"
        
        /**
         * Volatile so a thread reading outside the lock sees the instance once another thread has
         * published it.
         */
        @Volatile
        private var INSTANCE: CloudSpaceDatabase? = null
        
        fun getDatabase(context: Context): CloudSpaceDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so two threads that both saw null don't build two
                // databases.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    CloudSpaceDatabase::class.java,
                    DATABASE_NAME
                )
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
