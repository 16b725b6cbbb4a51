/*
 * Keeps the running Application in a static field and answers network queries through the system
 * ConnectivityManager; the field is set in onCreate, so it is null until the process has created
 * the application.
 */
package com.meldavan.hu.financialtrader;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 全局Application:保存实例,提供网络状态和登录状态
 */
public class MyApplication extends Application {
	public static MyApplication instance;
	private boolean login;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Null when no network is active; both public checks below rely on that.
	 */
	private NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/** 网络是否已连接 */
	public boolean isNetworkConnected() {
		NetworkInfo info = getNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前网络类型:1为WIFI(ConnectivityManager.TYPE_WIFI),无网络为-1 */
	public int getNetworkType() {
		NetworkInfo info = getNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
