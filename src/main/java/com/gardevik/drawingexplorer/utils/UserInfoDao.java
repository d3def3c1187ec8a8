/*
 * Data access for the user_info table: the constructor opens the database through
 * UserInfoDbHelper, after which the instance clears, inserts and lists rows until close is called.
 * Writes run inside a transaction ended in finally, so a statement that throws is rolled back.
 * Reads map each row to a UserinfoVO and turn the stored openDate millis back into a Date.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Date;

import app.common.UserInfoDbHelper;

public class UserInfoDao {


    /**
     * 数据库
     */
    private SQLiteDatabase sqliteDatabase;

    /**
     * 帮助类
     */
    private UserInfoDbHelper userInfoDbHelper;

    /**
     * 获得连接
     *
     * @param context
     */
    public UserInfoDao(Context context) {
        this.userInfoDbHelper = new UserInfoDbHelper(context);

        try {
            // If opening throws, the error is printed and sqliteDatabase stays null.
            this.sqliteDatabase = userInfoDbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有数据
     */
    public void clearUserInfo() {
        try {
            this.sqliteDatabase.beginTransaction();
            this.sqliteDatabase.execSQL("delete from user_info");
            // Marking success before endTransaction is what commits; when execSQL throws this is
            // skipped and the delete rolls back.
            this.sqliteDatabase.setTransactionSuccessful();
        } finally {
            this.sqliteDatabase.endTransaction();
        }
    }

    public void insertUserInfo(UserinfoVO userinfoVO) {
        if (userinfoVO != null) {
            try {
                sqliteDatabase.beginTransaction();
                // Values follow the column order after the id; getOpenDate must be non-null
                // because its millis are stored.
                Object scoreInfo_Record[] = {userinfoVO.getAppFlag(), userinfoVO.getDeviceid(), userinfoVO.getPhonenum(), userinfoVO.getLongitudeAndLatitude(),
                        userinfoVO.getPhoneModel(),  userinfoVO.getAppVersions(), userinfoVO.getSdk(), userinfoVO.getOpenDate().getTime()};
                // The leading null lets SQLite assign the autoincrement info_id.
                sqliteDatabase.execSQL("insert into user_info values(null, ?, ?, ?, ?, ?, ?, ?, ?)", scoreInfo_Record);
                sqliteDatabase.setTransactionSuccessful();
            } finally {
                sqliteDatabase.endTransaction();
            }
        }
    }


    /**
     * Returns a raw list of UserinfoVO in query order; if a read throws, the rows read so far are
     * returned, and the cursor is closed either way.
     */
    public ArrayList queryAllUserInfo() {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            cursor = sqliteDatabase.rawQuery("select * from " + "user_info", null);
            while (cursor.moveToNext()) {
                UserinfoVO userinfoVO = new UserinfoVO();
                userinfoVO.setInfo_id(cursor.getString(cursor.getColumnIndex("info_id")));
                userinfoVO.setAppFlag(cursor.getString(cursor.getColumnIndex("appFlag")));
                userinfoVO.setAppVersions(cursor.getString(cursor.getColumnIndex("appVersions")));
                userinfoVO.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
                userinfoVO.setLongitudeAndLatitude(cursor.getString(cursor.getColumnIndex("longitudeAndLatitude")));
                userinfoVO.setPhoneModel(cursor.getString(cursor.getColumnIndex("phoneModel")));
                userinfoVO.setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
                userinfoVO.setSdk(cursor.getString(cursor.getColumnIndex("sdk")));
                // Stored as epoch millis by insertUserInfo.
                long datetime = cursor.getLong(cursor.getColumnIndex("openDate"));
                userinfoVO.setOpenDate(new Date(datetime));
                arrayList.add(userinfoVO);
            }
        } catch (Exception e) {
            return arrayList;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return arrayList;
    }


    /**
     * 关闭数据库
     */
    public void close() {
        sqliteDatabase.close();
    }
}
