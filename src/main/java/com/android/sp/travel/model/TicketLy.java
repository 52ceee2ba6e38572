/*
 * Holds a single public HTML field; being Serializable lets it ride in an Intent extra.
 */
package com.android.sp.travel.model;

import java.io.Serializable;

/**
 * 门票的预订须知（HTML），以 "ticket_ly" 传给 IntroductionLyActivity。
 */
public class TicketLy implements Serializable {
	private static final long serialVersionUID = 1L;

	public String notice;
}
