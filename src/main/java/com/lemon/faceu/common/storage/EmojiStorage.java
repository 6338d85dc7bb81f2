package com.lemon.faceu.common.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.List;

/**
 * The sticker rows of the catalogue, kept in the app's database by sticker id.
 */
public class EmojiStorage {
    static final String TABLE = "emoji";

    SQLiteDatabase db() {
        SQLiteDatabase db = AppContext.getInstance().getDatabaseHelper().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY, big TEXT, small TEXT, name TEXT)");
        return db;
    }

    public synchronized EmojiInfo getEmoji(int id) {
        try (Cursor cursor = db().query(TABLE, new String[]{"big", "small", "name"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EmojiInfo info = new EmojiInfo();
            info.setId(id);
            info.setBigImage(cursor.getString(0));
            info.setSmallImage(cursor.getString(1));
            info.setName(cursor.getString(2));
            return info;
        }
    }

    /**
     * Stores all rows in one transaction, replacing rows with the same id; false when it failed.
     */
    public synchronized boolean insertEmojis(List<EmojiInfo> emojis) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (EmojiInfo emoji : emojis) {
                ContentValues values = new ContentValues();
                values.put("id", emoji.getId());
                values.put("big", emoji.getBigImage());
                values.put("small", emoji.getSmallImage());
                values.put("name", emoji.getName());
                if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            Logger.e("EmojiStorage", "insert failed: %s", e.toString());
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
