/*
 * Collects a new user's name, phone, QQ number and password, checks them in a fixed order, and
 * posts them to the server's registration endpoint. The password is hashed before sending. The
 * same hashed value is reused for an automatic login right after a successful registration.
 * Replies come back through Handlers fed by PostDataThread, and getJson reads the msg code that
 * picks the outcome. A successful login marks the user as logged in both in MyApplication and in
 * the u_info preferences, then opens MainActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.MyApplication;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.thread.PostDataThread;
import com.meldavan.hu.financialtrader.util.MD5Util;
import com.meldavan.hu.financialtrader.util.Tools;
import com.meldavan.hu.financialtrader.util.VerificationUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAty extends Activity {
	private ImageView quit;
	private Button register;
	private EditText nameet, phoneet, QQNumberet, psdet, againPsdEt;
	/**
	 * Preferences file u_info; written only when the automatic login succeeds.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		sp = getSharedPreferences("u_info", MODE_PRIVATE);
		setView();
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to the login screen rather than only finishing this one.
				Intent intent = new Intent(RegisterAty.this, LoginAty.class);
				startActivity(intent);
				finish();
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String name = nameet.getText().toString().trim();
				String phone = phoneet.getText().toString().trim();
				String QQNumber = QQNumberet.getText().toString().trim();
				String password = psdet.getText().toString().trim();
				// All inputs are trimmed, so a field of only spaces counts as empty.
				String againPsd = againPsdEt.getText().toString().trim();
				// 校验通过后才提交注册
				checkParams(name, phone, QQNumber, password, againPsd);
			}

		});

	}

	@SuppressLint("NewApi")
	protected void checkParams(String name, String phone,
			String QQNumber, String password, String againPsd) {
		// Only the first failing rule shows a message; a later rule is checked only when every
		// earlier one passes. The QQ format rule runs before the QQ-empty rule, so an empty QQ
		// reaches isQQNO first.
		if (name.isEmpty())
			Toast.makeText(RegisterAty.this, "姓名不能为空", Toast.LENGTH_LONG).show();
		else if (phone.isEmpty())
			Toast.makeText(RegisterAty.this, "手机号码不能为空", Toast.LENGTH_LONG)
					.show();
		else if (!VerificationUtil.isMobileNO(phone)) {
			Toast.makeText(RegisterAty.this, "手机号码格式错误", Toast.LENGTH_LONG)
					.show();
		}
		else if (!VerificationUtil.isQQNO(QQNumber)) {
			Toast.makeText(RegisterAty.this, "QQ号格式为5位以上的纯数字,请检查修改", Toast.LENGTH_LONG).show();
		}else if (QQNumber.isEmpty())
			Toast.makeText(RegisterAty.this, "QQ号不能为空", Toast.LENGTH_LONG).show();
		else if (password.isEmpty())
			Toast.makeText(RegisterAty.this, "密码不能为空", Toast.LENGTH_LONG).show();
		else if (!againPsd.equals(password)) {
			Toast.makeText(RegisterAty.this, "两次输入的密码不一致,请重新输入", Toast.LENGTH_LONG).show();
		} else if (!VerificationUtil.isPsdNO(password)) {
			Toast.makeText(RegisterAty.this, "密码必须以字母开头,只能包含大小写字母数字和_,长度为6到16位!",Toast.LENGTH_LONG).show();
		} else {
			getSub(name, phone, QQNumber, password);
		}
	}

	@SuppressLint("HandlerLeak")
	protected void getSub(final String name, final String phone,
			final String QQNumber, String password) {
		String url = "http://www.trader-server.example/index.php?s=Userinfo&a=runRegis";
		// 拼接要传递给服务器的数据，加密处理
		ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
		// Applies MD5 three times in sequence, each round hashing the previous round's output
		// string; only this result is sent to the server.
		for (int i = 0; i < 3; i++) {
			password = MD5Util.getStringMD5(password);
		}
	   	accountlist.add(new BasicNameValuePair("username", name));
		accountlist.add(new BasicNameValuePair("phone", phone));
		accountlist.add(new BasicNameValuePair("qq", QQNumber));
		accountlist.add(new BasicNameValuePair("pwd", password));
		// The automatic login sends this same triple-hashed value, with the phone number as the
		// username.
		final String psd = password;
		Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				// Empty data is treated as a network or server failure; nothing is retried.
				if (result.isEmpty()) {
					Toast.makeText(RegisterAty.this, "注册失败,请检查网络或重试", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("INFO", "msg:" + result);
					int code = getJson(result);
					if (code == 0) {
						// The progress dialog stays up until the login reply arrives, where
						// closeProgressDialog runs first whatever the outcome.
						Tools.showProgressDialog(RegisterAty.this,"注册成功,正在自动登录中...");
						ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
						accountlist.add(new BasicNameValuePair("username", phone));
						accountlist.add(new BasicNameValuePair("pwd", psd));
						Handler handler = new Handler() {

							public void handleMessage(Message msg) {
								String result = msg.getData()
										.getString("data");
								Tools.closeProgressDialog(RegisterAty.this);
								try {
									// A reply that is not JSON or lacks msg lands in the catch and
									// is shown as a failed automatic login.
									JSONObject jo = new JSONObject(result);
									int what = jo.getInt("msg");
									if (what == 0) {
										Toast.makeText(RegisterAty.this, "登录成功!", Toast.LENGTH_SHORT)
												.show();
										// Login state is set in memory and also committed as
										// isLogin in u_info, so it persists beyond this process.
										MyApplication.instance.setLogin(true);
										SharedPreferences.Editor editor = sp.edit();
										editor.putBoolean("isLogin",true);
										editor.commit();
										Intent intent=new Intent(RegisterAty.this,MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(RegisterAty.this, "注册成功,自动登录失败,请返回登录", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(RegisterAty.this, "注册成功,自动登录失败,请返回登录", Toast.LENGTH_LONG).show();
								}

							}
						};
						String url = "http://www.trader-server.example/index.php?s=Userinfo&a=login";
						PostDataThread pdt2 = new PostDataThread(handler,
								RegisterAty.this, url, accountlist);
						pdt2.start();
					} else if (code == 1) {
						Toast.makeText(RegisterAty.this, "注册失败!", Toast.LENGTH_LONG)
								.show();
					} else if (code == 2) {
						Toast.makeText(RegisterAty.this, "用户名已存在", Toast.LENGTH_LONG).show();
					} else if (code == 3) {
						Toast.makeText(RegisterAty.this, "该手机号码已登记过!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		PostDataThread pdt = new PostDataThread(handler, this, url,
				accountlist);
		pdt.start();

	}

	protected int getJson(String result) {
		// Starts at 1, so a reply that cannot be parsed is reported as a plain registration
		// failure.
		int msg = 1;
		// 返回0代表成功,1失败,2用户名已存在,3该手机已登记过
		try {
			JSONObject jo = new JSONObject(result);
			msg = jo.getInt("msg");
 		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	private void setView() {
		quit = (ImageView) findViewById(R.id.quit);
		nameet = (EditText) findViewById(R.id.editName);
		phoneet = (EditText) findViewById(R.id.editPhone);
		QQNumberet = (EditText) findViewById(R.id.editQQ);
		register = (Button) findViewById(R.id.register);
		psdet = (EditText) findViewById(R.id.editpsd);
		againPsdEt = (EditText) findViewById(R.id.edit_again_psd);

	}

}
