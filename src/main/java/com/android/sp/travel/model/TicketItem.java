package com.android.sp.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个航班（机票搜索结果的一项）。
 *
 * The flight screens were written one by one and name the same property differently, so each
 * property is kept under every name a screen reads; the constructor fills all the names of one
 * property from the same JSON key, and they always hold the same value. Keys (all strings unless
 * noted): outDate, airWayCode, airLineName, flightNumber, fromCity, toCity, fromCityCode and
 * toCityCode (the airports' three-letter codes), deptTime and arrTime ("HH:mm"), flightTime
 * ("h:mm"), airMode, cabinName, price (an integer as text), buildFee and fuelTax (ints),
 * deptTerm, arrTerm, insurancePrice (an integer as text), insuranceNotice, kidNotice, and
 * positions (the cabins, see PositionMode).
 */
public class TicketItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 起飞日期 yyyy-MM-dd */
	public String departDate, date, outDate;
	/** 航空公司二字码 */
	public String airlineCode, airWayCode;
	/** 航空公司名称 */
	public String airline, airlineName;
	/** 航班号 */
	public String flightNo, flightNumber;
	/** 出发、到达城市名 */
	public String fromCityName, fromCity, toCityName, toCity;
	/** 出发、到达机场三字码 */
	public String fromAirportCode, fromCityCode, toAirportCode, toCityCode;
	/** 起飞时间 HH:mm */
	public String departTime, startTime, departureTime, deptTime;
	/** 到达时间 HH:mm */
	public String arriveTime, arrivalTime, arrTime;
	/** 飞行时长 h:mm */
	public String flightDuration, flightTime;
	/** 舱位列表 (PositionMode) */
	public List positionModes, positionList;
	/** 机型 */
	public String aircraft, aircraftModel, airMode;
	/** 舱位名称 */
	public String cabin, cabinName;
	/** 最低票价 */
	public String price;
	/** 机场建设费、燃油费 */
	public int constructionFee, buildFee, fuelFee, fuelTax;
	/** 出发、到达航站楼 */
	public String departureTerminal, deptTerm, arrivalTerminal, arrTerm;
	/** 保险单价及说明，儿童票说明 */
	public String insurancePrice, insuranceNotice, kidNotice;

	public TicketItem(JSONObject jb) {
		departDate = date = outDate = jb.optString("outDate");
		airlineCode = airWayCode = jb.optString("airWayCode");
		airline = airlineName = jb.optString("airLineName");
		flightNo = flightNumber = jb.optString("flightNumber");
		fromCityName = fromCity = jb.optString("fromCity");
		toCityName = toCity = jb.optString("toCity");
		fromAirportCode = fromCityCode = jb.optString("fromCityCode");
		toAirportCode = toCityCode = jb.optString("toCityCode");
		departTime = startTime = departureTime = deptTime = jb.optString("deptTime");
		arriveTime = arrivalTime = arrTime = jb.optString("arrTime");
		flightDuration = flightTime = jb.optString("flightTime");
		aircraft = aircraftModel = airMode = jb.optString("airMode");
		cabin = cabinName = jb.optString("cabinName");
		price = jb.optString("price");
		constructionFee = buildFee = jb.optInt("buildFee");
		fuelFee = fuelTax = jb.optInt("fuelTax");
		departureTerminal = deptTerm = jb.optString("deptTerm");
		arrivalTerminal = arrTerm = jb.optString("arrTerm");
		insurancePrice = jb.optString("insurancePrice");
		insuranceNotice = jb.optString("insuranceNotice");
		kidNotice = jb.optString("kidNotice");
		ArrayList<PositionMode> positions = new ArrayList<PositionMode>();
		JSONArray array = jb.optJSONArray("positions");
		for (int i = 0; array != null && i < array.length(); i++) {
			positions.add(new PositionMode(array.optJSONObject(i)));
		}
		positionModes = positionList = positions;
	}
}
