/*
 * Opens push_msg.db at version 1 and keeps a single table where each row is an alarm text and its
 * time, tagged with the account id and a read flag. Adding, marking, counting, trimming and
 * reading all filter by userId, so an account only ever sees its own rows. Each call takes its
 * database from SQLiteOpenHelper, which opens the file on first use.
 */
package com.zalrevex.weishi.dao.poll.getpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrevex.weishi.entity.PushMsgPollEntity;

import java.util.ArrayList;

/** The alarms the message center fetched, kept per account in SQLite. */
public class PushMsgPollDao extends SQLiteOpenHelper {

    public PushMsgPollDao(Context context) {
        super(context, "push_msg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE triple makes an alarm with the same account, text and time count as a repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS push_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, alarmContent TEXT,"
                + " createTime TEXT, isRead INTEGER DEFAULT 0, UNIQUE (userId, alarmContent, createTime))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the alarm unread, unless the account has it already. */
    public void addPushMsg(String userId, PushMsgPollEntity msg) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("alarmContent", msg.AlarmContent);
        values.put("createTime", msg.CreateTime);
        // On a repeat the insert is skipped, so an alarm already marked read stays read.
        getWritableDatabase().insertWithOnConflict("push_msg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updataIsreadForUserId(String userId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Marks every alarm of the account read, not a single one.
        getWritableDatabase().update("push_msg", values, "userId = ?", new String[]{userId});
    }

    public int getPushMsgNumForUserId(String userId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM push_msg WHERE userId = ?",
                new String[]{userId})) {
            // Counts read and unread alarms alike.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Deletes the account's alarms from the start-th to the end-th, oldest first. */
    public void deletePushMsgNumForUserId(String userId, int start, int end) {
        // Ordered by createTime as text. Example: start 0 and end 10 delete the ten oldest; start
        // 5 and end 8 delete the sixth to the eighth; equal values delete nothing.
        getWritableDatabase().execSQL("DELETE FROM push_msg WHERE _id IN (SELECT _id FROM push_msg WHERE userId = ?"
                + " ORDER BY createTime LIMIT ? OFFSET ?)", new Object[]{userId, end - start, start});
    }

    public ArrayList<PushMsgPollEntity> getAllPushMsgByUserIdUnRead(String userId) {
        return query("userId = ? AND isRead = 0", userId);
    }

    /** All the account's alarms, newest first. */
    public ArrayList<PushMsgPollEntity> getAllPushMsgByUserId(String userId) {
        return query("userId = ?", userId);
    }

    private ArrayList<PushMsgPollEntity> query(String where, String userId) {
        ArrayList<PushMsgPollEntity> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("push_msg", new String[]{"alarmContent", "createTime", "isRead"},
                where, new String[]{userId}, null, null, "createTime DESC")) {
            while (cursor.moveToNext()) {
                PushMsgPollEntity msg = new PushMsgPollEntity();
                msg.AlarmContent = cursor.getString(0);
                msg.CreateTime = cursor.getString(1);
                msg.setIsRead(cursor.getInt(2));
                list.add(msg);
            }
        }
        return list;
    }
}
