package com.android.sp.travel.ui.airticket;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 机场与城市表，读自 res/raw/airports.txt（UTF-8 CSV，首行为表头：机场三字码,城市三字码,城市名,机场名）。
 * The table is read once, on the first lookup, through the application's resources. The screens
 * look airports up as findAirport or getAirport; both are the same lookup, null for an unknown or
 * empty code.
 */
public class AirportUtil {

	private static Map<String, Airport> airports;
	private static Map<String, City> cities;

	private AirportUtil() {
	}

	/** The city of the given name (as the search form takes it), or null if there is none. */
	public static City findCity(String name) {
		load();
		return name == null ? null : cities.get(name.trim());
	}

	/** The airport of the three-letter code, or null. */
	public static Airport findAirport(String code) {
		load();
		return code == null ? null : airports.get(code.trim().toUpperCase());
	}

	public static Airport getAirport(String code) {
		return findAirport(code);
	}

	private static synchronized void load() {
		if (airports != null) {
			return;
		}
		Map<String, Airport> airportMap = new HashMap<String, Airport>();
		Map<String, City> cityMap = new HashMap<String, City>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(UILApplication.getInstance()
					.getResources().openRawResource(R.raw.airports), "UTF-8"));
			try {
				reader.readLine(); // 表头
				String line;
				while ((line = reader.readLine()) != null) {
					String[] f = line.split(",");
					if (f.length < 4) {
						continue;
					}
					airportMap.put(f[0].trim(), new Airport(f[3].trim(), f[2].trim()));
					if (!cityMap.containsKey(f[2].trim())) {
						cityMap.put(f[2].trim(), new City(f[1].trim(), f[2].trim()));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		cities = cityMap;
		airports = airportMap;
	}
}
