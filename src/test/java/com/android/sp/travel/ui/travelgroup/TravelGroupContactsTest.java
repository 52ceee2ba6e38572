/*
 * Covers the traveller list and the add-traveller form. The first test runs the whole round trip:
 * the list's add button starts the form, the form's result is fed back to the list by hand, and
 * tapping the new last row finishes the list with the chosen ContactsBean under contact_bean. The
 * other tests check the form's validation order and the re-saving of an existing passport entry
 * passed in under CONTACTS_BEAN.
 */
package com.android.sp.travel.ui.travelgroup;

import static com.android.sp.travel.ui.ticket.Screens.next;
import static com.android.sp.travel.ui.ticket.Screens.start;
import static com.android.sp.travel.ui.ticket.Screens.tap;
import static com.android.sp.travel.ui.ticket.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.ContactsBean;
import com.android.sp.travel.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TravelGroupContactsTest {

	/**
	 * Overwrites the name and ID-number fields, so a test can call it again with other values.
	 */
	private static void fill(TravelGroupAddContactsActivity form, String name, String number) {
		((EditText) form.findViewById(R.id.travel_group_contact_add_name)).setText(name);
		((EditText) form.findViewById(R.id.travel_group_contact_add_num)).setText(number);
	}

	/**
	 * Picks a birth date the way a user would: the layout click opens a DatePickerDialog, which is
	 * taken as the latest dialog, set to the date and confirmed with its positive button.
	 */
	private static void bornOn(TravelGroupAddContactsActivity form, int year, int month, int day) {
		form.findViewById(R.id.travel_group_contact_add_bron_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as DatePicker expects, so 11 selects December.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> true);
	}

	@Test
	public void addsATravellerAndHandsThePickedOneToTheOrder() {
		TravelGroupContactsActivity contacts = Robolectric.setupActivity(TravelGroupContactsActivity.class);
		contacts.findViewById(R.id.travel_group_contacts_add).performClick();
		Intent add = next(contacts, TravelGroupAddContactsActivity.class);
		TravelGroupAddContactsActivity form = start(TravelGroupAddContactsActivity.class, add);
		fill(form, "韩梅梅", "11010519491231002X");
		// With month 11 the field is expected to read 1949-12-31.
		bornOn(form, 1949, 11, 31);
		assertEquals("1949-12-31", text(form, R.id.travel_group_contact_add_bron));
		form.findViewById(R.id.travel_group_contact_add_sex_layout).performClick();
		// Row 0 of the sex list is chosen, and the returned bean's sex is expected to be 0.
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_list), 0);
		form.findViewById(R.id.travel_group_contact_done).performClick();
		assertTrue(form.isFinishing());

		// Robolectric does not deliver a finished activity's result by itself, so the form's
		// result code and intent are handed to the list against the request intent add.
		shadowOf(contacts).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ListView list = (ListView) contacts.findViewById(R.id.travel_group_contacts_list);
		// The new traveller is expected at the end of the list, with a row text that begins with
		// the entered name.
		int row = list.getAdapter().getCount() - 1;
		assertTrue(((String) list.getAdapter().getItem(row)).startsWith("韩梅梅"));
		tap(list, row);
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		ContactsBean picked = (ContactsBean) shadowOf(contacts).getResultIntent().getSerializableExtra("contact_bean");
		assertEquals("韩梅梅", picked.name);
		assertEquals("11010519491231002X", picked.paperNum);
		assertEquals("1949-12-31", picked.brithday);
		assertEquals(0, picked.sex);
	}

	@Test
	public void aTravellerNeedsANameAValidIdNumberAndABirthDate() {
		TravelGroupAddContactsActivity form = Robolectric.setupActivity(TravelGroupAddContactsActivity.class);
		// The checks run one at a time: with every field empty, only the name message appears.
		form.findViewById(R.id.travel_group_contact_done).performClick();
		assertEquals("请输入姓名", StandIn.toast());
		// This number differs from the accepted one only in its last character, and it is rejected
		// with the ID-number message.
		fill(form, "韩梅梅", "110105194912310021");
		form.findViewById(R.id.travel_group_contact_done).performClick();
		assertEquals("请输入正确的证件号码", StandIn.toast());
		fill(form, "韩梅梅", "11010519491231002X");
		form.findViewById(R.id.travel_group_contact_done).performClick();
		// With a valid name and number, the missing birth date is the last failing check, and the
		// form stays open.
		assertEquals("请输选择出生日期", StandIn.toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPassportTravellerIsSavedAgainWithoutPickingTheTypeAnew() {
		ContactsBean saved = new ContactsBean();
		saved.name = "李雷";
		// The saved entry already has a paper type and a birth date, so the form can be saved with
		// only the name and number typed again.
		saved.papers = "护照";
		saved.paperNum = "E12345678";
		saved.brithday = "1980-1-1";
		TravelGroupAddContactsActivity form = start(TravelGroupAddContactsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TravelGroupAddContactsActivity.class)
						.putExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN, saved));
		assertEquals("护照", text(form, R.id.travel_group_contact_add_type));
		fill(form, "李雷", "E87654321");
		form.findViewById(R.id.travel_group_contact_done).performClick();
		assertTrue(form.isFinishing());
		ContactsBean edited = (ContactsBean) shadowOf(form).getResultIntent().getSerializableExtra("contact_bean");
		// The paper type read from the saved bean is carried into the result unchanged.
		assertEquals("护照", edited.papers);
		assertEquals("E87654321", edited.paperNum);
	}
}
