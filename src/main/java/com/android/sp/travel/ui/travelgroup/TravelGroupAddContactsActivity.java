/*
 * Lets the user create or edit one travel-group traveller (name, document type and number, birth
 * date and sex) and hands the result back to the calling screen. initView fills the form from a
 * ContactsBean passed in the intent, or starts a new one. Taps on the document-type and sex rows
 * open a dialog built around one shared ListView, and onItemClick tells the two apart by the
 * holder type stored on the tapped row. Tapping done runs checkData, copies the text fields into
 * the bean with getBeanData and finishes, and finish returns the bean as the result.
 */
package com.android.sp.travel.ui.travelgroup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.ContactsBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.IDCard;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TravelGroupAddContactsActivity extends TravelActivity {

	/**
	 * Intent extra key used both to receive the contact to edit and to return the edited contact.
	 */
	public static String CONTACTS_BEAN = "contact_bean";

	private LayoutInflater inflater;

	private ContactsBean mContact;

	private EditText mName;
	private TextView mType;
	private EditText mTypeNum;
	private TextView mBronDate;
	private TextView mSex;

	/**
	 * Shared by both picker dialogs; each open replaces it, and the holders use it to check the
	 * selected row.
	 */
	private ListView mDateListView;

	private Dialog dialog;
	private ItemAdapter mItemAdapter;
	private SexItemAdapter mSexAdapter;
	/**
	 * Index of the chosen document type in travel_group_type_list; index 0 is the type checkData
	 * validates as an ID card number.
	 */
	private int mPaper = 0;
	/**
	 * Index of the chosen sex in travel_group_sex_list; starts at 0 and changes only when a row is
	 * picked, not from an incoming contact.
	 */
	private int mSexPostion = 0;

	@Override
	public void finish() {
		// Runs on every finish, including back navigation through onBackPressed, so the caller
		// gets RESULT_OK with mContact as it stands. Typed text reaches the bean only through
		// getBeanData on done, while dialog picks write papers and sex at once.
		Intent intent = new Intent();
		intent.setClass(this, TravelGroupContactsActivity.class);
		intent.putExtra(CONTACTS_BEAN, mContact);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void initData() {
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mName = (EditText) findViewById(R.id.travel_group_contact_add_name);
		mType = (TextView) findViewById(R.id.travel_group_contact_add_type);
		mTypeNum = (EditText) findViewById(R.id.travel_group_contact_add_num);
		mBronDate = (TextView) findViewById(R.id.travel_group_contact_add_bron);
		mSex = (TextView) findViewById(R.id.travel_group_contact_add_sex);

		mContact = (ContactsBean) getIntent().getSerializableExtra(CONTACTS_BEAN);
		if (mContact == null) {
			mContact = new ContactsBean();
		} else {
			mName.setText(mContact.name);
			mType.setText(mContact.papers);
			// indexOf gives -1 for a saved type not in the array, and then mPaper keeps 0; a
			// stored type equal to the third entry gives 2.
			int paperIndex = Arrays.asList(getResources().getStringArray(R.array.travel_group_type_list))
					.indexOf(mContact.papers);
			if (paperIndex >= 0) {
				mPaper = paperIndex;
			}
			mTypeNum.setText(mContact.paperNum);
			mBronDate.setText(mContact.brithday);
			// Only 1 and 0 set a label; any other sex value leaves the field as the layout defines
			// it.
			if (mContact.sex == 1) {
				mSex.setText("男");
			} else if (mContact.sex == 0) {
				mSex.setText("女");
			}
		}
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected void initAnim() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.travel_group_contact_backs) {
			onBackPressed();
		} else if (R.id.travel_group_contact_done == v.getId()) {
			// The bean is updated and the screen closed only when every check passes; on failure a
			// toast shows and the form stays open.
			boolean checkData = checkData();
			if (checkData) {
				getBeanData();
				finish();
			}
		} else if (R.id.travel_group_contact_add_type_layout == v.getId()) {
			// A fresh dialog and adapter are built on every tap; the list reports to this
			// activity's onItemClick, which reads mItemAdapter to resolve the picked position.
			dialog = new Dialog(this, R.style.Trdialog);
			mItemAdapter = new ItemAdapter(this, Arrays.asList(getResources().getStringArray(
					R.array.travel_group_type_list)));
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView titel = (TextView) view.findViewById(R.id.dialog_list_titel);
			titel.setText("选择证件类型");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mItemAdapter);
			mItemAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (R.id.travel_group_contact_add_bron_layout == v.getId()) {
			// The picker opens at today's date, not at a previously stored birth date.
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// monthOfYear is zero-based, so 1 is added; year 1990, month 0, day 5 becomes
					// "1990-1-5", with no zero padding.
					String ts = new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1)
							.append("-").append(dayOfMonth).toString();
					mBronDate.setText(ts);

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (R.id.travel_group_contact_add_sex_layout == v.getId()) {
			// Same dialog layout as the document-type picker, but with the sex adapter, so
			// onItemClick sees sexItemHolder tags.
			dialog = new Dialog(this, R.style.Trdialog);
			mSexAdapter = new SexItemAdapter(this, Arrays.asList(getResources().getStringArray(
					R.array.travel_group_sex_list)));
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView titel = (TextView) view.findViewById(R.id.dialog_list_titel);
			titel.setText("选择性别");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mSexAdapter);
			mSexAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * Sex is not read here; it is written to the bean directly when chosen in the dialog.
	 */
	private void getBeanData() {
		mContact.name = mName.getText().toString().trim();
		mContact.papers = mType.getText().toString().trim();
		mContact.paperNum = mTypeNum.getText().toString().trim();
		mContact.brithday = mBronDate.getText().toString().trim();
	}

	/**
	 * Checks run in order and stop at the first failure: name, then document number, then an ID
	 * card check only when the first document type is selected, then birth date.
	 */
	private boolean checkData() {
		boolean result = false;
		boolean empty = TextUtils.isEmpty(mName.getText().toString().trim());
		if (empty) {
			showCustomToast("请输入姓名");
			return result;
		} else {
			empty = TextUtils.isEmpty(mTypeNum.getText().toString().trim());
			if (empty) {
				showCustomToast("请输证件号码");
				return result;
			} else {
				empty = !TextUtils.isEmpty(mTypeNum.getText().toString().trim());
				if (empty) {
					// only the first paper type is validated as an ID card number
					if (mPaper == 0) {
						// IDCard.validate decides whether the number is accepted; other document
						// types accept any non-empty number.
						IDCard mIdCard = new IDCard(mTypeNum.getText().toString().trim());
						boolean validate = mIdCard.validate();
						if (!validate) {
							showCustomToast("请输入正确的证件号码");
							return result;
						}
					}
				} // 出生日期也要选（原先在永不执行的 else 里）
					empty = TextUtils.isEmpty(mBronDate.getText().toString().trim());
					if (empty) {
						showCustomToast("请输选择出生日期");
						return result;
					}
				result = true;
			}
		}
		return result;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_contacts_add;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Both dialogs share this listener, so the tag type set in each adapter's getView tells
		// which list was tapped; the position indexes that adapter's array.
		Object holder = view.getTag();
		if (holder instanceof ItemHolder) {
			mPaper = position;
			mType.setText(mItemAdapter.mDateList.get(position));
			mContact.papers = mItemAdapter.mDateList.get(position);
			dialog.dismiss();
		} else if (holder instanceof sexItemHolder) {
			mSexPostion = position;
			mSex.setText(mSexAdapter.mDateList.get(position));
			// The list position itself is stored as the sex code, so the order of
			// travel_group_sex_list decides which code each label maps to.
			mContact.sex = position;
			dialog.dismiss();
		}
	}

	/**
	 * Dialog 点击事件适配器
	 */
	class ItemAdapter extends BaseAdapter {

		private Context mContext;
		public List<String> mDateList;

		public ItemAdapter(Context context, List<String> dateList) {
			mDateList = dateList;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its holder when one is given, so the inflate and view
			// lookup run once per created row.
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}

	}

	class ItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(String text, int position) {
			this.text.setText(text);
			// Marks the row of the current choice as checked in the shared list when it is drawn,
			// which is how the dialog shows the existing selection.
			if (mPaper == position) {
				mDateListView.setItemChecked(position, true);
			}
		}
	}

	/**
	 * Dialog 点击事件适配器
	 */
	class SexItemAdapter extends BaseAdapter {

		private Context mContext;
		public List<String> mDateList;

		public SexItemAdapter(Context context, List<String> dateList) {
			mDateList = dateList;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			sexItemHolder holder = null;
			if (convertView == null) {
				holder = new sexItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (sexItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}

	}

	class sexItemHolder {
		TextView text;

		public void bindData(String text, int position) {
			this.text.setText(text);
			// Same marking as for document types, driven by mSexPostion.
			if (mSexPostion == position) {
				mDateListView.setItemChecked(position, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the Umeng analytics agent, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
