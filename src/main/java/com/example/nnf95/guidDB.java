/*
 * Opens the app's local SQLite database and, on first creation, builds the archive table of feed
 * items and the req table of sent requests.
 */
package com.example.nnf95;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class guidDB extends SQLiteOpenHelper{
	public guidDB( Context context) {
		// Schema version is 1, and onUpgrade does nothing, so raising the version would leave the
		// old tables unchanged.
		super(context, "guidDB", null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create Table 'archive' ('id' INTEGER PRIMARY KEY NOT NULL UNIQUE,'title' TEXT NULL,'desc' TEXT NULL,'comment' TEXT NULL,'pubDate' TEXT NULL,'guid' TEXT NULL,'isFav' INTEGER NULL ,'isDeleted' INTEGER NULL)");
		db.execSQL("Create Table 'req' ('id' INTEGER PRIMARY KEY NOT NULL UNIQUE,'title' TEXT NULL,'req_id' TEXT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
