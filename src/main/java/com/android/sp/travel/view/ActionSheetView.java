package com.android.sp.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的操作菜单（拨打客服电话 / 取消）。
 * The sheet offers item 0 = call the hotline, item 1 = cancel; the pick comes back through
 * OnActionSheetSelected.onClick(int). Cancelling (back key, touch outside) calls the cancel listener.
 */
public class ActionSheetView {

	/** Receives the index of the item picked on the sheet. */
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/** Labels of the sheet, in the order of their indexes. */
	private static final String[] ITEMS = { "拨打客服电话", "取消" };

	private ActionSheetView() {
	}

	/**
	 * Shows the sheet at the bottom of the screen.
	 * @param cancelable whether a touch outside the sheet closes it
	 */
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < ITEMS.length; i++) {
			final int which = i;
			Button item = new Button(context);
			item.setText(ITEMS[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					if (actionSheetSelected != null) {
						actionSheetSelected.onClick(which);
					}
				}
			});
			layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dlg.setContentView(layout);
		Window w = dlg.getWindow();
		if (w != null) {
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			w.setAttributes(lp);
		}
		dlg.setCanceledOnTouchOutside(cancelable);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.show();
		return dlg;
	}
}
