/*
 * Stores UserMediaInfo records as rows of the MediaInformation table through a Room database and
 * reads them back. Writes go through three adapters built once in the constructor, for insert,
 * delete and update, which copy entity getters into numbered SQL placeholders. Reads prepare a
 * SELECT, bind the filter values, then build a new UserMediaInfo from each result row. Every
 * public method passes its work to DBUtil.performSuspending so it runs as a Kotlin suspend call on
 * a database connection. Writes run inside a transaction and reads are marked read-only. One
 * Converters instance is shared by all paths to turn the modify date into a stored number and
 * back.
 */
package com.soldalio.baselibrary.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.soldalio.baselibrary.db.converter.Converters;
import com.soldalio.baselibrary.db.entry.UserMediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserMediaDao_Impl implements UserMediaDao {
  // Database that every method runs against. Each call borrows a connection from it through
  // DBUtil.performSuspending, and no connection is kept in a field.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every saveMediaInfo call. Its column list and its
  // bind step must keep the same order.
  private final EntityInsertAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo> __insertAdapterOfUserMediaInfo;

  // Deletes by primary key only. Used by deleteMediaInfo.
  private final EntityDeleteOrUpdateAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo> __deleteAdapterOfUserMediaInfo;

  // Rewrites every column of the row whose _id matches the entity. Used by updateMediaInfo, which
  // reports how many rows changed.
  private final EntityDeleteOrUpdateAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo> __updateAdapterOfUserMediaInfo;

  // Shared by the insert, the update and all read paths. It maps the entity's Date to the long
  // stored in modify_date and back, so both directions use the same mapping.
  private final Converters __converters = new Converters();

  // Only stores the database and builds the three adapters. No statement is executed here; SQL
  // runs only when a DAO method is called.
  public UserMediaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfUserMediaInfo = new EntityInsertAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo>() {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 8 follow the column list, and bind below must fill them in that order.
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 lets SQLite choose
        // the key when _id is an integer primary key, while a non-zero id is inserted as given. OR
        // ABORT makes a constraint clash, such as an existing _id, fail the statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `MediaInformation` (`_id`,`path`,`media_type`,`user_id`,`title`,`modify_date`,`reMarks`,`information_label`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Called for each entity being inserted. It fills the placeholders of createQuery by
      // position, 1 being _id and 8 being information_label.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final com.soldalio.baselibrary.db.entry.UserMediaInfo entity) {
        // Always bound as a number, even 0, because the nullif in the query decides whether it
        // reaches the table as NULL. Example: id 0 gives nullif(0, 0) = NULL, and id 7 gives 7.
        statement.bindLong(1, entity.getId());
        // bindText needs a non-null string, so each nullable text field binds SQL NULL explicitly
        // when it is absent. The same pattern repeats for placeholders 3, 4, 5, 7 and 8.
        if (entity.getFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilePath());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaType());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUserId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTitle());
        }
        // The date first goes through the shared converter. A null result is stored as NULL;
        // otherwise the number is bound into modify_date.
        final Long _tmp = __converters.dateToTimestamp(entity.getModifyDate());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getReMarks() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getReMarks());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getLabel());
        }
      }
    };
    this.__deleteAdapterOfUserMediaInfo = new EntityDeleteOrUpdateAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo>() {
      @Override
      protected String createQuery() {
        // Matches on _id alone, so the other fields of the passed entity don't affect which row is
        // removed. If no row has that id, nothing is deleted and no error is raised.
        return "DELETE FROM `MediaInformation` WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final com.soldalio.baselibrary.db.entry.UserMediaInfo entity) {
        // The delete query has only placeholder 1, so only the id is bound.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfUserMediaInfo = new EntityDeleteOrUpdateAdapter<com.soldalio.baselibrary.db.entry.UserMediaInfo>() {
      @Override
      protected String createQuery() {
        // Nine placeholders: 1 to 8 set every column, and 9 selects the row. Both 1 and 9 receive
        // the same id, so the key is rewritten with its current value and never changes through
        // this adapter. OR ABORT makes a constraint clash fail the statement with an exception.
        return "UPDATE OR ABORT `MediaInformation` SET `_id` = ?,`path` = ?,`media_type` = ?,`user_id` = ?,`title` = ?,`modify_date` = ?,`reMarks` = ?,`information_label` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final com.soldalio.baselibrary.db.entry.UserMediaInfo entity) {
        // Placeholders 1 to 8 are bound exactly as in the insert adapter. Keep the two in step if
        // columns are added or reordered.
        statement.bindLong(1, entity.getId());
        if (entity.getFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFilePath());
        }
        if (entity.getMediaType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMediaType());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUserId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTitle());
        }
        final Long _tmp = __converters.dateToTimestamp(entity.getModifyDate());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getReMarks() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getReMarks());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getLabel());
        }
        // The WHERE placeholder reuses the entity id. An entity whose id matches no row updates
        // nothing, and updateMediaInfo then returns 0.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  // Returns Object because it backs a Kotlin suspend function. The Continuation receives the
  // outcome, and the return value is either the result or the coroutine suspension marker.
  @Override
  public Object saveMediaInfo(final UserMediaInfo info, final Continuation<? super Unit> $completion) {
    // The arguments false and true mark the work as a write and run it inside a transaction, so an
    // insert that throws is rolled back.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // An OR ABORT clash throws here and reaches the caller's coroutine. On success the caller
      // only gets Unit, so a key chosen by SQLite for an id of 0 must be found by querying.
      __insertAdapterOfUserMediaInfo.insert(_connection, info);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Removes the row whose _id equals info's id.
  @Override
  public Object deleteMediaInfo(final UserMediaInfo info,
      final Continuation<? super Unit> $completion) {
    // Uses the same write-in-transaction mode as saveMediaInfo.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle's count of deleted rows is discarded, so the caller can't tell from the result
      // whether a row was removed.
      __deleteAdapterOfUserMediaInfo.handle(_connection, info);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Writes all fields of info over the row with the same id.
  @Override
  public Object updateMediaInfo(final UserMediaInfo info,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle returns the number of rows the UPDATE changed, for example 1 when one row has that
      // id and 0 when none does. That count becomes the method's result.
      final int _result = __updateAdapterOfUserMediaInfo.handle(_connection, info);
      return _result;
    }, $completion);
  }

  // Looks up one record by owner and id. The result is null when no row matches.
  @Override
  public Object queryMediaInfo(final String userId, final int mediaId,
      final Continuation<? super UserMediaInfo> $completion) {
    // A row must match both user_id and _id, so a record owned by another user is not returned
    // even though its id exists.
    final String _sql = "select * from MediaInformation where user_id=? and _id=?";
    // The arguments true and false mark the work as read-only and run it without a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // The statement is prepared inside the block, so it belongs to the borrowed connection. The
      // finally below closes it on every path, including a thrown exception.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null userId binds NULL, and user_id = NULL is never true in SQL. The query then finds
        // no row and the method returns null, rather than matching rows that have no owner.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        // The int id widens to the long that bindLong takes.
        _stmt.bindLong(_argIndex, mediaId);
        // Column positions are looked up by name once, before stepping, and reused for the row. A
        // column missing from the result makes getColumnIndexOrThrow throw here instead of reading
        // the wrong value.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final UserMediaInfo _result;
        // Only the first row is read. If several rows matched, the query has no ORDER BY, so which
        // one comes first is up to SQLite.
        if (_stmt.step()) {
          final int _tmpId;
          // The column is read as a 64-bit long and cast to int for the entity's constructor,
          // which keeps only the low 32 bits.
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          // A NULL modify_date is passed on as a null Long, so fromTimestamp alone decides what
          // date, if any, the entity gets.
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          // The constructor arguments follow the table's column order: id, path, media type, user
          // id, title, date, remarks, label.
          _result = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
        } else {
          // With no match the caller's suspend call resumes with null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every record that matches owner, media type and label together. The result is an empty
  // list, never null, when nothing matches.
  @Override
  public Object queryMediaInfo(final String userId, final String mediaType, final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    // All three filters are equality tests, so a null for any argument matches nothing and the
    // list comes back empty.
    final String _sql = "select * from MediaInformation where user_id=? and media_type=? and information_label=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        if (mediaType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mediaType);
        }
        _argIndex = 3;
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        // The list is created before stepping, so a query with no matching rows returns it empty
        // instead of null.
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        // Each step moves to the next row until none remain. The query has no ORDER BY, so the
        // list order is whatever SQLite yields.
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          // Each row becomes a new entity, appended in the order the rows are read.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Lists one owner's records under one label whose media_type is one of the two literal values in
  // the query.
  @Override
  public Object queryAllMediaInfo(final String userId, final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    // The media types are fixed literals inside the SQL, so only user_id and information_label are
    // bound. Example: with userId u1 and label L, a row (u1, L, type/screenshot) is returned and a
    // row (u1, L, type/image) is not. The parentheses keep the OR inside the AND conditions.
    final String _sql = "select * from MediaInformation where user_id=? and information_label=? and (media_type='type/screenshot' or media_type='type/screen_record')";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Works like queryAllMediaInfo but keeps only the media types type/image and type/video.
  @Override
  public Object queryAllLiveMediaInfo(final String userId, final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    // AND binds tighter than OR, so the OR pair needs its parentheses. Without them, every
    // type/video row with the given label would match whatever its user.
    final String _sql = "select * from MediaInformation where user_id=? and (media_type='type/image' or media_type='type/video') and information_label=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Works like queryAllMediaInfo but keeps only the media types type/image_vod and type/video_vod.
  @Override
  public Object queryAllVodMediaInfo(final String userId, final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    // Only exact string matches count. A media_type of type/image does not match here, and a
    // type/image_vod row is not returned by queryAllLiveMediaInfo either.
    final String _sql = "select * from MediaInformation where user_id=? and (media_type='type/image_vod' or media_type='type/video_vod') and information_label=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Searches across all users. The label is the only filter, so records of every owner that carry
  // it are returned.
  @Override
  public Object queryByLabel(final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    final String _sql = "select * from MediaInformation where information_label=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null label binds NULL, which the = comparison never matches, so rows whose label
        // column is NULL are not returned by this method.
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns one owner's records under one label, of any media type. For the same userId and label,
  // its result includes every row returned by queryAllMediaInfo, queryAllLiveMediaInfo and
  // queryAllVodMediaInfo.
  @Override
  public Object queryAllMedia(final String userId, final String label,
      final Continuation<? super List<UserMediaInfo>> $completion) {
    // The trailing space after the last placeholder has no effect on the query.
    final String _sql = "select * from MediaInformation where user_id=? and information_label=? ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _argIndex = 2;
        if (label == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, label);
        }
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _cursorIndexOfMediaType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "media_type");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfModifyDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modify_date");
        final int _cursorIndexOfReMarks = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reMarks");
        final int _cursorIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "information_label");
        final List<UserMediaInfo> _result = new ArrayList<UserMediaInfo>();
        while (_stmt.step()) {
          final UserMediaInfo _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_cursorIndexOfId));
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          final String _tmpMediaType;
          if (_stmt.isNull(_cursorIndexOfMediaType)) {
            _tmpMediaType = null;
          } else {
            _tmpMediaType = _stmt.getText(_cursorIndexOfMediaType);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final Long _tmp;
          if (_stmt.isNull(_cursorIndexOfModifyDate)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(_cursorIndexOfModifyDate);
          }
          final Date _tmpModifyDate;
          _tmpModifyDate = __converters.fromTimestamp(_tmp);
          final String _tmpReMarks;
          if (_stmt.isNull(_cursorIndexOfReMarks)) {
            _tmpReMarks = null;
          } else {
            _tmpReMarks = _stmt.getText(_cursorIndexOfReMarks);
          }
          final String _tmpLabel;
          if (_stmt.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _stmt.getText(_cursorIndexOfLabel);
          }
          _item = new UserMediaInfo(_tmpId,_tmpFilePath,_tmpMediaType,_tmpUserId,_tmpTitle,_tmpModifyDate,_tmpReMarks,_tmpLabel);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws
        // partway through the rows.
        _stmt.close();
      }
    }, $completion);
  }

  // Lists converter classes that must be supplied to the database from outside. It lists none,
  // because the Converters used here is created directly as a field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so callers can read it but cannot add to
    // it.
    return Collections.emptyList();
  }
}
