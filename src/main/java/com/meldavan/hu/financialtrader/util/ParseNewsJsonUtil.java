/*
 * Parses the news-home reply once in the constructor and lets each getter pull one array's fields
 * through DataUtil.parsingArray; a getter throws JSONException when its array is absent, and
 * missing fields come back as "".
 */
package com.meldavan.hu.financialtrader.util;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析资讯首页数据:{"classify":[分类栏目],"power":[轮播图]}
 */
public class ParseNewsJsonUtil {
	private JSONObject json;

	public ParseNewsJsonUtil(String result) throws JSONException {
		json = new JSONObject(result);
	}

	/** 分类栏目:title,url */
	public List<Map<String, String>> getClassify() throws JSONException {
		return DataUtil.parsingArray(json.getJSONArray("classify"), "title", "url");
	}

	/** 轮播图:id,title,url,pic */
	public List<Map<String, String>> getPower() throws JSONException {
		return DataUtil.parsingArray(json.getJSONArray("power"), "id", "title", "url", "pic");
	}
}
