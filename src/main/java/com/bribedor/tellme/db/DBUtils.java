/*
 * Stores AppBean details in an SQLite table keyed by package name and reads them back. Each public
 * method opens its own helper and database and closes the database before returning, so no
 * connection is held between calls. A caller checks a package with IsPackageInDatabase, adds a
 * first row with insertInToDatabase and rewrites an existing one with updateInfo. toValues maps
 * every bean field except the icon onto a column for both writes.
 */
package com.bribedor.tellme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribedor.tellme.bean.AppBean;

/**
 * The local cache of the apps' market details, one row a package.
 */
public class DBUtils {
	private static final String TABLE="app_info";
	private static final String WHERE_PACKAGE="package_name=?";

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "tellme.db", null, 1);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// package_name is the primary key, so a second insert for the same package adds no
			// row; SQLiteDatabase.insert reports that conflict by returning -1 rather than
			// throwing.
			db.execSQL("CREATE TABLE "+TABLE+" (package_name TEXT PRIMARY KEY, app_name TEXT,"
					+" creator_name TEXT, email TEXT, website TEXT, rating REAL, rating_count INTEGER,"
					+" description TEXT, last_update_time TEXT)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Reads and builds the whole row through getAppInfoByPackage only to test that it exists.
	 */
	public static boolean IsPackageInDatabase(String packageName, Context context) {
		return getAppInfoByPackage(context, packageName)!=null;
	}

	/** The stored details of the package, or null when it is not stored. */
	public static AppBean getAppInfoByPackage(Context context, String packageName) {
		SQLiteDatabase db=new DBHelper(context).getReadableDatabase();
		Cursor c=db.query(TABLE, null, WHERE_PACKAGE, new String[] { packageName }, null, null, null);
		try {
			// An empty cursor means the package was never stored; the finally below still closes
			// both cursor and database.
			if (!c.moveToFirst()) {
				return null;
			}
			AppBean app=new AppBean();
			app.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
			app.setAppName(c.getString(c.getColumnIndexOrThrow("app_name")));
			app.setCreatorName(c.getString(c.getColumnIndexOrThrow("creator_name")));
			app.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
			app.setWebsite(c.getString(c.getColumnIndexOrThrow("website")));
			int rating=c.getColumnIndexOrThrow("rating");
			// Cursor.getFloat gives 0 for NULL, so the isNull check keeps "no rating" apart from a
			// rating of 0.
			app.setRating(c.isNull(rating)?null:c.getFloat(rating));
			app.setRatingCount(c.getInt(c.getColumnIndexOrThrow("rating_count")));
			app.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
			app.setLastUpdateTime(c.getString(c.getColumnIndexOrThrow("last_update_time")));
			return app;
		} finally {
			c.close();
			db.close();
		}
	}

	public static void insertInToDatabase(AppBean app, Context context) {
		SQLiteDatabase db=new DBHelper(context).getWritableDatabase();
		db.insert(TABLE, null, toValues(app));
		db.close();
	}

	/** Rewrites the package's row; true when a row was changed. */
	public static boolean updateInfo(AppBean app, Context context) {
		SQLiteDatabase db=new DBHelper(context).getWritableDatabase();
		// Matches on the bean's own package, so a bean whose package has no row changes nothing
		// and gives false.
		int rows=db.update(TABLE, toValues(app), WHERE_PACKAGE, new String[] { app.getPackageName() });
		db.close();
		return rows>0;
	}

	private static ContentValues toValues(AppBean app) {
		ContentValues values=new ContentValues();
		values.put("package_name", app.getPackageName());
		values.put("app_name", app.getAppName());
		values.put("creator_name", app.getCreatorName());
		values.put("email", app.getEmail());
		values.put("website", app.getWebsite());
		values.put("rating", app.getRating());
		values.put("rating_count", app.getRatingCount());
		values.put("description", app.getDescription());
		values.put("last_update_time", app.getLastUpdateTime());
		return values;
	}
}
