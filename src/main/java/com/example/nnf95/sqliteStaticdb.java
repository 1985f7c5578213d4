/*
 * Holds process-wide handles to a guidDB's readable and writable databases, which InitDB sets.
 */
package com.example.nnf95;

import android.database.sqlite.SQLiteDatabase;

public class sqliteStaticdb {
    public static SQLiteDatabase readDB,writeDB;
    public static void InitDB(guidDB db){
        readDB = db.getReadableDatabase();
        writeDB = db.getWritableDatabase();
    }
}
