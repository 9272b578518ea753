/*
 * Stand-in for the Google Services Framework's settings provider,
 * content://com.google.android.gsf.gservices, which Robolectric's phone lacks. It holds the
 * "android_id" that the phone got at check-in: a random positive 64-bit number, answered as a row
 * (key, decimal value) for each requested key that it knows.
 */
package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.security.SecureRandom;

public class GservicesProvider extends ContentProvider {
	public static final String AUTHORITY="com.google.android.gsf.gservices";

	private String androidId;

	@Override
	public boolean onCreate() {
		androidId=Long.toString(new SecureRandom().nextLong()&Long.MAX_VALUE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor=new MatrixCursor(new String[] { "key", "value" });
		for (String key : selectionArgs) {
			if ("android_id".equals(key)) {
				cursor.addRow(new Object[] { key, androidId });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
