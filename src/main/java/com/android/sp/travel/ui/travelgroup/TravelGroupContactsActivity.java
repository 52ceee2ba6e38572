/*
 * Shows a static, process-wide list of contacts, one text row each. A tap returns that contact to
 * the caller and closes the screen. The add view and a long tap open the edit screen for a result,
 * and onActivityResult adds or replaces the bean, then rebuilds the rows. Nothing saves the list,
 * so it empties when the process ends.
 */
package com.android.sp.travel.ui.travelgroup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.ContactsBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人：列出已添加的联系人（ContactsBean），点一行把它以 "contact_bean" 交回订单页（RESULT_OK）。
 * "添加" opens TravelGroupAddContactsActivity for a new contact, a long tap opens it on that
 * contact to edit. No server call keeps contacts, so the list lives for the run of the app.
 */
public class TravelGroupContactsActivity extends TravelActivity implements
		AdapterView.OnItemLongClickListener {

	/**
	 * The request codes tell onActivityResult whether to append a contact or replace the saved
	 * row.
	 */
	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_EDIT = 2;

	/**
	 * Being static, the list outlives this activity and is shared by every instance; its positions
	 * match the adapter's rows.
	 */
	private static final List<ContactsBean> sContacts = new ArrayList<ContactsBean>();

	private ArrayAdapter<String> mAdapter;
	/**
	 * The row being edited is set by a long tap; it stays -1 until then and is checked against the
	 * list size before use.
	 */
	private int mEditPosition = -1;

	@Override
	protected void initScreen() {
		ListView list = (ListView) findViewById(R.id.travel_group_contacts_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		refresh();
	}

	/**
	 * Rebuilds every row from sContacts; e.g. name "X", papers "ID" and number "123" give "X  ID
	 * 123", and null papers or a null number show as empty.
	 */
	private void refresh() {
		mAdapter.clear();
		for (ContactsBean c : sContacts) {
			mAdapter.add(c.name + "  " + (c.papers == null ? "" : c.papers) + " "
					+ (c.paperNum == null ? "" : c.paperNum));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_contacts;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("常用联系人");
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		} else if (v.getId() == R.id.travel_group_contacts_add) {
			startActivityForResult(new Intent(this, TravelGroupAddContactsActivity.class), REQUEST_ADD);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent data = new Intent();
		// The bean goes back under the edit screen's key, so the order page reads it with that
		// same key.
		data.putExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN, sContacts.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is saved before the edit screen opens, because the result does not say
		// which row it was for.
		mEditPosition = position;
		Intent intent = new Intent(this, TravelGroupAddContactsActivity.class);
		intent.putExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN, sContacts.get(position));
		startActivityForResult(intent, REQUEST_EDIT);
		// Returning true consumes the long tap, so the normal item click does not fire as well.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen hands its bean back on every finish, back included: only a named one counts.
		ContactsBean bean = data == null ? null : (ContactsBean) data
				.getSerializableExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN);
		// A non-OK result, a missing bean or an empty name all leave the list as it is.
		if (resultCode != RESULT_OK || bean == null || bean.name == null || bean.name.length() == 0) {
			return;
		}
		// An edit replaces the row at the saved position; if that position is out of range, the
		// result is dropped rather than appended.
		if (requestCode == REQUEST_EDIT && mEditPosition >= 0 && mEditPosition < sContacts.size()) {
			sContacts.set(mEditPosition, bean);
		} else if (requestCode == REQUEST_ADD) {
			sContacts.add(bean);
		}
		refresh();
	}
}
