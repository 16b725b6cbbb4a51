package com.meldavan.hu.financialtrader.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 进度对话框和版本号工具
 */
public class Tools {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog(context);
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void closeProgressDialog(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/** 获取已安装的版本名(versionName) */
	public static String getLocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
