/*
 * Shows a list of customer-service contacts fetched from the server, and opens a QQ chat with the
 * contact the user taps. onCreate binds the views through setView, sets up the title bar, then
 * starts a GetDataThread with a Handler that reads the reply. The handler parses the JSON, stores
 * the entries in the list field and attaches the adapter and the item-click listener. The click
 * listener reads the same list field, so a tapped position maps directly to a parsed entry.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.ListAdapter;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCustomerServiceAty extends Activity {
	private ImageView logo, returnbt;
	private List<Map<String, String>> list;
	private ListView listView;
	private TextView titlenametv;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multipurpose_list_noload_layout);
		setView();
		final String url = "http://www.trader-api.example/index.php?s=Apiinfo&a=kefu";
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.service_title));
		returnbt.setVisibility(View.VISIBLE);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactCustomerServiceAty.this.finish();
			}
		});
		// Created in onCreate on the main thread, so handleMessage runs there and may update
		// views. The reply string is read from the message bundle under the key data.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				if (result.isEmpty()) {
					Toast.makeText(ContactCustomerServiceAty.this, "没有获取到数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("TAG", "客服中心:" + result);
				// Starts at 1, so a JSON parse failure leaves it at 1 and the handler returns
				// below without building the list. Only a nested msg.msg value other than 1 lets
				// the contacts be shown.
				int msgtag=1;
				try {
					msgtag=new JSONObject(result).getJSONObject("msg").getInt("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ContactCustomerServiceAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
				
				if (msgtag==1) {
					return;
				}
				list = DataUtil.parsingServiceData(result);
				ListAdapter adapter = new ListAdapter(
						ContactCustomerServiceAty.this, list,
						ContactCustomerServiceAty.class);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The title field of each parsed entry is used as the QQ number passed to
						// the chat call.
						String qq = list.get(position).get("title");
						Tencent tencent = Tencent.createInstance(
								AppConfig.APP_ID, ContactCustomerServiceAty.this);
						int ret = tencent.startWPAConversation(
								ContactCustomerServiceAty.this, qq, "");
						// A return code of 0 means the chat screen opened. Any other code only
						// shows a failure toast.
						switch (ret) {
						case 0:
							break;
						default:
							Toast.makeText(
									ContactCustomerServiceAty.this
											.getApplicationContext(),
									"打开对话界面失败!", Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
			}
		};
		new GetDataThread(handler, this, url).start();
	}

	private void setView() {
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		listView = (ListView) findViewById(R.id.listView);
	}

}
