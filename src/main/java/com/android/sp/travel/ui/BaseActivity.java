package com.android.sp.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 另一版本页面的基类（与 TravelActivity 同一作用）。onCreate 先 setContentView(getLayoutId())（为 0 时
 * 不设，由页面自己在 super.onCreate 之后设置），再依次调用各钩子：onPreInit, readIntent, initExtras,
 * initView, setup, setupViews, initData, loadData, loadContent, onLoad, initListener, initListeners,
 * setListeners, initEvents, bindEvents, bindListeners, afterViews, onPostInit。onRelease 在 onDestroy 中调用。
 * 每个页面只覆盖其中几个，且多数只有一个有内容，所以顺序只在视图先于数据这一点上要紧。
 *
 * initViews is not a hook: seven screens keep a private initViews() of their own (the Java rule on
 * weaker access forbids a protected one here), and the eight screens that overrode initViews as
 * their hook override initView() instead (one line each). That is the choice that changes the
 * fewest of the screens' lines, as in TravelActivity.
 *
 * showMessage, showToast and callPhone2 are the same toast as TravelActivity.showCustomToast;
 * context is this activity.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		onPreInit();
		readIntent();
		initExtras();
		initView();
		setup();
		setupViews();
		initData();
		loadData();
		loadContent();
		onLoad();
		initListener();
		initListeners();
		setListeners();
		initEvents();
		bindEvents();
		bindListeners();
		afterViews();
		onPostInit();
	}

	@Override
	protected void onDestroy() {
		onRelease();
		super.onDestroy();
	}

	/** The content layout; 0 for the screens that set it themselves. */
	protected int getLayoutId() {
		return 0;
	}

	protected void onPreInit() {
	}

	protected void readIntent() {
	}

	protected void initExtras() {
	}

	protected void initView() {
	}

	protected void setup() {
	}

	protected void setupViews() {
	}

	protected void initData() {
	}

	protected void loadData() {
	}

	protected void loadContent() {
	}

	protected void onLoad() {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void setListeners() {
	}

	protected void initEvents() {
	}

	protected void bindEvents() {
	}

	protected void bindListeners() {
	}

	protected void afterViews() {
	}

	protected void onPostInit() {
	}

	protected void onRelease() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void showMessage(String msg) {
		TravelActivity.showToast(this, msg);
	}

	public void showToast(String msg) {
		TravelActivity.showToast(this, msg);
	}

	public void callPhone2(String msg) {
		TravelActivity.showToast(this, msg);
	}
}
