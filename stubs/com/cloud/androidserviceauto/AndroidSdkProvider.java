/*
 * Stand-in for the content provider of another app on the box (com.cloud.androidserviceauto),
 * which AddIpRunable writes: content://com.cloud.androidserviceauto.AndroidSdkProvider/ipaddr/<id>,
 * column ip_addr, over a real SQLite table. The start command registers it, as the device has that app.
 */
package com.cloud.androidserviceauto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AndroidSdkProvider extends ContentProvider {
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE ipaddr (_id INTEGER PRIMARY KEY, ip_addr TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query("ipaddr", projection, "_id=?", rowId(uri), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", uri.getLastPathSegment());
		mDb.insert("ipaddr", null, row);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDb.update("ipaddr", values, "_id=?", rowId(uri));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDb.delete("ipaddr", "_id=?", rowId(uri));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static String[] rowId(Uri uri) {
		return new String[] { uri.getLastPathSegment() };
	}
}
