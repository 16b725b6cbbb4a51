/*
 * Shows the home grid of feature entries and handles app-level actions from a popup menu: checking
 * for updates, quitting and switching accounts. onCreate pairs the item_name string array with a
 * fixed drawable list to build the grid, and a tap opens the activity matching the tapped label.
 * Updating runs in two steps through one shared Handler: UpdateUtil.getVersionInfo answers with
 * version JSON as MSG_SHOW_VERSION_INFO, and after the user confirms, loadApk has
 * UpdateUtil.getApk answer with the downloaded file path as MSG_INSTALL. The install prompt is
 * only fired once the downloaded archive carries this app's package name and signatures.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.MyApplication;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.MyGridViewAdapter;
import com.meldavan.hu.financialtrader.util.Tools;
import com.meldavan.hu.financialtrader.util.UpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/** 主页面 */
public class MainActivity extends Activity {

	/** 显示版本信息 */
	public static final int MSG_SHOW_VERSION_INFO = 1;

	/** 程序安装 */
	public static final int MSG_INSTALL = 2;

	/**
	 * One map per grid cell, with key "name" holding the label and key "img" holding a drawable
	 * id, fed to MyGridViewAdapter.
	 */
	private ArrayList<Map<String, Object>> list;
	private String[] names;
	private String url, version;

