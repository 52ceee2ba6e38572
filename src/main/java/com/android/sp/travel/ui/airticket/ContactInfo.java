/*
 * Plain serializable holder whose setters just assign fields; both stay null until set.
 */
package com.android.sp.travel.ui.airticket;

import java.io.Serializable;

/** 通讯录中的一个电话：姓名与号码（setPhone 存入 mobile，订单页读 mobile）。 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String mobile;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * No trimming or format check happens here.
	 */
	public void setPhone(String phone) {
		this.mobile = phone;
	}
}
