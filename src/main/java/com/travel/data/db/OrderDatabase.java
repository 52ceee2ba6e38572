/*
 * A SQLite helper for one table of order summaries. onCreate makes the table the first time the
 * database is opened, and save inserts one row per call without looking for an order already
 * stored, so saving the same order twice gives two rows. The schema is at version 1, and onUpgrade
 * changes nothing.
 */
package com.travel.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.travel.data.db.entity.OrderBasic;

/**
 * 本地订单库（travel_orders.db，表 order_basic）：下单成功后保存订单摘要。
 * UILApplication.getDatabase() 返回它。
 */
public class OrderDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "order_basic";

	public OrderDatabase(Context context) {
		super(context, "travel_orders.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, orderId TEXT,"
				+ " orderNo TEXT, productId TEXT, productName TEXT, totalPrice TEXT, orderTime TEXT,"
				+ " orderState TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the order; returns its row id, or -1 on failure. */
	public long save(OrderBasic order) {
		ContentValues values = new ContentValues();
		values.put("orderId", order.orderId);
		values.put("orderNo", order.orderNo);
		values.put("productId", order.productId);
		values.put("productName", order.productName);
		values.put("totalPrice", order.totalPrice);
		values.put("orderTime", order.orderTime);
		values.put("orderState", order.orderState);
		// getWritableDatabase opens the file on first use, which runs onCreate to make the table
		// before the insert.
		return getWritableDatabase().insert(TABLE, null, values);
	}
}
