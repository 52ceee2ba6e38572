/*
 * Stores favourite products in one SQLite table, fav, inside TFavorite.db, reached through the
 * shared instance from getInstance. onCreate builds the table the first time the database is
 * opened. insertFav turns a MeshworkDataFormat into a row, first deleting any row with the same
 * productId so that saving again replaces the earlier copy. Reads go through
 * MeshworkDataFormat.build and builds, which map the same column names back.
 */
package com.android.sp.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.sp.travel.modal.MeshworkDataFormat;

import org.json.JSONObject;

public class FavoriteDBHelper extends SQLiteOpenHelper {

	public static final int DATABASEVERSION = 1;
	public static final String DATABASENAME = "TFavorite.db";

	public static final String TABLE_FAV_NAME = "fav";

	private static FavoriteDBHelper favDBHelper = null;
	
	/**
	 * Synchronized so two threads cannot create two helpers; the first caller's Context is the one
	 * kept.
	 */
	public static synchronized FavoriteDBHelper getInstance(Context context) {
		if (favDBHelper == null) {
			favDBHelper = new FavoriteDBHelper(context);
		}

		return favDBHelper;

	}

	/**
	 * Every column except _id is NOT NULL, so a null field in the saved object makes the insert
	 * fail.
	 */
	private static final String DATABASE_FAV_CREATE = "create table " + TABLE_FAV_NAME + "(_id"
			+ " integer primary key autoincrement,imageurl  text not null,"
			+ "productId  text not null,productname  text not null,"
			+ "contentinstruction  text not null,saleprice  text not null,"
			+ "originalprice  text not null,buycount text not null,"
                        + "address text not null,productype text not null)";
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(DATABASE_FAV_CREATE);

	}

	public void insertFav(JSONObject fav) {

	}

	public long insertFav(MeshworkDataFormat mesh) {
		ContentValues cv = new ContentValues();

		cv.put("imageUrl", mesh.imageUrl);
		cv.put("productId", mesh.productId);
		cv.put("productName", mesh.productName);
		cv.put("contentinstruction", mesh.contentinstruction);
		cv.put("saleprice", mesh.saleprice);
		cv.put("originalprice", mesh.originalprice);
		cv.put("buyCount", mesh.buyCount);
		cv.put("productype", mesh.productType);
		cv.put("address", mesh.address);
		// Deleting earlier rows for this productId keeps at most one favourite per product; the
		// autoincrement _id alone would let duplicates coexist.
		getWritableDatabase().delete(TABLE_FAV_NAME, "productId=?",
				new String[] { String.valueOf(mesh.productId) });
		// Returns the new row's _id, or -1 if SQLite rejects the row.
		return getWritableDatabase().insertWithOnConflict(TABLE_FAV_NAME, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public FavoriteDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private FavoriteDBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
}
