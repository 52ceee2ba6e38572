/*
 * Gives loader-based screens a fixed onCreate order: the layout first, then the five content hooks
 * in turn, then the title bar, animation and click hooks, so every view exists before its
 * listeners are wired. Toasts and the loading dialog go through TravelActivity's static helpers,
 * so all screens share one look.
 */
package com.android.sp.travel.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.android.sp.travelj.imageload.core.ImageLoader;

/**
 * The base of the screens that use the support library's loaders: the same hooks and members as
 * TravelActivity (see there), over FragmentActivity.
 */
public abstract class TravelFragmentActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected TravelFragmentActivity self;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected int mScreenWidth;
	/**
	 * Kept across calls so showLoadingDialog reuses one dialog; null until the first show.
	 */
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// Screen width in pixels, read once at creation.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// initPageLayoutID must return a real layout id; no 0 case is handled here.
		setContentView(initPageLayoutID());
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
		TravelActivity.showToast(this, txt);
	}

	public void showLoadingDialog(String text) {
		mLoadingDialog = TravelActivity.loadingDialog(this, mLoadingDialog, text);
	}

	public void dismissLoadingDialog() {
		// Does nothing if no dialog was ever shown or it is already hidden.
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
}
