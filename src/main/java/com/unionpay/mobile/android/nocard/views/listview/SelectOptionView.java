/*
 * Drop-down selector over the entries in model.i that keeps the chosen index in model.E. The
 * constructor sets model.E to 0, shows entry 0 in the header and adds a hidden list built on
 * model.i, with this view as its a.b listener. Clicking the header flips the list. Choosing an
 * entry through a stores it in model.E, toggles the list and shows the entry's text, while b only
 * informs the callback. removeItem shifts or resets model.E to follow the removal, and sets it to
 * -1 once model.i is empty.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class SelectOptionView extends LinearLayout implements a.b {

	public interface Callback {
		public void onItemSelected(int index);
	}

	private d headerView = null;
	private a listView = null;
	private com.unionpay.mobile.android.model.b model = null;
	private Callback callback = null;

	public SelectOptionView(Context context,
			com.unionpay.mobile.android.model.b model,
			SelectOptionView.Callback callback) {
		super(context);
		this.model = model;
		this.callback = callback;
		com.unionpay.mobile.android.resource.c rm = com.unionpay.mobile.android.resource.c.a(context);
		Drawable bg = com.unionpay.mobile.android.utils.d.a(com.unionpay.mobile.android.utils.d.a(true),
				com.unionpay.mobile.android.utils.d.a(false));
		rm.a(1016, com.unionpay.mobile.android.global.a.E, com.unionpay.mobile.android.global.a.E);
		Drawable arrow = rm.a(1011);
		this.setOrientation(LinearLayout.VERTICAL);
		this.model.E = 0; // default selected index
		headerView = new d(context, bg, rm.a(1031), arrow);
		// The initial header text is entry 0, matching the model.E set above.
		headerView.a(this.model.i
				.get(0).c());
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectOptionView.this.toggleList();
			}
		});
		this.addView(headerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, com.unionpay.mobile.android.global.a.m));

		listView = new a(context,
				this.model.i, this);
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		final int l = com.unionpay.mobile.android.global.a.E;
		icons.add(rm.a(1016, l, l)); // for item selected
		listView.a(icons);
		listView.b();
		listView.setVisibility(GONE);
		this.addView(listView);
	}

	final void toggleList() {
		if (listView != null) {
			int visibility = listView.getVisibility() == GONE ? VISIBLE : GONE;
			listView.setVisibility(visibility);

			// Closing shows the selected item's text, or nothing when model.E is -1 (no items
			// left). Opening blanks the header.
			if (visibility == GONE && model.E >= 0) {
				headerView.a(model.i
						.get(model.E).c());
			} else {
				headerView.a("");
			}
		}
	}

	public final void toggle() {
		toggleList();
	}

	// item selected in the list
	@Override
	public final void a(int index) {
		// model.E is stored before toggleList so that a closing toggle shows the new entry. The
		// header is set again afterwards in case the list was GONE, because toggleList would then
		// have opened the list and blanked the header.
		model.E = index;
		toggleList();
		headerView.a(model.i
				.get(index).c());
	}

	// item clicked in the list
	@Override
	public final void b(int index) {
		// Only notifies the callback; model.E and the header stay unchanged.
		if (callback != null)
			callback.onItemSelected(index);
	}

	public final void removeItem(int index) {
		if (model.i != null
				&& index < model.i
						.size()) {
			model.i.remove(index);
		}
		if (model.i != null
				&& model.i.size() > 0) {
			// Example: with model.E = 2, removing index 0 makes it 1, so it still names the same
			// entry. Removing index 2 resets it to 0 and, if the list is closed, shows the new
			// first entry; an open list keeps its blank header.
			if (index == model.E) {
				// reset selected index
				model.E = 0;
				if (listView.getVisibility() == GONE) {
					headerView.a(model.i.get(0).c());
				}
			} else if (index < model.E) {
				// need to update index of the check item
				model.E--;
			}
			listView.a();
		} else {
			// With no entries left, model.E becomes -1, which toggleList treats as nothing to
			// show.
			this.model.E = -1;
			listView.a();
		}
	}
}
