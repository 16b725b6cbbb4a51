/*
 * Shows a paged news list from the server path set by setData. onCreateView starts a GET, and the
 * first reply either shows the hint or sets up an empty adapter, a load-more listener and an item
 * click listener before handing the first page's rows to loadData. loadData waits 700 ms on a
 * background thread and posts the rows to handler2, which appends them to list and refreshes the
 * adapter. Scrolling to the end asks for page+1 while it stays within total, and each page reply
 * takes the same loadData path. All these callbacks share page, total and list.
 */
package com.meldavan.hu.financialtrader.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.activity.WebAty;
import com.meldavan.hu.financialtrader.adapter.ListAdapter;
import com.meldavan.hu.financialtrader.myview.AutoListView;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯的fragment
 *
 */
public class NewsFragment extends Fragment {
	private TextView hint;
	private Map<String, Integer> map;
	private List<Map<String,String>> list;
	/**
	 * Both come from the last parsed reply; page counts up towards total and stops further
	 * requests once it passes it.
	 */
	private Integer page, total;
	private String url;
	private ListAdapter adapter;
	private AutoListView listView;
	
	public void setData(String url) {
		this.url = url;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, null);
		listView = (AutoListView)view.findViewById(R.id.news_listView);
		hint = (TextView) view.findViewById(R.id.hint_text);
		// The url fragment from setData is appended to the server address, so setData must be
		// called before the view is created.
		GetDataThread thread = new GetDataThread(handler, getActivity(), "http://www.server.example/"+url);
		thread.start();
		return view;
    }

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("data");
			Log.i("TAG", "新闻资讯:" + result);
			// list backs the adapter and starts empty; only handler2 fills it, so the first rows
			// appear about 700 ms after this reply.
			list = new ArrayList<Map<String, String>>();
			try {
				JSONObject msgObject = new JSONObject(result).getJSONObject("msg");
				int msgInfo = msgObject.getInt("msg");
				if (msgInfo == 1) {
					hint.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					hint.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					List<Map<String, String>> lists = DataUtil.parsingData(result);
					map = DataUtil.parsingDataPage(result);
					page = map.get("page");
					total = map.get("total");
					adapter = new ListAdapter(getActivity(), list);
					listView.setAdapter(adapter);
					listView.setOnLoadListener(new AutoListView.OnLoadListener() {
						@Override
						public void onLoad() {
							// page is raised before the bound check: page 2 of 3 becomes 3 and
							// requests &p=3, while page 3 of 3 becomes 4 and sends nothing.
							page += 1;
							final String urls = "http://www.server.example/" + url + "&p="+ String.valueOf(page);
							if (page <= total) {
								Log.i("INFO", "page:" + String.valueOf(page));
								Handler pageHandler = new Handler() {
									public void handleMessage(Message msg) {
										String result = msg.getData().getString("data");
										// An empty or unreadable reply shows a toast and steps page
										// back, so the next scroll asks for that page again.
										if (result.isEmpty()) {
											Toast.makeText(getActivity(), "没有获取到数据", Toast.LENGTH_SHORT).show();
											page -= 1;
											listView.onLoadComplete();
										} else {
											try {
												List<Map<String, String>> lists = DataUtil.parsingData(result);
												map = DataUtil.parsingDataPage(result);
												// The server's page and total replace the local
												// counts, so the next load continues from the page
												// the reply reports.
												page = map.get("page");
												total = map.get("total");
												Log.i("TAG", "page:"+ String.valueOf(page) + "total:"+ String.valueOf(total));
												loadData(1, lists);
												super.handleMessage(msg);
											} catch (JSONException e) {
												e.printStackTrace();
												page -= 1;
												listView.onLoadComplete();
											}
										}
									}
								};
								GetDataThread thread = new GetDataThread(pageHandler,getActivity(), urls);
								thread.start();// 启动线程
							}
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// Positions 0 to list.size()-1 are data rows; a click at list.size()
							// lies past the data and opens nothing.
							if (position != list.size()) {
								String ids = list.get(position).get("id");
								Intent intent = new Intent(getActivity(),WebAty.class);
								// The detail url is the news content parameter plus &id= and the
								// row id, and the id and title also travel as extras.
								intent.putExtra("url", AppConfig.NEWS_CONTENT_PARAM + "&id=" + ids);
								intent.putExtra("id", ids);
								intent.putExtra("title", list.get(position).get("title"));
								startActivity(intent);
							}
						}
					});
					initData(lists);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "没有获取到数据", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<Map<String, String>> lists = (List<Map<String, String>>) msg.obj;
			if (msg.what == 1) {
				listView.onLoadComplete();// 底部加载完毕
				list.addAll(lists);
				// A last page with a full 10 rows is reported as 9, so page 3 of 3 with 10 rows
				// gives 9, while page 2 of 3 with 10 rows gives 10.
				if (page != null && page.equals(total) && lists.size() == 10) {
					listView.setResultSize(9);//如果是最后一页，则不能加载
				} else {
					listView.setResultSize(lists.size());
				}
				adapter.notifyDataSetChanged();// 更新数据
				Log.i("INFO", "adapter更新数据成功");
			}
		}
	};

	/**
	 * The sleep runs on a fresh thread, and handler2 then receives the rows on its own thread.
	 * Only what 1 is acted on, and both callers pass 1.
	 */
	private void loadData(final int what, final List<Map<String, String>> lists) {
		// 开一线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler2.obtainMessage();
				msg.what = what;
				msg.obj = lists;// 把list传递过去，以便进行更新数据
				handler2.sendMessage(msg);
			}
		}).start();
	}

	// 初始数据
	private void initData(List<Map<String, String>> lists) {
		loadData(1, lists);
	}
}
