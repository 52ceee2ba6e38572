/*
 * Holds one constant, the base URL for the app's HTTP API.
 */
package com.android.sp.travel.tools;

public class HttpUtils {
	public static final String BASE_URL = "http://api.tripapp.example/v1.2.02/";
}
