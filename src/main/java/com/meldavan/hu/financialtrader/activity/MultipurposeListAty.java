/*
 * Shows a paged list fetched from the URL passed in the launching Intent, with a title bar and a
 * back button that closes the screen. onCreate starts a GetDataThread whose handler parses the
 * first reply, binds the adapter to the shared list field, and installs the load-more and click
 * listeners. It then hands the first page to loadData. Each further page is requested when the
 * AutoListView asks for more, using ids and the page counter. loadData waits 700 ms and posts rows
 * to handler2, which appends them to list and refreshes the adapter; page and total are shared by
 * all these steps.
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

public class MultipurposeListAty extends Activity {
	private ImageView logo;
	private TextView titlenametv;
	private ImageView returnbt;
	private AutoListView listView;
	/**
	 * Backing rows for the adapter. It is created empty when the first reply arrives and only
	 * grown by handler2, so the adapter and the click handler see the same instance.
	 */
	private List<Map<String, String>> list;
	protected Map<String, Integer> map;
	/**
	 * Last page number reported by the server. onLoad increments it before fetching, and the page
	 * handler steps it back when a fetch fails.
	 */
	private int page = 1;
	/**
	 * Page count reported by the server; onLoad only fetches while page stays at or below it.
	 */
	private int total = 1;
	private ListAdapter adapter;
	/** 传过来的id(分类) **/
	private String ids;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multipurpose_list_layout);
		setView();
		logo.setVisibility(View.GONE);
		returnbt.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching Intent has to carry the title,
		// url and id extras.
		final String title = intent.getExtras().getString("title");
		String url = intent.getExtras().getString("url");
		ids = intent.getExtras().getString("id");
		Log.i("INFO", "1");
		titlenametv.setText(title);
	
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = msg.getData().getString("data");
				// An empty data string is taken as a failed fetch, and the adapter and listeners
				// are then never set up.
				if (result.isEmpty()) {
					Toast.makeText(MultipurposeListAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("TAG", "result" + result);
					list = new ArrayList<Map<String, String>>();
					try {
						List<Map<String, String>> lists = DataUtil.parsingData(result);
						map = DataUtil.parsingDataPage(result);
						page = map.get("page");
						total = map.get("total");
						Log.i("TAG", "page:" + page + "total:" + total);
						// The adapter is bound to the still-empty list; the parsed rows only reach
						// it after loadData's delay, through handler2.
						adapter = new ListAdapter(MultipurposeListAty.this, list);
					Log.i("INFO", "2");
						listView.setAdapter(adapter);
						listView.setOnLoadListener(new AutoListView.OnLoadListener() {
							@Override
							public void onLoad() {
								// Advances to the next page before building its URL, e.g. after
								// page 1 of total 3 it requests p=2.
								page++;
								String url = "http://www.trader-server.example/index.php?s=Apiinfo&a=method&id=" + ids
										+ "&p=" + page;
								Log.i("TAG", "url:" + url);
								if (page <= total) {
									Log.i("INFO", "page:" + page);
									Log.i("INFO", "4");
								Handler pageHandler = new Handler() {
										public void handleMessage(Message msg) {
											String result = msg.getData().getString("data");
											if (result.isEmpty()) {
												Toast.makeText(MultipurposeListAty.this, "没有获取到数据",
														Toast.LENGTH_SHORT).show();
												// Undoes the increment so the same page is requested
												// on the next load, and ends the list's loading
												// state.
												page--;
												listView.onLoadComplete();
											} else {
												try {
													List<Map<String, String>> lists = DataUtil
															.parsingData(result);
													map = DataUtil.parsingDataPage(result);
													// The server's page number replaces the local
													// counter, keeping it in step with what was actually
													// returned.
													page = map.get("page");
													total = map.get("total");
													Log.i("TAG", "page:" + page + "total:" + total);
													Log.i("INFO", "5");
													loadData(1, lists);
													super.handleMessage(msg);
												} catch (JSONException e) {
													e.printStackTrace();
													page--;
													listView.onLoadComplete();
												}
											}
										}
									};
									new GetDataThread(pageHandler, MultipurposeListAty.this, url).start();
								}
							}
						});
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Log.i("TAG", "点击的item的位置" + position);
								// A position equal to list.size() lies past the data rows and
								// opens nothing.
								if (position != list.size()) {
									String ids = list.get(position).get("id");
									String title = list.get(position).get("title");
									Intent intent = new Intent(MultipurposeListAty.this, WebAty.class);
									intent.putExtra("id", ids);
									intent.putExtra("title", title);
									intent.putExtra("url",
											AppConfig.STRATEGY_CLASSIFY_DETAILS_PARAM + "&id=" + ids);
									startActivity(intent);
								}
							}
						});
						// Schedules the first page's rows to be appended through handler2.
						initData(lists);
						Log.i("INFO", "3");
						super.handleMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MultipurposeListAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		new GetDataThread(handler, MultipurposeListAty.this, url).start();
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// msg.obj carries the rows given to loadData; only what == 1 is acted on.
			List<Map<String, String>> lists = (List<Map<String, String>>) msg.obj;
			if (msg.what == 1) {
				Log.i("INFO", "7");
				listView.onLoadComplete();
				list.addAll(lists);
				// On the last page a full batch of 10 is reported to the list as 9. For example,
				// page 3 of total 3 returning 10 rows gives setResultSize(9); any other batch
				// reports its real size.
				if ((page == total && lists.size() == 10))
					listView.setResultSize(9);
				else
					listView.setResultSize(lists.size());
				adapter.notifyDataSetChanged();
				Log.i("INFO", "adapter更新数据成功");
				Toast.makeText(getApplicationContext(), "数据添加完成", Toast.LENGTH_SHORT).show();
				Log.i("INFO", "8");
			}
		}
	};

	/**
	 * Delivers rows to handler2 from a background thread after a 700 ms pause, so the list update
	 * runs on the main thread where handler2 was created. An interrupted sleep only shortens the
	 * wait; the rows are still sent.
	 */
	private void loadData(final int what, List<Map<String, String>> lists) {
		// 稍作延迟后把数据交给handler2更新列表
		new Thread(new Runnable() {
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

	private void initData(List<Map<String, String>> lists) {
		loadData(1, lists);
	}

	private void setView() {
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		listView = (AutoListView) findViewById(R.id.listView);
	}

}
