package com.soldalio.baselibrary.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.soldalio.baselibrary.db.converter.Converters
import com.soldalio.baselibrary.db.dao.DeviceInfoDao
import com.soldalio.baselibrary.db.dao.UserMediaDao
import com.soldalio.baselibrary.db.entry.DeviceInfo
import com.soldalio.baselibrary.db.entry.UserMediaInfo

/**
 * 本地数据库：截图录屏记录与设备信息
 */
@Database(entities = [UserMediaInfo::class, DeviceInfo::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract val mediaDao: UserMediaDao

    abstract fun deviceInfoDao(): DeviceInfoDao

    companion object {
        private const val DB_NAME = "tablelamp.db"

        /**
         * UserMediaDao_Impl reads and writes the table MediaInformation (columns _id, path,
         * media_type, user_id, title, modify_date, reMarks, information_label), so it is made
         * here beside Room's own tables, with the nullability UserMediaDao_Impl binds and reads.
         */
        private const val CREATE_MEDIA_INFORMATION =
            "CREATE TABLE IF NOT EXISTS `MediaInformation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`path` TEXT, `media_type` TEXT, `user_id` TEXT, `title` TEXT, `modify_date` INTEGER, " +
                "`reMarks` TEXT, `information_label` TEXT)"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DB_NAME)
                    .addCallback(object : Callback() {
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            db.execSQL(CREATE_MEDIA_INFORMATION)
                        }
                    })
                    .build()
                    .also { instance = it }
            }
        }
    }
}
