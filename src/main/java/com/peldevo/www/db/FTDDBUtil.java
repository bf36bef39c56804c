/*
 * SQLite helper over peldevo.db with two tables. tags is a set of unique strings kept in insert
 * order, and miss_data is a queue of requests stored as header and body text. getInstance shares
 * one instance bound to PELDEVOLogical.appContext. Every public method is synchronized on that
 * instance. Queue rows are read oldest first with selectDataLimit and removed one at a time with
 * deleteById.
 */
package com.peldevo.www.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.www.logical.PELDEVOLogical;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 数据库:标签表和补报表(发送失败的请求)
 */
public class FTDDBUtil extends SQLiteOpenHelper {
    private static FTDDBUtil mFTDDBUtil;
    private Context context;

    private FTDDBUtil(Context context) {
        // Schema version 1; onCreate builds both tables the first time the file is opened.
        super(context, "peldevo.db", null, 1);
        this.context = context;
    }

    /**
     * 使用PELDEVOLogical.appContext;应用上下文换了就重新打开
     */
    public static synchronized FTDDBUtil getInstance() {
        // The contexts are compared by reference, so any different appContext object gets a new
        // helper.
        if (mFTDDBUtil == null || mFTDDBUtil.context != PELDEVOLogical.appContext) {
            mFTDDBUtil = new FTDDBUtil(PELDEVOLogical.appContext);
        }
        return mFTDDBUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint is what lets insertTags skip repeats with CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE tags (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT UNIQUE)");
        db.execSQL("CREATE TABLE miss_data (id INTEGER PRIMARY KEY AUTOINCREMENT, headers TEXT, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertTags(String[] tags) {
        SQLiteDatabase db = getWritableDatabase();
        for (String tag : tags) {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            // A stored tag is skipped instead of failing. Inserting ["a","b"] and then ["b","c"]
            // leaves a, b and c, with b keeping its first id.
            db.insertWithOnConflict("tags", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public synchronized JSONArray selectTags() {
        JSONArray tags = new JSONArray();
        // Ordering by id returns the tags in first-insertion order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT tag FROM tags ORDER BY id", null);
        while (cursor.moveToNext()) {
            tags.put(cursor.getString(0));
        }
        cursor.close();
        return tags;
    }

    public synchronized void insertData(String headers, String body) {
        ContentValues values = new ContentValues();
        values.put("headers", headers);
        values.put("body", body);
        getWritableDatabase().insert("miss_data", null, values);
    }

    /**
     * 最早的n条
     */
    public synchronized ArrayList<FTDDBDataModel> selectDataLimit(int n) {
        ArrayList<FTDDBDataModel> list = new ArrayList<>();
        // AUTOINCREMENT never reuses ids, so ordering by id gives oldest first: with ids 3, 7 and
        // 9 and n=2, rows 3 and 7 come back. A negative n means no limit in SQLite.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, headers, body FROM miss_data ORDER BY id LIMIT ?", new String[]{"" + n});
        while (cursor.moveToNext()) {
            list.add(new FTDDBDataModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    public synchronized void deleteById(int id) {
        // Deleting an id that is not present does nothing.
        getWritableDatabase().delete("miss_data", "id = ?", new String[]{"" + id});
    }
}
