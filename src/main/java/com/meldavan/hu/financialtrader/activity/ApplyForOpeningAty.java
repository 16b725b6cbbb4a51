/*
 * Screen for applying to open an account. onCreate fetches the customer-service QQ number with a
 * GetDataThread and shows it. doClick dispatches the back button, the submit button and a tap on
 * the service number by view id. Submit trims the three fields, and getSub checks them before
 * posting them with a PostDataThread; that thread's handler closes the progress dialog and turns
 * the server's code into a message.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

/**
 * 申请开户
 *
 */

@SuppressWarnings("deprecation")
public class ApplyForOpeningAty extends Activity {

	// 获取开户客服QQ的地址
	private static final String OPEN_URL = AppConfig.HTTPURL + AppConfig.OPEN_PARAM;
	// 提交开户申请的地址
	private static final String APPLY_URL = AppConfig.HTTPURL + AppConfig.APPLY_PARAM;
	private TextView  titleName,servicesQQ;
	private ImageView logo,returnBt;
	private EditText nameEt,phoneEt,QQNumberEt;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_opening);
		setView();
		logo.setVisibility(View.GONE);
		titleName.setText(getResources().getString(R.string.apply_for_opening_title));
		returnBt.setVisibility(View.VISIBLE);
		Handler handler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Expects JSON with a "qq" field. If parsing fails, the number view keeps its
				// existing text.
				String result=msg.getData().getString("data");
				try {
					JSONObject object=new JSONObject(result);
					String qqNumber=object.getString("qq");
					servicesQQ.setText(qqNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		GetDataThread dataThread=new GetDataThread(handler, this, OPEN_URL);
		dataThread.start();
	}
/**
 * 点击事件集
 * @param view
 */
	public void doClick(View view){
		// Any view id not listed below is ignored.
		switch (view.getId()) {
		case R.id.return_button:
			ApplyForOpeningAty.this.finish();
			break;
		case R.id.opening_submit:
			String name=nameEt.getText().toString().trim();
			String phone=phoneEt.getText().toString().trim();
			String QQNumber=QQNumberEt.getText().toString().trim();
			getSub(name,phone,QQNumber);
			break;
		case R.id.opening_service_qq:
			String qq=servicesQQ.getText().toString();
			// Passes the displayed number to the Tencent SDK under APP_ID. Any nonzero return is
			// shown as a failure to open the conversation.
			Tencent tencent=Tencent.createInstance(AppConfig.APP_ID, this);
			int ret=tencent.startWPAConversation(this, qq, "");
			if (ret!=0) {
				Toast.makeText(getApplicationContext(), "打开对话页面失败!", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	private void setView(){
		logo = (ImageView)findViewById(R.id.app_logo);
		titleName = (TextView)findViewById(R.id.title_name);
		returnBt = (ImageView)findViewById(R.id.return_button);
		nameEt = (EditText)findViewById(R.id.opening_name);
		phoneEt = (EditText)findViewById(R.id.opening_phone);
		QQNumberEt = (EditText)findViewById(R.id.opening_QQ);
		servicesQQ = (TextView)findViewById(R.id.opening_service_qq);
	}
	/**
	 * 上传申请开户信息方法
	 * @param name
	 * @param phone
	 * @param qq
	 */
	@SuppressLint("NewApi")
	private void getSub(String name,String phone,String qq) {
		// Checks run in this order and stop at the first failure, each with its own toast: empty
		// name, empty phone, phone format, QQ format, then empty QQ. The empty-QQ check is reached
		// only after isQQNO has accepted the value.
		if (name.isEmpty()) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (phone.isEmpty()) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			} else {
				boolean isMobile=VerificationUtil.isMobileNO(phone);
				if (isMobile) {
					boolean isQQ=VerificationUtil.isQQNO(qq);
					if (isQQ) {
						if (qq.isEmpty()) {
							Toast.makeText(this, "QQ号不能为空", Toast.LENGTH_LONG).show();
						} else {
							// The dialog stays up until the reply handler closes it.
							Tools.showProgressDialog(this, "提交数据中...");
							ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
							accountlist.add(new BasicNameValuePair("name", name));
							accountlist.add(new BasicNameValuePair("phone", phone));
							accountlist.add(new BasicNameValuePair("qq", qq));
							Handler handler = new Handler(){
								@SuppressLint("HandlerLeak")
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									String result=msg.getData().getString("data");
									// Closed before the result is examined, so the dialog goes
									// away on every reply, including an empty one.
									Tools.closeProgressDialog(ApplyForOpeningAty.this);
									if (result.isEmpty()) {
										Toast.makeText(ApplyForOpeningAty.this, "没有获取到数据,请检查网络或重试",
												Toast.LENGTH_LONG).show();
									} else {
										Log.i("INFO", "msg:" + result);
										// Code 0 clears the form, 1 reports failure, and 2 reports
										// that the phone number is already registered. Any other
										// code shows no message.
										int code = getJson(result);
										if (code == 0) {
											Toast.makeText(ApplyForOpeningAty.this, "申请成功!",
													Toast.LENGTH_LONG).show();
											nameEt.setText("");
											phoneEt.setText("");
											QQNumberEt.setText("");
										} else {
											if (code == 1) {
												Toast.makeText(ApplyForOpeningAty.this, "申请失败!",
														Toast.LENGTH_LONG).show();
											} else {
												if (code == 2) {
													Toast.makeText(ApplyForOpeningAty.this, "您填写的手机号码已经登记过!",
															Toast.LENGTH_LONG).show();
												}
											}
										}
									}
								}
							};
							PostDataThread thread = new PostDataThread(handler, this, APPLY_URL,
									accountlist);
							thread.start();
						}
					}else {
						Toast.makeText(this, "QQ号格式错误", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * Returns the top-level "msg" integer. If parsing fails or the key is missing, it keeps the
	 * default of 1, which the caller shows as a failed application.
	 */
	protected int getJson(String result) {
		int msg = 1;
		try {
			JSONObject object = new JSONObject(result);
			msg = object.getInt("msg");
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		return msg;
	}
}
