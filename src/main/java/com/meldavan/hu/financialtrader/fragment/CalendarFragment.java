/*
 * Shows a financial calendar for one yyyy-MM-dd day. The view opens on today and posts that day as
 * so_time to the server path given by setData. The reply handler then either shows the hint text
 * or fills the list with parsed rows. Tapping the date text opens a date picker that rewrites the
 * text, and the query button posts whatever the text then holds. setData must run before
 * onCreateView, because every request appends url to the server address.
 */
package com.meldavan.hu.financialtrader.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.CalendarAdapter;
import com.meldavan.hu.financialtrader.thread.PostDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财经日历页面的fragment
 *
 */
public class CalendarFragment extends Fragment {
	//内容，列表
	private ListView mListView1;
	//固定的标题
	private RelativeLayout mHead;
	private TextView date;
	private Button query;
	private TextView hint;
	private List<Map<String,String>> list;
	private String url;
	public void setData(String url) {
		this.url = url;
		Log.i("TAG", "财经日历url:" + url);
	}
    @SuppressLint("SimpleDateFormat")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.calendar_fragment, null);
    	date = (TextView)view.findViewById(R.id.date);
    	query = (Button)view.findViewById(R.id.query);
    	hint = (TextView) view.findViewById(R.id.hint_text);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	// Today's date goes into the text view first, so the query button, which re-reads that
    	// text, asks for the same day until the user picks another.
    	String dates = sdf.format(new Date()); 
    	date.setText(dates);
    	//获取当天数据
    	getEntity(dates);
    	showDateDialog();
    	showList(view);
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = date.getText().toString().trim();
				getEntity(time);
			}
		});
    	return view;
    }
    
    /**
     * 获取实体
     */
    private void getEntity(String dates) {
		// The single form field so_time carries the day string, and each call starts its own
		// PostDataThread, so whichever reply is handled last decides what the list shows.
		ArrayList<BasicNameValuePair> accountlist = new ArrayList<>();
		accountlist.add(new BasicNameValuePair("so_time", dates));
		PostDataThread thread = new PostDataThread(handler,getActivity(), "http://www.server.example/"+url, accountlist);
		thread.start();
	}
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
    		String result = msg.getData().getString("data");
    	    //JSON数据信息
    		Log.i("TAG", "财经日历json:" + result);
    		try {
    			JSONObject obj = new JSONObject(result);
    			JSONObject msgObject = obj.getJSONObject("msg");
    			int msgInfo = msgObject.getInt("msg");
    			if (msgInfo == 1) {
    				hint.setVisibility(View.VISIBLE);
    				mListView1.setVisibility(View.GONE);
				} else {
					hint.setVisibility(View.GONE);
					mListView1.setVisibility(View.VISIBLE);
	    			//解析json数据
	    			list = DataUtil.parsingCalendarData(result);
	    			CalendarAdapter adapter = new CalendarAdapter(getActivity(), list, mHead);
	    			mListView1.setAdapter(adapter);
				}
    			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	
    /**
     * 显示表格
     */
    private void showList(View view) {
    	mHead = (RelativeLayout) view.findViewById(R.id.head);
    	mHead.setFocusable(true);
    	mHead.setClickable(true);
        mHead.setBackgroundResource(R.drawable.calendar_title);
        // Header and list share one forwarding listener class, so a swipe on either one also
        // reaches the header's horizontal scroll view.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchListener());
        // 内容
        mListView1 = (ListView) view.findViewById(R.id.listView1);
        mListView1.setOnTouchListener(new ListViewAndHeadViewTouchListener());
    }
    
    /**
     * 显示日历
     */
    private void showDateDialog() {
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens at today's date, not at the date currently shown in the
				// text view.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
				dialog.show();
			}
		});
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1, and getValue pads to two digits, so month
			// index 2 and day 7 give -03-07, matching the yyyy-MM-dd text of the first request.
			date.setText(year + "-" + getValue(monthOfYear + 1) + "-" + getValue(dayOfMonth));
		}
		
		/**
		 * 调整数字  
		 */
		public String getValue(int value) {
			return value < 10 ? "0" + value : String.valueOf(value);
		}
	};
    
    class ListViewAndHeadViewTouchListener implements View.OnTouchListener {
    	@Override
    	public boolean onTouch(View view, MotionEvent event) {
    		// Returns false after forwarding, so the touched view still handles the event itself
    		// and list scrolling and clicks keep working.
    		HorizontalScrollView headScrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
    		headScrollView.onTouchEvent(event);
    		return false;
    	}
    }
}
