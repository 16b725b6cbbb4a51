/*
 * Builds a URL-encoded form body from the pairs and stores it in form, so the inherited run sends
 * a POST instead of a GET.
 */
package com.meldavan.hu.financialtrader.thread;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 以UTF-8表单POST参数的线程,响应同GetDataThread
 */
public class PostDataThread extends GetDataThread {

	public PostDataThread(Handler handler, Context context, String url, ArrayList<BasicNameValuePair> params) {
		super(handler, context, url);
		StringBuilder sb = new StringBuilder();
		try {
			// E.g. (a, "x y") and (b, "1") give "a=x+y&b=1"; an empty list gives "", which still
			// makes a POST.
			for (BasicNameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		form = sb.toString();
	}
}
