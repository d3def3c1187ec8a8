/*
 * Opens cad_user.db at schema version 1 and creates the single user_info table that UserInfoDao
 * reads and writes.
 */
package app.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {

    public UserInfoDbHelper(Context context) {
        super(context, "cad_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists user_info (");
        // info_id is the autoincrement key, which UserInfoDao fills by inserting null.
        sql.append("info_id integer primary key autoincrement,");
        sql.append("appFlag varchar,");
        sql.append("deviceid varchar,");
        sql.append("phonenum varchar,");
        sql.append("longitudeAndLatitude varchar,");
        sql.append("phoneModel varchar,");
        sql.append("appVersions varchar,");
        sql.append("sdk varchar,");
        sql.append("openDate interger");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create statement uses "if not exists", an upgrade leaves an existing table
        // and its rows unchanged.
        onCreate(db);
    }

}
