/*
 * Creates the user_info table with an autoincrement id, string columns and an openDate column at
 * schema version 1; an upgrade only reruns the create statement, which "if not exists" turns into
 * a no-op for an existing table.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {

    public UserInfoDbHelper(Context context) {
        super(context, "", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists user_info (").append("info_id integer primary key autoincrement,").append("appFlag varchar,").append("deviceid varchar,").append("phonenum varchar,").append("longitudeAndLatitude varchar,").append("phoneModel varchar,").append("appVersions varchar,").append("sdk varchar,").append("openDate interger").append(")");
        database.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        onCreate(database);
    }
}
