/*
 * Stores device and app-usage records in the user_info table that UserInfoDbHelper creates. insert
 * adds one row from a UserinfoVO, queryAll maps every row back into objects, and deleteAll empties
 * the table. One SQLiteDatabase handle is opened in the constructor and shared by every method
 * until close runs. Each write runs inside a transaction, so it either completes or is rolled
 * back.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.gardevik.drawingexplorer.utils.UserinfoVO;

import java.util.ArrayList;
import java.util.Date;

public class UserInfoDao {

    public UserInfoDbHelper dbHelper;
    /**
     * This handle is left null when the open in the constructor throws SQLiteException.
     */
    public SQLiteDatabase database;

    public UserInfoDao(Context context) {
        dbHelper = new UserInfoDbHelper(context);
        try {
            // getReadableDatabase normally returns a handle that can also be written to, and
            // insert and deleteAll write through this same handle.
            database = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增用户信息
     *
     * @param vo 实体对象
     */
    public void insert(UserinfoVO vo) {
        if (vo == null) {
            return;
        }
        try {
            database.beginTransaction();

            // The order must match the table's columns after info_id. That column receives null so
            // SQLite assigns the next autoincrement key, and openDate is stored as epoch
            // milliseconds. A null open date throws here, and the finally block then ends the
            // transaction without marking it successful, so nothing is written.
            Object[] params = new Object[]{
                    vo.getAppFlag(),
                    vo.getDeviceid(),
                    vo.getPhonenum(),
                    vo.getLongitudeAndLatitude(),
                    vo.getPhoneModel(),
                    vo.getAppVersions(),
                    vo.getSdk(),
                    vo.getOpenDate().getTime()
            };
            String sql = "insert into user_info values(null, ?, ?, ?, ?, ?, ?, ?, ?)";
            database.execSQL(sql, params);
            // Without this mark, endTransaction rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 删除全部用户信息
     */
    public void deleteAll() {
        try {
            database.beginTransaction();
            String sql = "delete from user_info";
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<UserinfoVO> queryAll() {
        ArrayList<UserinfoVO> vos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Columns are looked up by name, so the column order of select * does not matter.
            // openDate is turned back from milliseconds into a Date.
            cursor = database.rawQuery("select * from user_info", null);
            while (cursor.moveToNext()) {
                UserinfoVO vo = new UserinfoVO();
                vo.setInfo_id(cursor.getString(cursor.getColumnIndex("info_id")));
                vo.setAppFlag(cursor.getString(cursor.getColumnIndex("appFlag")));
                vo.setAppVersions(cursor.getString(cursor.getColumnIndex("appVersions")));
                vo.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
                vo.setLongitudeAndLatitude(cursor.getString(cursor.getColumnIndex("longitudeAndLatitude")));
                vo.setPhoneModel(cursor.getString(cursor.getColumnIndex("phoneModel")));
                vo.setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
                vo.setSdk(cursor.getString(cursor.getColumnIndex("sdk")));

                long openDate = cursor.getLong(cursor.getColumnIndex("openDate"));
                vo.setOpenDate(new Date(openDate));

                vos.add(vo);
            }

        } catch (Exception e) {
            // return the rows read so far
        } finally {
            // Closing in finally releases the cursor whether the loop finished or stopped on an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return vos;
    }

    /**
     * After close, the shared handle cannot be used again, and a new UserInfoDao is needed for
     * further access.
     */
    public void close() {
        database.close();
    }

}
