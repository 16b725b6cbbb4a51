/*
 * Tracks one progress dialog per Context in a static WeakHashMap so a screen can close the dialog
 * it opened, and reads the app's version name.
 */
package com.meldavan.hu.financialtrader.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 进度对话框和版本号工具
 */
public class Tools {
	/** 每个页面(Context)正在显示的进度对话框 */
	private static Map<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

	public static void showProgressDialog(Context context, String msg) {
		// Closing first keeps at most one dialog per Context; otherwise the older one would stay
		// on screen with no entry left to close it.
		closeProgressDialog(context);
		dialogs.put(context, ProgressDialog.show(context, null, msg));
	}

	public static void closeProgressDialog(Context context) {
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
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
