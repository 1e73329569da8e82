/*
 * Suspend Room queries over user_media_info, mostly filtered by user_id and label, with media_type
 * filters that split 'media_livestream' rows from 'media_vod' and other rows. Saves replace a row
 * on a primary-key conflict. Updates match by primary key and return how many rows changed, which
 * is 0 when the id is absent. Lookups return lists, except the single-row lookup by user and id,
 * which returns null when nothing matches.
 */
package com.soldalio.baselibrary.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.soldalio.baselibrary.db.entry.UserMediaInfo

@Dao
interface UserMediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveMediaInfo(info: UserMediaInfo)

    @Delete
    suspend fun deleteMediaInfo(info: UserMediaInfo)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateMediaInfo(info: UserMediaInfo) : Int

    @Query("SELECT * FROM user_media_info where label = :label")
    suspend fun queryByLabel(label: String): List<UserMediaInfo>

    @Query("SELECT * FROM user_media_info where label = :label and media_type = :mediaType and user_id = :userId")
    suspend fun queryMediaInfo(userId: String, mediaType: String, label: String) : List<UserMediaInfo>

    @Query("SELECT * FROM user_media_info where user_id = :userId and id = :mediaId")
    suspend fun queryMediaInfo(userId: String, mediaId: Int) : UserMediaInfo?

    @Query("SELECT * FROM user_media_info where media_type = 'media_livestream' and label = :label and user_id = :userId")
    suspend fun queryAllLiveMediaInfo(userId: String, label: String): List<UserMediaInfo>

    /**
     * Unlike the livestream query, this one excludes rows with the given label instead of
     * requiring it.
     */
    @Query("SELECT * FROM user_media_info where media_type = 'media_vod' and label != :label and user_id = :userId")
    suspend fun queryAllVodMediaInfo(userId: String, label: String): List<UserMediaInfo>

    @Query("SELECT * FROM user_media_info where user_id = :userId and label = :label ")
    suspend fun queryAllMediaInfo(userId: String, label: String): List<UserMediaInfo>

    /**
     * Any media_type except livestream passes, so vod rows and any other stored type come back.
     */
    @Query("SELECT * FROM user_media_info where user_id = :userId and media_type != 'media_livestream' and label = :label ")
    suspend fun queryAllMedia(userId: String, label: String): List<UserMediaInfo>

}
