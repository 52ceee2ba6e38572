package com.android.sp.travel.ui.airticket;

/** 机场：名称（screens read it as name or airportName）及所在城市名。 */
public class Airport {

	public String name, airportName;
	public String cityName;

	Airport(String airportName, String cityName) {
		this.name = this.airportName = airportName;
		this.cityName = cityName;
	}
}
