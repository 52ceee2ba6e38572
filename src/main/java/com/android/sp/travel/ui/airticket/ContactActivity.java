/*
 * Lets the user pick one phone entry from the device's contacts and returns it to the caller.
 * initView creates the contacts list, fills it synchronously through loadContacts, and binds two
 * lists: the full list and a search overlay inside searchPanel. Typing in searchEdit or pressing
 * the search button refilters searchResults in place and refreshes SearchAdapter. Tapping a row in
 * either list stores selectedContact and calls finish, which puts it into the result Intent under
 * "info".
 */
package com.android.sp.travel.ui.airticket;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements TextWatcher {

	ListView								contactListView;
	ListView								searchResultListView;
	EditText								searchEdit;
	LayoutInflater							inflater;
	SearchAdapter							searchAdapter;
	ContactAdapter							contactAdapter;
	/**
	 * Created once and refilled in place by filterContacts, so SearchAdapter, which reads this
	 * field on every call, sees the latest matches without being rebound.
	 */
	List<ContactInfo>						searchResults	= new ArrayList<ContactInfo>();
	/**
	 * Stays null until initView creates it; loadContacts adds to it and ContactAdapter reads it
	 * directly, so it must exist before either runs.
	 */
	List<ContactInfo>						contacts;
	LinearLayout							searchPanel;
	ContactInfo								currentContact;
	/**
	 * Case-sensitive substring match on the display name: key "Li" keeps "Li Lei" but not "li
	 * lei", and an empty key keeps every contact. The same list object is cleared and returned, so
	 * callers must call notifyDataSetChanged afterwards, as onClick and onTextChanged do.
	 */
	private List<ContactInfo> filterContacts(String key) {
		searchResults.clear();
		for (ContactInfo contact : contacts) {
			if (contact.name.contains(key)) {
				searchResults.add(contact);
			}
		}
		return searchResults;
	}

	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * Reads one row per phone number from the contacts provider, so a person with two numbers
	 * yields two entries. The query runs on the calling thread, which during initView is the main
	 * thread. If the provider returns a null cursor the list is left as it was; otherwise the
	 * cursor is closed after the last row.
	 */
	public List loadContacts() {
		ContentResolver cr = getContentResolver();
		Cursor phones = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.PHOTO_ID },
				null, null, null);
		if (phones != null) {
			while (phones.moveToNext()) {
				currentContact = new ContactInfo();
				currentContact.setPhone(phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				currentContact.setName(phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				phones.getLong(phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				phones.getLong(phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
				contacts.add(currentContact);
			}
			phones.close();
		}
		return contacts;
	}

	/**
	 * Covers every path that ends the screen through finish(): RESULT_OK with the picked contact
	 * is set only when a row was tapped; otherwise no result is set here.
	 */
	public void finish() {
		if (selectedContact != null) {
			Intent data = new Intent();
			data.putExtra("info", selectedContact);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.search_search_bt:
			searchPanel.setVisibility(View.VISIBLE);
			filterContacts(searchEdit.getText().toString().trim());
			searchAdapter.notifyDataSetChanged();
			break;
		case R.id.search_search_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Both lists share this listener, so the row's tag type tells which list was tapped; position
	 * then indexes contacts or searchResults, which lines up because neither list has header rows.
	 */
	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
		super.onItemClick(arg0, view, position, arg3);
		Object tag = view.getTag();
		if (tag instanceof ContactItemHolder) {
			selectedContact = contacts.get(position);
			finish();
		} else if (tag instanceof SearchItemHolder) {
			selectedContact = searchResults.get(position);
			finish();
		}
	}

	ContactInfo	selectedContact;
	/**
	 * count is the number of characters just inserted, so typing shows the overlay and refilters
	 * on the trimmed text, while an edit that only deletes characters (count 0) hides the overlay.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count > 0) {
			searchPanel.setVisibility(View.VISIBLE);
			filterContacts(searchEdit.getText().toString().trim());
			searchAdapter.notifyDataSetChanged();
		} else {
			searchPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact;
	}

	@Override
	protected void initView() {
		inflater = LayoutInflater.from(this);
		// Must run before loadContacts, which adds to this list without creating it.
		contacts = new ArrayList<ContactInfo>();
		loadContacts();
		contactListView = (ListView) findViewById(R.id.contact_list);
		contactAdapter = new ContactAdapter(this);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(this);
		contactAdapter.notifyDataSetChanged();
		// The overlay list sits inside searchPanel, which onClick and onTextChanged show or hide.
		searchResultListView = (ListView) findViewById(R.id.overly_list);
		searchAdapter = new SearchAdapter(this);
		searchResultListView.setAdapter(searchAdapter);
		searchResultListView.setOnItemClickListener(this);
		searchPanel = (LinearLayout) findViewById(R.id.overly_layout);
		searchEdit = (EditText) findViewById(R.id.search_search_edit);
		searchEdit.addTextChangedListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
	
	}


	/** 通讯录列表一行的视图；行的 tag，onItemClick 据此认出通讯录列表。 */
	static class ContactItemHolder {
		TextView name, phone;
	}

	/** 搜索结果一行的视图；行的 tag，onItemClick 据此认出搜索结果列表。 */
	static class SearchItemHolder {
		TextView name, phone;
	}

	/** 全部电话（contacts）：每行姓名与号码。 */
	class ContactAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
				holder = new ContactItemHolder();
				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
				holder.phone = (TextView) convertView.findViewById(android.R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ContactItemHolder) convertView.getTag();
			}
			holder.name.setText(contacts.get(position).name);
			holder.phone.setText(contacts.get(position).mobile);
			return convertView;
		}
	}

	/** 按姓名搜到的电话（searchResults）：每行姓名与号码。 */
	class SearchAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		SearchAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same recycling as ContactAdapter, but the SearchItemHolder tag marks the row as a
			// search result for onItemClick.
			SearchItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
				holder = new SearchItemHolder();
				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
				holder.phone = (TextView) convertView.findViewById(android.R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (SearchItemHolder) convertView.getTag();
			}
			holder.name.setText(searchResults.get(position).name);
			holder.phone.setText(searchResults.get(position).mobile);
			return convertView;
		}
	}
}
