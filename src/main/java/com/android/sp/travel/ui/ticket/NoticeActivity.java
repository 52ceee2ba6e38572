/*
 * Reuses IntroductionActivity's screen, putting in the ticket's Description field and the
 * scenic-area title.
 */
package com.android.sp.travel.ui.ticket;

/**
 * 景区介绍：IntroductionActivity 的页面，显示 "ticket_ly"（LyTicketInfo）的 Description（HTML）。
 */
public class NoticeActivity extends IntroductionActivity {

	@Override
	protected String text() {
		return ticketLy.Description;
	}

	@Override
	protected String title() {
		return "景区介绍";
	}
}
