/*
 * Shows study items from the study endpoint as a paged list. onCreate starts a GetDataThread for
 * page one. Its main-thread handler reads the msg flag and the page and total values, builds an
 * adapter over the empty list field, sets the load-more and click listeners, and then passes page
 * one to initData. onLoad fetches each later page with its own handler. loadData waits 700 ms on a
 * background thread and posts the rows to handler2, which appends them to list and refreshes the
 * adapter.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.ListAdapter;
import com.meldavan.hu.financialtrader.myview.AutoListView;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyHeavenAty extends Activity{
	private ImageView logo;
	private TextView titlenametv;
	private ImageView returnbt;
	
	
	private AutoListView listView;
	private Map<String,Integer> map;
	/**
	 * Boxed and null until the first page is parsed; onLoad and handler2 can only run after the
	 * first handler has set both.
	 */
	private Integer page,total;
	private List<Map<String, String>> list;
	private ListAdapter adapter;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = msg.getData().getString("data");
				// An empty response shows a toast and nothing else; no listeners are set, so the
				// list never loads more pages.
				if (result.isEmpty()) {
					Toast.makeText(StudyHeavenAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				} else {
					list = new ArrayList<Map<String, String>>();
					Log.i("TAG", "result:" + result);
					try {
						JSONObject obj = new JSONObject(result);
						JSONObject msgObject = obj.getJSONObject("msg");
						int msgValue = msgObject.getInt("msg");
						// A msg value of 1 means no study items; a toast is shown, and no adapter
						// or listeners are set.
						if (msgValue == 1) {
							Toast.makeText(StudyHeavenAty.this, "暂无数据", Toast.LENGTH_SHORT).show();
						} else {
							listView = (AutoListView) findViewById(R.id.listView);
							List<Map<String, String>> lists = DataUtil.parsingData(result);

							map = DataUtil.parsingDataPage(result);
							page = map.get("page");
							total = map.get("total");
							Log.i("TAG", "page:" + String.valueOf(page) + "total:" + String.valueOf(total));
							
							// list is still empty here; page one's rows are in lists and reach
							// list only through initData and handler2.
							Log.i("TAG", "list:"+list.toString());
							
							adapter = new ListAdapter(StudyHeavenAty.this, list);
							listView.setAdapter(adapter);
							listView.setOnLoadListener(new AutoListView.OnLoadListener() {
								
								@Override
								public void onLoad() {
									// The counter advances before the page<=total check, so a
									// scroll past the last page sends no request but still raises
									// page; e.g. with total 2 and page 2, page becomes 3.
									page = page + 1;
									String url="http://www.finance-app.example/index.php?s=Apiinfo&a=study"+"&p="+page;
									Log.i("TAG", "url:"+url);
									if (page <= total) {
										Log.i("INFO", "page:" + String.valueOf(page));
										Log.i("INFO", "4");
										@SuppressLint("HandlerLeak")
										Handler pageHandler = new Handler() {
											public void handleMessage(Message msg) {
												String data = msg.getData().getString("data");
												// Takes the counter back after an empty reply so the
												// next scroll requests the same page, and tells the
												// list the load has ended.
												if (data.isEmpty()) {
													Toast.makeText(StudyHeavenAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
													page = page - 1;
													listView.onLoadComplete();
												} else {
													try {
														List<Map<String, String>> lists = DataUtil.parsingData(data);
														map = DataUtil.parsingDataPage(data);
														// The server's page and total replace the locally
														// advanced values before the rows are handed to
														// loadData.
														page = map.get("page");
														total = map.get("total");
														Log.i("TAG", "page:" + String.valueOf(page) + "total:" + String.valueOf(total));

														Log.i("INFO", "5");
														loadData(1, lists);
														super.handleMessage(msg);
													} catch (JSONException e) {
														e.printStackTrace();
														page = page - 1;
														listView.onLoadComplete();
													}
												}
											};
										};
										GetDataThread byThread = new GetDataThread(pageHandler, StudyHeavenAty.this, url);
										byThread.start();
									}
								}
							});
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
									// Position list.size() is one past the last data row and is
									// ignored; e.g. with 10 rows loaded, only positions 0 to 9
									// open WebAty.
									if (position != list.size()) {
										String rowUrl = list.get(position).get("url");
										Log.i("TAG", "传过来的url:" + rowUrl);
										String id = list.get(position).get("id");
										String title = list.get(position).get("title");
										Intent intent = new Intent(StudyHeavenAty.this, WebAty.class);
										intent.putExtra("id", id);
										intent.putExtra("title", title);
										String url;
										Log.i("TAG", "配的URL:index.php?s=Apiinfo&a=study_contenta&id=" + id);
										// The detail url is built from
										// AppConfig.STUDY_CONTENT_PARAM and the row id, and the
										// row's own url is only logged; e.g. id 42 gives the
										// constant followed by "&id=42".
										url = AppConfig.STUDY_CONTENT_PARAM + "&id=" + id;
										intent.putExtra("url", url);
										startActivity(intent);
									}

								}
							});
							initData(lists);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		GetDataThread thread = new GetDataThread(handler, StudyHeavenAty.this, "http://www.finance-app.example/index.php?s=Apiinfo&a=study");
		thread.start();
		
		setContentView(R.layout.multipurpose_list_layout);
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.study_title));
		returnbt.setVisibility(View.VISIBLE);
		
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StudyHeavenAty.this.finish();
			}
		});
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			List<Map<String, String>> lists = (List<Map<String, String>>) msg.obj;
			switch (msg.what) {
			case 1:
				Log.i("INFO", "7");
				listView.onLoadComplete();
				list.addAll(lists);
				// On the last page with a full ten rows, 9 is passed instead of 10; e.g. page 4 of
				// total 4 with 10 rows gives 9, and any other case passes the real count.
				if (page == total && lists.size() == 10) {
					listView.setResultSize(9);
				} else {
					listView.setResultSize(lists.size());
				}

				adapter.notifyDataSetChanged();
				Log.i("INFO", "adapter更新数据成功");
				Toast.makeText(getApplicationContext(), "数据添加完成", Toast.LENGTH_SHORT).show();
				Log.i("INFO", "8");
			}
		};
	};

	/**
	 * Sleeps 700 ms on a new thread, then sends what and the rows to handler2, so the list change
	 * and adapter refresh happen on the main thread; an interrupted sleep is only logged.
	 */
	private void loadData(final int what, final List<Map<String, String>> lists) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler2.obtainMessage();
				Log.i("INFO", "6");
				msg.what = what;
				msg.obj = lists;
				handler2.sendMessage(msg);
			}
		}).start();
	}

	private void initData(final List<Map<String, String>> lists) {
		loadData(1, lists);
	}
	
	
	
	
	private void setView(){
		logo=(ImageView) findViewById(R.id.app_logo);
		titlenametv=(TextView) findViewById(R.id.title_name);
		returnbt=(ImageView) findViewById(R.id.return_button);
		listView=(AutoListView) findViewById(R.id.listView);
	}
}
