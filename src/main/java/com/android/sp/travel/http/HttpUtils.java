/*
 * Base URLs that HttpClient prefixes to relative request paths.
 */
package com.android.sp.travel.http;

public class HttpUtils
{
	public static final String BASE_URL_LV = "http://api.travelapp.example/v1.5.03.01/tongcheng/";
	public static final String BASE_URL = "http://api.travelapp.example/v1.5.03.01/"; 
}
