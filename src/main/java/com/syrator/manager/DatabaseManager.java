package com.syrator.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Chat history database (TABLE_CHAT_HISTORY, TABLE_PAIR_DETAIL, as ChatHistoryDataSource uses them).
 * One shared connection: openDatabase and closeDatabase are counted, the last close closes it.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private int openCounter;

    private DatabaseManager(Context context) {
        super(context.getApplicationContext(), "ebiz_chat.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // entry_date is the day the row was written (yyyy-MM-dd); message_id is unique, so inserts
        // with CONFLICT_REPLACE update a message.
        db.execSQL("CREATE TABLE TABLE_CHAT_HISTORY (id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT,"
                + " pair_user_id TEXT, message_id TEXT UNIQUE, message TEXT, message_date TEXT,"
                + " entry_date TEXT DEFAULT (date('now','localtime')), message_status TEXT)");
        db.execSQL("CREATE TABLE TABLE_PAIR_DETAIL (id INTEGER PRIMARY KEY AUTOINCREMENT, pair_channel_id TEXT,"
                + " pair_user_id TEXT, pair_profile_pic TEXT, pair_name TEXT, pair_location TEXT, pair_device TEXT,"
                + " pair_save_history TEXT, pair_last_activity TEXT, pair_last_message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter++ == 0) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter > 0 && --openCounter == 0) {
            database.close();
        }
    }
}
