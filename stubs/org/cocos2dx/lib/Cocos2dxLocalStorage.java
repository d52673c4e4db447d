/*
 * Stand-in for the Cocos2d-x engine's local storage, which is not rebuilt here: a key/value table
 * in an SQLite database of the given name, in the engine activity's database folder.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {
    private static SQLiteDatabase sDatabase = null;
    private static String sTable = null;

    public static boolean init(String dbName, String table) {
        sTable = table;
        sDatabase = Cocos2dxHelper.getActivity().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void destroy() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }

    public static void setItem(String key, String value) {
        sDatabase.execSQL("REPLACE INTO " + sTable + "(key,value) VALUES(?,?)", new Object[]{key, value});
    }

    public static String getItem(String key) {
        Cursor cursor = sDatabase.rawQuery("SELECT value FROM " + sTable + " WHERE key=?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
