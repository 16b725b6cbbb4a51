/*
 * Turns the server's JSON list replies into lists of string maps: each public method names the
 * fields it wants, parsingList takes the top-level "list" array, and parsingArray copies those
 * fields from every element. parsingDataPage instead reads the page numbers from the "msg" object.
 */
package com.meldavan.hu.financialtrader.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器列表数据:{"msg":{"msg":0,"page":1,"total":3},"list":[...]}
 */
public class DataUtil {

	/** 普通列表:id,title,time,url */
	public static List<Map<String, String>> parsingData(String json) throws JSONException {
		return parsingList(json, "id", "title", "time", "url");
	}

	/** 分页信息:page,total */
	public static Map<String, Integer> parsingDataPage(String json) throws JSONException {
		// getJSONObject and getInt throw JSONException when "msg", "page" or "total" is missing.
		JSONObject msg = new JSONObject(json).getJSONObject("msg");
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("page", msg.getInt("page"));
		map.put("total", msg.getInt("total"));
		return map;
	}

	/** 策略分类:id,title,url */
	public static List<Map<String, String>> parsingArrayData(String json) throws JSONException {
		return parsingList(json, "id", "title", "url");
	}

	/** 客服列表:title为QQ号,time;解析失败返回空列表 */
	public static List<Map<String, String>> parsingServiceData(String json) {
		// Unlike its siblings this swallows parse errors, so a bad reply simply yields no rows.
		try {
			return parsingList(json, "title", "time");
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Map<String, String>>();
		}
	}

	/** 财经日历:date,significance,country,metricNames,before,forecast,publish */
	public static List<Map<String, String>> parsingCalendarData(String json) throws JSONException {
		return parsingList(json, "date", "significance", "country", "metricNames", "before", "forecast", "publish");
	}

	/** 分析师:name,title,id,info,type,namepic */
	public static List<Map<String, String>> parsingAnalystData(String json) throws JSONException {
		return parsingList(json, "name", "title", "id", "info", "type", "namepic");
	}

	private static List<Map<String, String>> parsingList(String json, String... keys) throws JSONException {
		// Throws JSONException when the reply is not an object or has no "list" array.
		return parsingArray(new JSONObject(json).getJSONArray("list"), keys);
	}

	/** 把数组中每个对象的给定字段取成Map,缺少的字段为"" */
	static List<Map<String, String>> parsingArray(JSONArray array, String... keys) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			for (String key : keys) {
				// optString gives "" for a missing field and the string form of a non-string one,
				// so the element {"title":"a"} read with title and time yields {title=a, time=}.
				map.put(key, object.optString(key));
			}
			list.add(map);
		}
		return list;
	}
}
