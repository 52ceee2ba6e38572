package com.android.sp.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.sp.travel.ui.R;

/**
 * 加载中的等待框：转圈加 "加载中…"，与 TravelActivity 的 loading dialog 同一布局。
 * The callers only create it, show() it and dismiss() it.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(R.layout.common_loading_dialog);
		((TextView) dialog.findViewById(R.id.loading_text)).setText(R.string.loading);
		return dialog;
	}
}
