package com.android.sp.travel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.imageload.core.ImageLoader;

/**
 * 所有页面的基类。onCreate 依次调用：setContentView(initPageLayoutID())，内容钩子，initTitleBar()，
 * initAnim()，initOnClicker()。
 *
 * The content hook goes by several names in the screens: initScreen, initData, initContent,
 * initPage and initIntentData are all declared here and called in that order (each screen
 * overrides one). initView is not a hook, because most screens keep a private initView() of their
 * own; the few screens that overrode initView as their hook override initScreen() instead, and
 * the few with a private initData() helper call it under another name. That is the choice that
 * changes the fewest of the screens' lines.
 */
public abstract class TravelActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected TravelActivity self;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected int mScreenWidth;
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		if (initPageLayoutID() != 0) { // 0: no layout (as BaseActivity)
			setContentView(initPageLayoutID());
		}
		initScreen();
		initData();
		initContent();
		initPage();
		initIntentData();
		initTitleBar();
		initAnim();
		initOnClicker();
	}

	protected abstract int initPageLayoutID();

	protected abstract void initTitleBar();

	protected abstract void initAnim();

	protected abstract void initOnClicker();

	protected void initScreen() {
	}

	protected void initData() {
	}

	protected void initContent() {
	}

	protected void initPage() {
	}

	protected void initIntentData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void showCustomToast(String txt) {
		showToast(this, txt);
	}

	public void showLoadingDialog(String text) {
		mLoadingDialog = loadingDialog(this, mLoadingDialog, text);
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** Starts the screen cls with the given extras, which may be null. */
	public void dispatch(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** The toast of MainTabActivity.showCustomToast: R.layout.common_toast, centred, short. */
	static void showToast(Activity activity, String txt) {
		View container = LayoutInflater.from(activity).inflate(R.layout.common_toast, null);
		HandyTextView description = (HandyTextView) container.findViewById(R.id.toast_text);
		description.setText(txt);
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(container);
		toast.show();
	}

	/** Shows the loading dialog with the text, creating it on the first call. */
	static Dialog loadingDialog(Activity activity, Dialog dialog, String text) {
		if (dialog == null) {
			dialog = new Dialog(activity, android.R.style.Theme_Panel);
			dialog.setContentView(R.layout.common_loading_dialog);
		}
		((TextView) dialog.findViewById(R.id.loading_text)).setText(text);
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
}
