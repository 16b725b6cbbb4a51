/*
 * Logs a user in against the server and keeps the remember-password choice in the "u_info"
 * preferences. onCreate wires the views, uses both the intent extras and the saved flags to decide
 * whether to clear or prefill the fields, and calls login at once if the checkbox ends up ticked.
 * login checks the input and hashes the password, getSub posts it on a PostDataThread, and the
 * Handler built there reads the reply on the main thread, with getJson pulling out the result
 * code. A code of 0 marks the app as logged in and switches to MainActivity.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.MyApplication;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.thread.PostDataThread;
import com.meldavan.hu.financialtrader.util.MD5Util;
import com.meldavan.hu.financialtrader.util.Tools;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页面
 */

public class LoginAty extends Activity {
	private EditText userName, password;
	private CheckBox rememberpsd;
	private TextView register;
	private Button login;
	private String user, psd;
	/**
	 * Shared "u_info" store; MainActivity reads and writes the same file, including the "isLogin"
	 * flag set here after a successful login.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		sp = getSharedPreferences("u_info", MODE_PRIVATE);
		setView();
		Intent intent = this.getIntent();
		// Both extras have defaults, so a plain launch with no extras reads isFirst as true and
		// into_login as false, and the form is cleared.
		boolean isFirst = intent.getBooleanExtra("isFirst", true);
		boolean into_login = intent.getBooleanExtra("into_login", false);
		if ((sp.getBoolean("isFirst", true)) || isFirst) {
			userName.setText("");
			password.setText("");
			rememberpsd.setChecked(false);
		}

		// Prefill needs both the saved flag and the caller's extra; MainActivity's switch-account
		// path passes into_login false, so the form stays empty there.
		if ((sp.getBoolean("into_login", false)) && into_login) {
			userName.setText(sp.getString("user", ""));
			password.setText(sp.getString("psd", ""));
			rememberpsd.setChecked(true);

		}
		// 如果记住密码则自动登录
		if (rememberpsd.isChecked()) {
			user = userName.getText().toString().trim();
			psd = password.getText().toString().trim();
			login(user, psd, "自动登录中...");
		}

		// 登录事件
		login.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				user = userName.getText().toString().trim();
				psd = password.getText().toString().trim();
				login(user, psd, "登录中...");
			}
		});

		// 转成注册页面
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginAty.this, RegisterAty.class);
				startActivity(intent);
				finish();

			}
		});
		// 使用监听事件保存账号密码
		rememberpsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				user = userName.getText().toString().trim();
				psd = password.getText().toString().trim();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("user", user);
				// Unticking keeps the user name but blanks the stored password and clears
				// into_login, so the next start will not prefill or auto-login.
				editor.putString("psd", arg1 ? psd : "");
				editor.putBoolean("checked", arg1); // 是否已勾选
				editor.putBoolean("into_login", arg1); // 是否进入登陆界面
				editor.putBoolean("isFirst", false);
				editor.commit();
			}
		});
	}

	private void login(String user, String psd, String msg) {
		if (user.isEmpty()) {
			Toast.makeText(LoginAty.this, "用户名不能为空!", Toast.LENGTH_LONG).show();
		} else if (psd.isEmpty()) {
			Toast.makeText(LoginAty.this, "密码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			Tools.showProgressDialog(LoginAty.this, msg);
			// Each pass hashes the previous pass's hex string rather than the raw input, so the
			// server receives MD5(MD5(MD5(psd))); empty input never reaches this loop because of
			// the checks above.
			for (int i = 0; i < 3; i++) {
				// 加密后的密码
				/**
				 * 将用户在本地输入的密码首先进行3次单向MD5加密运算后得到一个字符串，
				 * 然后将该字符串通过网络传给服务器进行登录认证
				 * 
				 */
				psd = MD5Util.getStringMD5(psd);
			}
			getSub(user, psd);
		}
	}

	@SuppressLint("HandlerLeak")
	private void getSub(String user, String psd) {
		String url = AppConfig.HTTPURL + AppConfig.LOGIN_PARAM;
		ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
		accountlist.add(new BasicNameValuePair("username", user));
		accountlist.add(new BasicNameValuePair("pwd", psd));
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				Tools.closeProgressDialog(LoginAty.this);
				// A null or empty "data" string is treated as a network failure; the progress
				// dialog opened in login is closed first in every case.
				if ((result == null) || (result.isEmpty())) 
				{
					Toast.makeText(LoginAty.this,"登录失败,请检查网络或重试",Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Log.i("INFO", "msg:" + result);
					int code = getJson(result);
					if (code == 0) 
					{
						Toast.makeText(LoginAty.this, "登录成功!", Toast.LENGTH_LONG).show();
						MyApplication.instance.setLogin(true);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isLogin", true); // 是否已登录
						editor.commit();
						Intent intent = new Intent(LoginAty.this, MainActivity.class);
						startActivity(intent);
						finish();
					} 
					else if (code == 1) 
					{
						Toast.makeText(LoginAty.this, "用户名不存在或密码错误,请重试!", Toast.LENGTH_LONG).show();
					} 
					else if (code == 2)
					{
						Toast.makeText(LoginAty.this, "该用户已被锁定,无法登录!", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(LoginAty.this,"登录失败,请检查网络或重试",Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
		PostDataThread post = new PostDataThread(handler, LoginAty.this, url,accountlist);
		post.start();
	}

	protected int getJson(String json) {
		// Stays -1 when the text is not a JSON object or when "msg" is missing or not an integer,
		// since getInt throws JSONException in those cases.
		int b = -1;
		try {
			JSONObject jo = new JSONObject(json);
			b = jo.getInt("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 关联控件
	 */
	private void setView() {
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		rememberpsd = (CheckBox) findViewById(R.id.rememberpsd);
		register = (TextView) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);
	}

}
