/*
 * Shows one HTML field of the ticket bean that was passed in, under a title. Subclasses choose the
 * field and the title by overriding text() and title(), which initScreen and initTitleBar call.
 */
package com.android.sp.travel.ui.ticket;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.bean.LyTicketInfo;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

/**
 * 门票预订须知：TicketLyDetailActivity 以 "ticket_ly" 传来的 LyTicketInfo 的 Reservations（HTML）。
 * NoticeActivity shows another field of the same bean through text().
 */
public class IntroductionActivity extends TravelActivity {

	/**
	 * This is protected so that a subclass's text() can read other fields, and it is set in
	 * initScreen.
	 */
	protected LyTicketInfo ticketLy;

	@Override
	protected void initScreen() {
		ticketLy = (LyTicketInfo) getIntent().getSerializableExtra(LyTicketInfo.TICKET_LY);
		// text() runs only when there is a bean, so overrides may read ticketLy without checking
		// for null; a missing bean or a null field shows an empty page.
		String text = ticketLy == null ? null : text();
		((TextView) findViewById(R.id.ticket_introduction)).setText(Html.fromHtml(text == null ? "" : text));
	}

	/** The HTML shown. */
	protected String text() {
		return ticketLy.Reservations;
	}

	/** The page title. */
	protected String title() {
		return "预订须知";
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ticket_ly_introduce;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText(title());
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
		findViewById(R.id.backs).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back view is matched by id, because it is not kept in a field.
		if (v.getId() == R.id.backs) {
			onBackPressed();
		}
	}
}
