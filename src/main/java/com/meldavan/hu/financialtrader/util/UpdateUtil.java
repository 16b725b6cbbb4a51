/*
 * Each method starts its own thread, does blocking network work through Request, and reports back
 * by a message sent to the given handler with a MainActivity code and one string in the Bundle.
 */
package com.meldavan.hu.financialtrader.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 版本更新:获取版本信息,下载安装包
 */
public class UpdateUtil {

	/** 获取版本信息,以MSG_SHOW_VERSION_INFO发送,"data"为响应文本,失败为null */
	public void getVersionInfo(final Handler handler, final String url) {
		new Thread() {
			@Override
			public void run() {
				String data = Request.getString(url, null);
				// Request.getString signals failure with "", which is turned into null for the
				// receiver.
				send(handler, MainActivity.MSG_SHOW_VERSION_INFO, "data", data.isEmpty() ? null : data);
			}
		}.start();
	}

	/** 下载安装包到AppConfig.APK_PATH,以MSG_INSTALL发送文件路径,失败为"" */
	public void getApk(final Handler handler, final String url, Context context) {
		new Thread() {
			@Override
			public void run() {
				String path = "";
				InputStream in = Request.getInputStream(url);
				if (in != null) {
					try {
						File dir = new File(AppConfig.APK_PATH);
						dir.mkdirs();
						// The file is named after the text past the URL's last '/', e.g.
						// "dl/trader.apk" gives "trader.apk".
						File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
						// copy closes the file stream, so the file is complete before its path is
						// reported.
						Request.copy(in, new FileOutputStream(file));
						path = file.getPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				send(handler, MainActivity.MSG_INSTALL, AppConfig.KEY_DATA, path);
			}
		}.start();
	}

	private void send(Handler handler, int what, String key, String value) {
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
