/*
 * Keeps a history of shop name strings in the records table opened through DBHelper, with a time
 * column used for newest-first ordering. addRecords asks getRecordId first, then either inserts
 * the name or refreshes that row's time. The query methods read names back, and the delete methods
 * remove rows by name, by _id or all at once. Every method stores its handle in the shared
 * recordsDb field, and the write methods call the optional listener when no exception is caught.
 */
package com.dormenex.doctorside.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordsDao {
    /**
     * Every method overwrites this with the handle it last used. closeDatabase closes only that
     * handle and does nothing before any method has run.
     */
    private SQLiteDatabase  recordsDb;

    private DBHelper recordHelper;
    private final String TABLE_NAME = "records";
    /**
     * Optional listener that the query methods never call; removeNotifyDataChanged clears it, so
     * later writes notify no one.
     */
    private NotifyDataChanged mNotifyDataChanged;

    public interface NotifyDataChanged {
        public void notifyDataChanged();
    }

    public void setNotifyDataChanged(NotifyDataChanged notifyDataChanged) {
        this.mNotifyDataChanged = notifyDataChanged;
    }

    public void removeNotifyDataChanged() {
        if (mNotifyDataChanged != null) {
            mNotifyDataChanged = null;
        }
    }

    public RecordsDao(Context context) {
        recordHelper =new DBHelper(context);
        // Requests a writable database once at construction and discards the handle; each method
        // later fetches its own through the synchronized getters below.
        recordHelper.getWritableDatabase();
    }
    /**
     * Synchronized on this DAO, so only the helper call is serialized; the queries and writes that
     * follow run outside the lock.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        return recordHelper.getWritableDatabase();
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return recordHelper.getReadableDatabase();
    }

    public void closeDatabase() {
        if (recordsDb != null) {
            recordsDb.close();
        }
    }

    /**
     * When getRecordId finds no row (-1), only shopName is inserted and the time is left to
     * whatever the table supplies; otherwise the found row's time is set to now. Any exception is
     * printed and swallowed, and the listener is then skipped.
     */
    public void addRecords(String shopName) {
        int id = getRecordId(shopName);
        try {
            recordsDb = getReadableDatabase();
            if (-1 == id) {
                ContentValues values = new ContentValues();
                values.put("shopName", shopName);
                recordsDb.insert(TABLE_NAME, null, values);
            } else {
                Date date = new Date();
                // The fixed-width, zero-padded pattern makes text order match time order, which
                // the "time desc" sorts in the query methods depend on.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                ContentValues values = new ContentValues();
                values.put("time", sdf.format(date));
                recordsDb.update(TABLE_NAME, values, "_id = ?",
                        new String[]{Integer.toString(id)});
            }

            if (mNotifyDataChanged != null) {
                mNotifyDataChanged.notifyDataChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no row matches.
     */
    public boolean isHasRecord(String shopName){
        Cursor cursor = null;
        boolean flag = false;
        try {
            recordsDb = getReadableDatabase();
            cursor = recordsDb.query(TABLE_NAME, null, "shopName = ?",
                    new String[] { shopName }, null, null, null);
            while (cursor.moveToNext()) {
                if (shopName.equals(cursor.getString(cursor
                        .getColumnIndexOrThrow("shopName")))) {
                    flag = true;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    public int getRecordId(String shopName) {
        Cursor cursor = null;
        int id = -1;
        try {
            recordsDb = getReadableDatabase();
            cursor = recordsDb.query(TABLE_NAME, null, "shopName = ?",
                    new String[] { shopName }, null, null, null);
            while (cursor.moveToNext()) {
                if (shopName.equals(cursor.getString(cursor
                        .getColumnIndexOrThrow("shopName")))) {
                    // If several rows share the name, the loop keeps going and the last row's _id
                    // wins. With no match, -1 stays as the not-found marker that addRecords
                    // checks.
                    id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    public List<String> getRecordsList() {

        List<String> records = new ArrayList<String>();
        Cursor cursor = null;
        try {
            recordsDb = getReadableDatabase();
            // No selection, so every row comes back newest first; an empty table gives an empty
            // list.
            cursor = recordsDb.query(TABLE_NAME, null, null,
                    new String[] {}, null, null, "time desc");
            while (cursor.moveToNext()) {
                records.add(cursor.getString(cursor
                        .getColumnIndexOrThrow("shopName")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<String> getRecordsByNumber() {
        List<String> searchRecord = new ArrayList<String>();
        Cursor cursor = null;
        // The limit is appended to the order clause, producing "time desc limit 20", so at most
        // the 20 newest names are returned.
        String sqlOrderBy = "time desc limit " + 20;
        try {
            recordsDb = getReadableDatabase();
            cursor = recordsDb.query(TABLE_NAME, null, null, new String[] {},
                    null, null, sqlOrderBy);
            while (cursor.moveToNext()) {
                searchRecord.add(cursor.getString(cursor.getColumnIndexOrThrow("shopName")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchRecord;
    }
    public List<String> querySimlarRecord(String keyword){
        List<String> nearList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            recordsDb = getReadableDatabase();
            cursor = recordsDb.query(TABLE_NAME, new String[] {"shopName"},
                    "shopName" + "  like ?",
                    new String[] { "%" + keyword + "%" }, null, null,
                    "time desc");
            while (cursor.moveToNext()) {
                nearList.add(cursor.getString(cursor
                        .getColumnIndexOrThrow("shopName")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nearList;
    }

    public void deleteUsernameAllRecords(String shopName) {
        try {
            recordsDb = getWritableDatabase();
            // Removes every row with this exact name; the listener fires even when no row matched.
            recordsDb.delete(TABLE_NAME, "shopName = ?", new String[] { shopName });
            if (mNotifyDataChanged != null) {
                mNotifyDataChanged.notifyDataChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TABLE_NAME, "清除所有历史记录失败");
        }

    }

    public void deleteAllRecords(){
        try {
            recordsDb = getWritableDatabase();
            recordsDb.execSQL("delete from "
                    + TABLE_NAME);
            if (mNotifyDataChanged != null) {
                mNotifyDataChanged.notifyDataChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TABLE_NAME, "清除所有历史记录失败");
        }
    }

    public int deleteRecord(int id) {
        int retValue = -1;
        try {
            recordsDb = getWritableDatabase();
            // delete returns the number of rows removed, which is 0 for an unknown _id. The value
            // stays -1 only when an exception is caught here.
            retValue = recordsDb.delete(TABLE_NAME, "_id = ?",
                    new String[] { Integer.toString(id) });
            if (mNotifyDataChanged != null) {
                mNotifyDataChanged.notifyDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TABLE_NAME, "删除_id：" + id + "历史记录失败");
        }
        return retValue;
    }

    /**
     * Performs the same delete as deleteUsernameAllRecords but returns the removed row count, or
     * -1 after a caught SQLException; other exceptions propagate.
     */
    public int deleteRecord(String shopName) {
        int retValue = -1;
        try {
            recordsDb = getWritableDatabase();
            retValue = recordsDb.delete(TABLE_NAME, "shopName = ? ",
                    new String[] { shopName });
            if (mNotifyDataChanged != null) {
                mNotifyDataChanged.notifyDataChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TABLE_NAME, "清除所有历史记录失败");
        }
        return retValue;
    }

}
