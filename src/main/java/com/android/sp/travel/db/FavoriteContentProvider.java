/*
 * Exposes the favourites table through a content URI and opens the database through a helper
 * created in onCreate. query with a second path segment filters by product id. Without one, it
 * passes the caller's selection through. insert replaces a conflicting row, then notifies
 * observers of the URI, so cursors that query registered on it can reload.
 */
package com.android.sp.travel.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 收藏：the table "fav" of FavoriteDBHelper. content://com.android.sp.travel.db.FavoriteContentProvider/fav
 * lists every favourite and takes new ones; .../fav/&lt;productId&gt; gives the rows of one product.
 */
public class FavoriteContentProvider extends ContentProvider {

	private FavoriteDBHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new FavoriteDBHelper(getContext(), FavoriteDBHelper.DATABASENAME, null,
				FavoriteDBHelper.DATABASEVERSION);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor;
		// For .../fav/123 the segments are fav and 123, so only rows with productId 123 come back.
		// The caller's selection and selectionArgs are ignored on this path.
		if (uri.getPathSegments().size() > 1) {
			cursor = mHelper.getReadableDatabase().query(FavoriteDBHelper.TABLE_FAV_NAME, projection,
					"productId = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
		} else {
			cursor = mHelper.getReadableDatabase().query(FavoriteDBHelper.TABLE_FAV_NAME, projection,
					selection, selectionArgs, null, null, sortOrder);
		}
		// Registers the cursor for change notices on this URI, so the notifyChange in insert
		// reaches it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** The new row's URI, or null when the row could not be stored. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		try {
			// CONFLICT_REPLACE removes a row that clashes with the new one on a unique or primary
			// key and then inserts. Adding the same favourite twice therefore replaces the row
			// instead of failing.
			id = mHelper.getWritableDatabase().insertWithOnConflict(FavoriteDBHelper.TABLE_FAV_NAME,
					null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			return null;
		}
		// Observers are notified only when the insert did not throw.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
