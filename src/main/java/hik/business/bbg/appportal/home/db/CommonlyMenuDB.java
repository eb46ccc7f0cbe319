/*
 * SQLite helper for a single commonly_menu table in a database named commonly_menu_db_1, a name
 * built from CUR_VER, that holds a JSON string of menu keys per user name. Inserts, deletes and
 * lookups are plain statements keyed on user_name. The table has no unique constraint, so keeping
 * one row per user depends on callers deleting before inserting, as CommonlyDBDecorator does.
 */
package hik.business.bbg.appportal.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommonlyMenuDB extends SQLiteOpenHelper {
    public static final int CUR_VER = 1;
    private static final String DB_NAME = "commonly_menu_db_" + CUR_VER;

    public CommonlyMenuDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CommonlyMenuDB(Context context, int version) {
       this(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce varchar lengths, so a JSON string longer than 2048 characters is
        // still stored whole.
        String sql = "create table commonly_menu(_id integer primary key autoincrement, user_name varchar(128), menu_array varchar(2048));";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertCommonlyMenu(String user_name, String menu_array) {
        ContentValues values = new ContentValues();

        SQLiteDatabase db = getReadableDatabase();
        values.put("user_name", user_name);
        values.put("menu_array", menu_array);

        db.insert("commonly_menu", null, values);
    }

    public void deleteCommonlyMenu(String user_name) {
        String sql = "delete from commonly_menu where user_name = ?";
        // The user name is bound as a parameter, so quotes in it need no escaping.
        getReadableDatabase().execSQL(sql, new Object[]{user_name});
    }

    public String findCommonlyMenu(String user_name) {
        String sql = "select * from commonly_menu where user_name = ?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{user_name});
        // Only the first matching row is read; with no row the result is null, which
        // CommonlyDBDecorator turns into an empty list.
        String menuArray = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("menu_array")) : null;
        cursor.close();
        return menuArray;
    }
}
