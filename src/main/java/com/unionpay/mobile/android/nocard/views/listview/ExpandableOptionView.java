/*
 * Builds a vertical drop-down from the entries in model.S: a clickable header above a list that
 * starts hidden. Clicking the header runs toggle, which flips the list between shown and GONE,
 * tells the callback, and blanks the header on opening. The header text is otherwise set only
 * through updateHeader, starting with entry 0 in the constructor. The list reports back through
 * the a.b methods a and b, and a passes the selection straight to the callback. getId reports the
 * header's id.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ExpandableOptionView extends LinearLayout implements a.b {

	public interface Callback {
		public void onListToggled(View listview);

		public void onItemSelected(int index);
	}

	private d headerView = null;
	private a listView = null;
	private com.unionpay.mobile.android.model.b model = null;
	private Callback callback = null;

	public ExpandableOptionView(Context context,
			com.unionpay.mobile.android.model.b model,
			ExpandableOptionView.Callback callback) {
		super(context);
		this.model = model;
		this.callback = callback;
		com.unionpay.mobile.android.resource.c rm = com.unionpay.mobile.android.resource.c.a(context);
		Drawable bg = com.unionpay.mobile.android.utils.d.a(com.unionpay.mobile.android.utils.d.a(true),
				com.unionpay.mobile.android.utils.d.a(false));
		rm.a(1016, com.unionpay.mobile.android.global.a.E, com.unionpay.mobile.android.global.a.E);
		Drawable arrow = rm.a(1011);
		this.setOrientation(LinearLayout.VERTICAL);
		headerView = new d(context, bg, rm.a(1031), arrow);
		// Gives the header a distinct id, which the getId override below returns as this view's
		// id.
		headerView.setId(headerView.hashCode());
		this.updateHeader(0);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpandableOptionView.this.toggle();
			}

		});
		this.addView(headerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, com.unionpay.mobile.android.global.a.y));

		listView = new a(context,
				this.model.S, this);
		listView.a(null);
		listView.b();
		listView.setVisibility(GONE);
		this.addView(listView);
	}

	public void updateHeader(int itemIndex) {
		String optionText = model.S
				.get(itemIndex).c();
		headerView.a(optionText);
	}

	public void toggle() {
		if (listView != null) {
			// Any state other than GONE, including INVISIBLE, counts as shown and becomes GONE.
			int visibility = listView.getVisibility() == GONE ? VISIBLE : GONE;
			Log.e("uppay", "visible = " + visibility);
			listView.setVisibility(visibility);
			if (callback != null)
				callback.onListToggled(listView);
			// Closing does not restore the header text; updateHeader has to be called for that.
			if (visibility != GONE) {
				headerView.a("");
			}
		}
	}

	// item selected in the list
	@Override
	public void a(int index) {
		// The header and list are left as they are, and the callback decides what follows.
		if (callback != null)
			callback.onItemSelected(index);
	}

	// item clicked in the list; nothing to do here
	@Override
	public void b(int index) {
	}

	@Override
	public int getId() {
		return headerView.getId();
	}

}
