/*
 * Holds the conditions entered for a hotel search, with no parsing or logic of its own.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotelMainSearch implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public CityBean city ;
	
	public String startDay;

	public String endDay;
	
	public String priceFag;
	
	/**
	 * Starts as an empty list, so a new instance never has null selectedDates.
	 */
	public List<Date> selectedDates  = new ArrayList<Date>();	
		
	public String sort ;
	
	public String sorttype ;
	
	public String keyWord ;
	
	public HotelMainSearch() {
	}

}