	private String apkUrl;
	private SharedPreferences sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp = getSharedPreferences("u_info", MODE_PRIVATE);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		ImageView switchover = (ImageView) findViewById(R.id.switchover_quit);
		switchover.setVisibility(View.VISIBLE);
		names = getResources().getStringArray(R.array.item_name);
		// The order must match R.array.item_name, since names[i] and images[i] are paired by index
		// and the click handler maps labels through the same index.
		int[] images = new int[] { R.drawable.market_centre, R.drawable.sse,
				R.drawable.news, R.drawable.strategy_centre,
				R.drawable.gold_analyst, R.drawable.ccs,
				R.drawable.applyforopening, R.drawable.study_heaven,
				R.drawable.about_us };
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", names[i]);
			map.put("img", images[i]);
			list.add(map);
		}
		MyGridViewAdapter adapter = new MyGridViewAdapter(MainActivity.this,
				list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped label is compared with names[0] to names[8] to pick the target; for
				// example the cell whose label equals names[2] opens InformationAndNewsAty.
				String name = list.get(position).get("name").toString();
				Intent intent;
				Class<?> clazz = null;
				if (name.equals(names[0])) {
					clazz = MarketCentreAty.class;
				} else if (name.equals(names[1])) {
					clazz = SSEWouldKnowAty.class;
				} else if (name.equals(names[2])) {
					clazz = InformationAndNewsAty.class;
				} else if (name.equals(names[3])) {
					clazz = StrategyCentreAty.class;
				} else if (name.equals(names[4])) {
					clazz = GoldAnalystAty.class;
				} else if (name.equals(names[5])) {
					clazz = ContactCustomerServiceAty.class;
				} else if (name.equals(names[6])) {
					clazz = ApplyForOpeningAty.class;
				} else if (name.equals(names[7])) {
					clazz = StudyHeavenAty.class;
				} else if (name.equals(names[8])) {
					clazz = AboutUsAty.class;
				}
				intent = new Intent(MainActivity.this, clazz);
				startActivity(intent);
			}
		});

	}

	/**
	 * 监听返回键,两秒内连按两次则退出程序
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Example: the first back press sets isExit and starts a 2000 ms timer; a second press
			// inside that window finishes and exits, otherwise the timer resets isExit to false.
			// The repeat-count check ignores auto-repeat from holding the key down.
			if (!isExit) {
				isExit = true;
				Toast.makeText(MainActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
						// Cancelling after the single run ends the Timer's background thread.
						timer.cancel();
					}
				}, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	/** 右键菜单点击事件 */
	@SuppressLint("NewApi")
	public void doClick(View view) {
		PopupMenu popup = new PopupMenu(MainActivity.this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.main, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				switch (arg0.getItemId()) {
				case R.id.update:
					// url and version are fields read later by handler; version is set after the
					// request starts, but the handler was created on the main thread and runs its
					// reply only after this callback returns, so version is filled in by then.
					url = AppConfig.HTTPURL + AppConfig.UPDATE_APP_PARAM;
					UpdateUtil updateBiz = new UpdateUtil();
					updateBiz.getVersionInfo(handler, url);
					Tools.showProgressDialog(MainActivity.this, "亲，正在联网获取最新版本信息");
					// 在这里要先获取版本号，然后联网获取最新的版本信息，进行比较后实现升级
					version = Tools.getLocalVersion(MainActivity.this);
					break;
				case R.id.quit:
					createDialog(); // 退出App
					break;
				case R.id.switchover:
					createDialogOk(); // 退出登录切换账号
					break;
				default:
					break;
				}
				return true;
			}
		});

		popup.show();
	}

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			Tools.closeProgressDialog(MainActivity.this);
			// Every message closes the progress dialog first, whichever of the two requests it
			// answers.
			switch (msg.what) {
			case MSG_SHOW_VERSION_INFO:
				String data = bundle.getString("data");
				if (data == null) {
					Toast.makeText(MainActivity.this, "亲，没有得到版本信息",
							Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(data);
					String versioninfo = json.getString("version");
					String urlversion = json.getString("url");
					// The "url" value is a path joined onto AppConfig.HTTPURL and kept in apkUrl
					// for the download.
					apkUrl = AppConfig.HTTPURL + urlversion;
					// Versions are compared as decimal numbers; for example server "1.3" against
					// local "1.2" gives 1.3 > 1.2 and opens updateDialog, while "1.2" against
					// "1.2" shows the already-latest toast.
					if (Double.parseDouble(versioninfo) <= Double
							.parseDouble(version)) {
						Toast.makeText(MainActivity.this, "当前已是最新版本,无需更新!",
								Toast.LENGTH_LONG).show();
					} else {
						updateDialog(apkUrl, versioninfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "亲，没有得到版本信息",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_INSTALL:
				// Here data is a local file path; a null or empty path means the download failed.
				data = bundle.getString(AppConfig.KEY_DATA);
				if (TextUtils.isEmpty(data)) {
					Toast.makeText(MainActivity.this, "亲，下载程序失败",
							Toast.LENGTH_LONG).show();
				} else {
					File apkFile = new File(data);
					// On a mismatch the same failure toast is shown and the break skips building
					// the install intent.
					if (!matchesInstalledSignature(apkFile)) {
						Toast.makeText(MainActivity.this, "亲，下载程序失败",
								Toast.LENGTH_LONG).show();
						break;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					MainActivity.this.startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Reads signatures from both the archive and the installed package through PackageManager.
	 * Returns false when the archive cannot be parsed, has no signatures or names a different
	 * package; otherwise Arrays.equals requires the same number of signatures, equal pairwise in
	 * the same order.
	 */
	private boolean matchesInstalledSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void createDialog() {
		new AlertDialog.Builder(this).setTitle("提示信息")
				.setIcon(R.drawable.alert_yellow).setMessage("你确定要退出吗?")
				.setPositiveButton("确定", listener) // 退出设置
				.setNegativeButton("取消", listener) // 取消设置
				.create().show();
	}

	/**
	 * Shared by both buttons of the quit dialog; which tells them apart.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				// Only this activity is finished here, unlike the double-back exit, which also
				// calls System.exit.
				finish();
				dialog.cancel();// 结束程序
				break;
			case Dialog.BUTTON_NEGATIVE:
				dialog.cancel(); // 让该对话框隐藏
				break;

			}
		}
	};

	protected void createDialogOk() {
		new AlertDialog.Builder(this).setTitle("提示信息")
				.setIcon(R.drawable.alert_yellow)
				.setMessage("您确定要退出此账号用其他账号登陆吗?")
				.setPositiveButton("确定", listener2) // 退出设置
				.setNegativeButton("取消", listener2) // 取消设置
				.create().show();
	}

	/**
	 * Switching accounts opens LoginAty with isFirst true and into_login false, so the login form
	 * is cleared and skips prefill and auto-login; the saved isLogin flag is set to false before
	 * this screen finishes.
	 */
	private DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				Intent intent = new Intent(MainActivity.this, LoginAty.class);
				intent.putExtra("isFirst", true);
				intent.putExtra("into_login", false);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isLogin", false); // 是否已登录
				editor.commit();
				startActivity(intent);
				finish();
				dialog.cancel();
				break;
			case Dialog.BUTTON_NEGATIVE:
				dialog.cancel(); // 让该对话框隐藏
				break;
			}
		}
	};

	/**
	 * url is final because the nested listeners use it only later, when the download is confirmed.
	 */
	private void updateDialog(final String url, String edition) {
		AlertDialog.Builder adDialog = new AlertDialog.Builder(MainActivity.this);
		adDialog.setMessage("最新版本号:" + edition);
		adDialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adDialog.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checks run in order: no connection shows a toast, a non-WiFi connection asks
				// before downloading, and WiFi downloads at once.
				if (!MyApplication.instance.isNetworkConnected()) {
					Toast.makeText(MainActivity.this, "网络未连接,请连接网络!", Toast.LENGTH_SHORT).show();
				} else if (MyApplication.instance.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("提示信息").setIcon(R.drawable.alert_yellow)
							.setMessage("当前非WIFI网络,下载会消耗流量,是否继续下载?")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loadApk(url);
									dialog.cancel();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
				} else {
					loadApk(url);
				}
			}
		});
		adDialog.show();
	}

	private void loadApk(String url) {
		// The dialog stays up until handler receives UpdateUtil's reply and closes it.
		Tools.showProgressDialog(this, "正在下载");
		UpdateUtil updateBiz = new UpdateUtil();
		Log.i("TAG", url);
		updateBiz.getApk(handler, url, MainActivity.this);

	}
}
