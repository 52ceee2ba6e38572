/*
 * Holds a contact's sex code, name, papers, brithday and paper number, with no parsing logic.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;

public class ContactsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int sex;
	public String name;
	public String papers;
	public String brithday;
	public String paperNum;
}
