package com.android.sp.travel.ui.airticket;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 航空公司表，读自 res/raw/airlines.txt（UTF-8 CSV，首行为表头：二字码,名称）。
 * The screens use the result without a null check, so an unknown code gives an entry named by
 * the code itself. Every airline shows the one logo R.drawable.airline_icon. The screens call the
 * lookup findAirline, getAirline, lookup or getInfo; all four are the same.
 */
public class AirlineInfoUtil {

	private static Map<String, String> names;

	private AirlineInfoUtil() {
	}

	public static AirlineIconInfo findAirline(String code) {
		load();
		String key = code == null ? "" : code.trim().toUpperCase();
		String name = names.get(key);
		return new AirlineIconInfo(name != null ? name : key, R.drawable.airline_icon);
	}

	public static AirlineIconInfo getAirline(String code) {
		return findAirline(code);
	}

	public static AirlineIconInfo lookup(String code) {
		return findAirline(code);
	}

	public static AirlineIconInfo getInfo(String code) {
		return findAirline(code);
	}

	private static synchronized void load() {
		if (names != null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(UILApplication.getInstance()
					.getResources().openRawResource(R.raw.airlines), "UTF-8"));
			try {
				reader.readLine(); // 表头
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split(",");
					if (f.length >= 2) {
						map.put(f[0].trim(), f[1].trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		names = map;
	}
}
