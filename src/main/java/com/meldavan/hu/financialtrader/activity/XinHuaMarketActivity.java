/*
 * Shows a sideways-scrollable table of market quotes loaded from the URL passed in the launching
 * intent, and reloads it on a timer. onCreate reads the extras and binds the header and list
 * through showList. It then schedules a TimerTask that starts a GetDataThread with the shared
 * handler every 20 seconds; onStop cancels the timer and onRestart schedules a new one. The
 * handler parses the JSON text in each message into the list field, using getData or getPta
 * depending on type, and sets a new XinHuaAdapter over that list. Touches on the header or the
 * list are passed to the header's horizontal scroll view, so the columns move together.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.XinHuaAdapter;
import com.meldavan.hu.financialtrader.thread.GetDataThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新华财经等行情界面
 */
public class XinHuaMarketActivity extends Activity{

	/**
	 * Data source given to every GetDataThread; it is read once from the intent extras.
	 */
	private String url;
	private ImageView returnBt;
	private ImageView logo;
	private TextView titleTv;
	private ListView mListView;
	private RelativeLayout mHead;
	/**
	 * Rows of the current table, one map per JSON element; each handled message replaces this
	 * list, and the item click listener reads it at click time.
	 */
	private List<Map<String,String>> list;
	private TextView hint;
	/**
	 * Chooses the parser: AppConfig.XHY selects getData and AppConfig.PTA selects getPta; any
	 * other value leaves every refresh with an empty list.
	 */
	private int type;
	/**
	 * Scheduler for the periodic fetch; onRestart creates a new one because a cancelled Timer
	 * cannot schedule new tasks.
	 */
	private Timer timer;
	
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A new list on every message, so rows never pile up across refreshes; the parsers
			// append to this field.
			list = new ArrayList<Map<String,String>>();
			String result =msg.getData().getString("data");
			// A null or empty payload shows the hint text in place of the list. Anything else is
			// parsed as a JSON array; if parsing fails partway, the list still shows the rows
			// added before the failing element.
			if(result != null && !result.isEmpty()){
				hint.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (type == AppConfig.XHY) {
					getData(result);
				    }else if (type == AppConfig.PTA){
				       getPta(result);
					}
				    Log.i("TAG", "list:"+list);
					// A new adapter on every refresh, sharing the header so that its scroll view
					// drives the new rows.
					XinHuaAdapter adapter= new XinHuaAdapter(XinHuaMarketActivity.this, list, mHead);
					 mListView.setAdapter(adapter);
					 
					 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						 public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The "id" value was written by Integer.toString in the parsers,
								// so it parses back to the classid. For example, classid 12 and
								// classname X give a url of TREND_PARAM followed by &id=12&name=X,
								// and the title X指数.
								int classId = Integer.parseInt(list.get(position).get("id"));
								String className = list.get(position).get("classname");
								String urls = AppConfig.TREND_PARAM + "&id="+ classId+ "&name="+className;
							     Intent	intent = new Intent(XinHuaMarketActivity.this, MarketWebAty.class);
							     intent.putExtra("title", className+"指数");
							     intent.putExtra("url", urls);
			           			 startActivity(intent);
							}
					});
			}else{
				hint.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xin_hua_market);
		Intent intent = getIntent();
	    // getExtras() is used without a check, so the starting intent must carry extras with url,
	    // title and type; if type is missing, Bundle.getInt returns 0.
	    url = intent.getExtras().getString("url");
		String title = intent.getExtras().getString("title");
		type = intent.getExtras().getInt("type");
		logo = (ImageView) findViewById(R.id.app_logo);
		hint = (TextView) findViewById(R.id.hint_text);
		titleTv = (TextView) findViewById(R.id.title_name);
		returnBt = (ImageView) findViewById(R.id.return_button);
	    
	    logo.setVisibility(View.GONE);
		titleTv.setText(title);
		returnBt.setVisibility(View.VISIBLE);
		returnBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run before the timer starts, because the handler uses mListView and mHead, and
		// showList is what assigns them.
		showList();
		timer = new Timer();
		// A delay of 0 and a period of 20*1000 ms: one fetch right away, then one every 20
		// seconds, each on a new GetDataThread started from the timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			         new GetDataThread(handler, XinHuaMarketActivity.this,url).start();
			}
		}, 0 ,20*1000);
		
	}
	
	/**
	 * Turns each element of the JSON array into a row map keyed by the names XinHuaAdapter reads,
	 * taking the quote fields from keys "0" to "11" and "16". A missing key or a non-integer
	 * classid throws JSONException, which ends the loop but keeps the rows already added.
	 */
	private void getData(String json){
		try
		 {
		   JSONArray array = new JSONArray(json);
		   for(int i=0;i<array.length();i++){
		    Map<String, String> map = new HashMap<String, String>();
		    JSONObject object = array.getJSONObject(i);
		    String code = object.getString("0");//代码
		    String name = object.getString("1");//名称
		    String yesterdaySettlementPrice = object.getString("2");//昨日收盘价
		    String todayOpeningPrice = object.getString("3");//今日开盘价格
		    String maxPrice = object.getString("4");//最高价格
		    String minPrice = object.getString("5");//最低价格
		    String newestPrice = object.getString("6");//最新价格
		    String partyaksa = object.getString("7");//竞买价
		    String orderQuantity = object.getString("8");//委卖
		    String rise = object.getString("9");//涨跌幅
		    String fall = object.getString("10");//涨跌额
		    String SettlementPrice = object.getString("11");//结算价格
		    String time =object.getString("16");
		    int id = object.getInt("classid");
		    String classname = object.getString("classname");
		    map.put("code", code);
		    map.put("name", name);
		    map.put("yesterdaySettlementPrice", yesterdaySettlementPrice);
		    map.put("todayOpeningPrice", todayOpeningPrice);
		    map.put("maxPrice", maxPrice);
		    map.put("minPrice", minPrice);
		    map.put("newestPrice",newestPrice);
		    map.put("partyaksa", partyaksa);
		    map.put("orderQuantity",orderQuantity);
		    map.put("rise",rise);
		    map.put("fall",fall);
		    map.put("SettlementPrice", SettlementPrice);
		    map.put("time", time);
		    map.put("id",Integer.toString(id));
		    map.put("classname",classname);
		    list.add(map);
		   }
		 } catch (JSONException e)
		 {
		   e.printStackTrace();
		 }
	}
	
	/**
	 * Builds the same row keys as getData from a different layout. code and name swap keys "1" and
	 * "0", todayOpeningPrice and yesterdaySettlementPrice swap "2" and "3", and maxPrice and
	 * minPrice swap "5" and "4". rise comes from "13" and time from "timeline".
	 */
	private void getPta(String json){
		try
		 {
		   JSONArray array = new JSONArray(json);
		   for(int i=0;i<array.length();i++){
		    Map<String, String> map = new HashMap<String, String>();
		    JSONObject object = array.getJSONObject(i);
		    
		    String code = object.getString("1");//代码
		    String name = object.getString("0");//名称
		    String yesterdaySettlementPrice = object.getString("3");//昨日收盘价
		    String todayOpeningPrice = object.getString("2");//今日开盘价格
		    String maxPrice = object.getString("5");//最高价格
		    String minPrice = object.getString("4");//最低价格
		    String newestPrice = object.getString("6");//最新价格
		    String partyaksa = object.getString("7");//竞买价
		    String orderQuantity = object.getString("8");//委卖
		    String rise = object.getString("13");//涨跌幅
		    String fall = object.getString("10");//涨跌额
		    String SettlementPrice = object.getString("11");//结算价格
		    String time = object.getString("timeline");//时间
		    int id = object.getInt("classid");
		    String classname = object.getString("classname");
		    map.put("code", code);
		    map.put("name", name);
		    map.put("yesterdaySettlementPrice", yesterdaySettlementPrice);
		    map.put("todayOpeningPrice", todayOpeningPrice);
		    map.put("maxPrice", maxPrice);
		    map.put("minPrice", minPrice);
		    map.put("newestPrice",newestPrice);
		    map.put("partyaksa", partyaksa);
		    map.put("orderQuantity",orderQuantity);
		    map.put("rise",rise);
		    map.put("fall",fall);
		    map.put("SettlementPrice", SettlementPrice);
		    map.put("time",time);
		    map.put("id",Integer.toString(id));
		    map.put("classname",classname);
		    list.add(map);
		   }
		 } catch (JSONException e)
		 {
		   e.printStackTrace();
		 }
	}
	
	/**
	 * Binds the header and the list and gives both the same touch forwarding, so a sideways drag
	 * on either one scrolls the header's columns.
	 */
	private void showList(){
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundResource(R.drawable.calendar_title);
		mHead.setOnTouchListener(new  ListViewAndHeadViewTouchListener());
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnTouchListener(new ListViewAndHeadViewTouchListener());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops scheduling fetches while the screen is not visible; this Timer cannot be reused
		// after cancel.
		timer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same schedule as onCreate: an immediate fetch on return, then one every 20 seconds.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			         new GetDataThread(handler, XinHuaMarketActivity.this,url).start();
			}
		}, 0 ,20*1000);
	}
	
	/**
	 * Passes each event to the header's HorizontalScrollView and returns false, so the touched
	 * view also handles it, and the list keeps its vertical scrolling and item clicks.
	 */
	class ListViewAndHeadViewTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView headScrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
			headScrollView.onTouchEvent(event);
				return false;
			}
		}
	
}
