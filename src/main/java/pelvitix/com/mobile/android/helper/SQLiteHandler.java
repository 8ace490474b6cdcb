/*
 * Opens the local SQLite database that holds the user table. SQLiteOpenHelper calls onCreate when
 * the database is first opened and onUpgrade when DATABASE_VERSION rises. addUser opens a writable
 * connection, inserts one row and closes it again.
 */
package pelvitix.com.mobile.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database that keeps the user the server answered for.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on existing installs, which drops the user table with
     * all its rows and recreates it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pelvitix_api";
    public static final String TABLE_USER = "user";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "id INTEGER PRIMARY KEY" becomes the row id. addUser never sets it, so SQLite assigns it
        // on insert.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, name TEXT, email TEXT, uid TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void addUser(String name, String email, String uid, String phone) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("email", email);
        values.put("uid", uid);
        values.put("phone", phone);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_USER, null, values);
        db.close();
    }
}
