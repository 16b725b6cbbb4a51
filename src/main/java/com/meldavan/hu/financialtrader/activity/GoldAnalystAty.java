/*
 * Lets the user book an analyst by submitting a name, phone and QQ number, shows the analyst's
 * online QQ, and opens either a QQ chat or a profile screen. On create, a GetDataThread fetches
 * JSON whose qq value becomes the online button's text. Tapping that button reads the text back as
 * the chat target, so the target is whatever the fetch last stored there, or the layout's text if
 * the fetch failed. Submit validates the three fields, then getSub posts them with a
 * PostDataThread behind a progress dialog. Its handler turns the reply's msg code, read through
 * getJson, into a toast.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.thread.PostDataThread;
import com.meldavan.hu.financialtrader.util.Tools;
import com.meldavan.hu.financialtrader.util.VerificationUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldAnalystAty extends Activity {
	private ImageView logo, returnbt, details, submit;
	private TextView titlenametv;
	private EditText nameet, phoneet, QQNumberet;
	private Button online;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_analyst);
		setView();
		titlenametv.setText(getResources().getString(
				R.string.gold_analyst_title));
		logo.setVisibility(View.GONE);
		returnbt.setVisibility(View.VISIBLE);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoldAnalystAty.this.finish();
			}
		});
		// Created in onCreate on the main thread, so it may set the button text. A missing qq key
		// or a malformed reply is only logged, and the button keeps its previous text.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				Log.i("TAG", "数据result:" + result);
				try {
					String qqNumber = new JSONObject(result).getString("qq");
					online.setText(qqNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		new GetDataThread(handler, this,
				"http://www.trader-api.example/index.php?s=Apiinfo&a=zxzxb").start();

		details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoldAnalystAty.this,
						AnalystProfileAty.class);
				startActivity(intent);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				String name = nameet.getText().toString().trim();
				String phone = phoneet.getText().toString().trim();
				String QQNumber = QQNumberet.getText().toString().trim();
				// The checks run in this order, and the first one that fails shows its toast and
				// returns. So at most one message appears per tap, and getSub is reached only when
				// every check passes.
				if (name.isEmpty()) {
					Toast.makeText(GoldAnalystAty.this, "姓名不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (phone.isEmpty()) {
					Toast.makeText(GoldAnalystAty.this, "手机号码不能为空",
							Toast.LENGTH_LONG).show();
					return;
				} else if (!VerificationUtil.isMobileNO(phone)) {
					Toast.makeText(GoldAnalystAty.this, "手机号码格式错误",
							Toast.LENGTH_LONG).show();
					return;
				} else if (!VerificationUtil.isQQNO(QQNumber)) {
					Toast.makeText(GoldAnalystAty.this, "QQ号格式错误",
							Toast.LENGTH_LONG).show();
					return;
				} else if (QQNumber.isEmpty()) {
					Toast.makeText(GoldAnalystAty.this, "QQ号不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				getSub(name, phone, QQNumber);
			}
		});
		online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own text holds the QQ number that the fetch handler stored above.
				String qq = online.getText().toString().trim();
				Tencent mtencent = Tencent.createInstance(AppConfig.APP_ID,
						GoldAnalystAty.this);
				int ret = mtencent.startWPAConversation(GoldAnalystAty.this, qq,
						"");
				switch (ret) {
				case 0:
					break;
				default:
					Toast.makeText(GoldAnalystAty.this.getApplicationContext(),
							"打开对话界面失败!", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	/**
	 * Shows the progress dialog before posting. The post handler closes it as its first step, so
	 * the dialog is dismissed whatever the outcome, including an empty reply.
	 */
	private void getSub(String name, String phone, String QQNumber) {
		Tools.showProgressDialog(this, "资料提交中...");
		String url = "http://www.trader-api.example/index.php?s=Apiinfo&a=order_analyst";
		// The form values are sent as the parameters name, phone and qq.
		ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
		accountlist.add(new BasicNameValuePair("name", name));
		accountlist.add(new BasicNameValuePair("phone", phone));
		accountlist.add(new BasicNameValuePair("qq", QQNumber));
		Handler handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				Tools.closeProgressDialog(GoldAnalystAty.this);
				if (result.isEmpty()) {
					Toast.makeText(GoldAnalystAty.this, "没有获取到数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("INFO", "msg:" + result);
				// getJson yields 1 when msg is missing or the reply is not JSON, so such replies
				// are reported as a failed application.
				int code = getJson(result);
				// Code 0 means success and clears the form for a new entry, 1 means failure, and 2
				// means the phone number is already registered. Any other code shows no toast.
				if (code == 0) {
					Toast.makeText(GoldAnalystAty.this, "申请成功!",
							Toast.LENGTH_LONG).show();
					// 提交成功后更新界面
					nameet.setText("");
					phoneet.setText("");
					QQNumberet.setText("");
				} else if (code == 1) {
					Toast.makeText(GoldAnalystAty.this, "申请失败!",
							Toast.LENGTH_LONG).show();
				} else if (code == 2) {
					Toast.makeText(GoldAnalystAty.this, "您填写的手机号码已经登记过!",
							Toast.LENGTH_LONG).show();
				}
			}

		};
		new PostDataThread(handler, this, url, accountlist).start();
	}

	/**
	 * Reads the top-level integer msg from the reply and returns 1 on any JSONException. For
	 * example, {"msg":2} gives 2 and plain text gives 1.
	 */
	protected int getJson(String result) {
		int msg = 1;
		try {
			msg = new JSONObject(result).getInt("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	private void setView() {
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		details = (ImageView) findViewById(R.id.gold_details);
		nameet = (EditText) findViewById(R.id.analyst_name);
		phoneet = (EditText) findViewById(R.id.analyst_phone);
		QQNumberet = (EditText) findViewById(R.id.analyst_QQ);
		submit = (ImageView) findViewById(R.id.analyst_submit);
		online = (Button) findViewById(R.id.contact_online);
	}
}
