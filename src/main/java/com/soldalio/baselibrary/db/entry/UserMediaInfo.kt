/*
 * Room entity for user_media_info rows that describe one user's media file by path, type, title,
 * remarks and label. It is Serializable, so a whole row can be passed as one object.
 */
package com.soldalio.baselibrary.db.entry

import android.icu.util.Calendar
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable
import java.util.Date

@Entity(tableName = "user_media_info")
data class UserMediaInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(name = "file_path")
    var filePath: String,
    @ColumnInfo(name = "media_type")
    var mediaType: String,
    @ColumnInfo(name = "user_id")
    var userId: String,
    @ColumnInfo(name = "title")
    var title: String? = "",
    @ColumnInfo(name = "modify_date")
    var modifyDate: Date = Calendar.getInstance().time,
    @ColumnInfo(name = "remarks")
    var reMarks: String? = "",
    @ColumnInfo(name = "label")
    var label: String = "invalid"
) : Serializable
