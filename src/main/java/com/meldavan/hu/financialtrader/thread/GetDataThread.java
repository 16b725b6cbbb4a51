/*
 * A worker thread that fetches its URL through Request.getString and posts the body to the
 * handler's thread in a Bundle under "data"; with form left null the request is a GET.
 */
package com.meldavan.hu.financialtrader.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldavan.hu.financialtrader.util.Request;

/**
 * 请求地址的线程:把响应文本放在Bundle的"data"中发给handler,失败时为""
 */
public class GetDataThread extends Thread {
	private Handler handler;
	private String url;
	/** POST表单,GET时为null */
	protected String form;

	public GetDataThread(Handler handler, Context context, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("data", Request.getString(url, form));
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
