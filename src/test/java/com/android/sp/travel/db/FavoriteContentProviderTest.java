/*
 * Checks the favourites content provider through the app's ContentResolver. Two inserted rows come
 * back from the table URI, and a URI ending in a product id finds only that product's row, or none
 * for an unknown id. A row lacking one of the columns is not stored.
 */
package com.android.sp.travel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteContentProviderTest {

	private static final Uri FAV = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");

	private static ContentValues favourite(String productId) {
		ContentValues values = new ContentValues();
		// Each column's value is its name plus the product id. For example, productname for p2 is
		// productnamep2, which the lookup below checks.
		for (String column : new String[] { "imageurl", "productname", "contentinstruction", "saleprice",
				"originalprice", "buycount", "productype", "address" }) {
			values.put(column, column + productId);
		}
		values.put("productId", productId);
		return values;
	}

	@Test
	public void storesFavouritesAndFindsThemByProduct() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertNotNull(resolver.insert(FAV, favourite("p1")));
		assertNotNull(resolver.insert(FAV, favourite("p2")));

		try (Cursor all = resolver.query(FAV, null, null, null, null)) {
			assertEquals(2, all.getCount());
		}
		// Appending p2 to the table URI selects by product id, so one row of the two matches.
		try (Cursor one = resolver.query(Uri.withAppendedPath(FAV, "p2"), null, null, null, null)) {
			assertEquals(1, one.getCount());
			one.moveToFirst();
			assertEquals("productnamep2", one.getString(one.getColumnIndex("productname")));
		}
		try (Cursor none = resolver.query(Uri.withAppendedPath(FAV, "p3"), null, null, null, null)) {
			assertEquals(0, none.getCount());
		}
	}

	@Test
	public void aFavouriteMissingAColumnIsNotStored() {
		// This test registers the provider by hand under its authority before inserting.
		Robolectric.setupContentProvider(FavoriteContentProvider.class, "com.android.sp.travel.db.FavoriteContentProvider");
		ContentValues values = favourite("p1");
		// Only address is dropped, and insert answers null rather than throwing.
		values.remove("address");
		assertNull(RuntimeEnvironment.getApplication().getContentResolver().insert(FAV, values));
	}
}
