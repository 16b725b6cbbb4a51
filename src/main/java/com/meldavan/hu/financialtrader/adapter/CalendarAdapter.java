/*
 * Turns a list of string maps into calendar rows, each with its own horizontal scroll view that
 * follows the header's. The constructor first clears the header's scroll listeners. getView
 * inflates a row once, keeps its views in a ViewHolder stored as the view's tag, and registers a
 * listener on the header's MyHScrollView that smooth-scrolls that row to the header's offset.
 */
package com.meldavan.hu.financialtrader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.myview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter{
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	private Context context;
	private RelativeLayout mHead;
	/**
	 * Gains one holder for each row view this adapter inflates; recycled views add nothing.
	 */
	public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

	public CalendarAdapter(Context context,List<Map<String,String>> list,RelativeLayout mHead){
		this.list =list;
		this.context=context;
		this.mHead=mHead;
		// 新的适配器重新填充各行,旧行的表头监听随之去掉
		((MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1)).clearOnScrollChangedListeners();
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only newly inflated rows register with the header, so this adapter adds exactly one
		// listener per row view.
		if(view==null){
			synchronized (context) {
				view = inflater.inflate(R.layout.calendar_fragment_list_item2, null);
				holder = new ViewHolder();
				MyHScrollView scrollView1 = (MyHScrollView) view.findViewById(R.id.horizontalScrollView1);
				holder.scrollView = scrollView1;
				holder.date=(TextView) view.findViewById(R.id.text_date);
				holder.country=(TextView) view.findViewById(R.id.country);
				holder.metricNames=(TextView) view.findViewById(R.id.metric_names);
				holder.significance=(TextView) view.findViewById(R.id.significance);
				holder.before =(TextView) view.findViewById(R.id.before);
				holder.forecast =(TextView) view.findViewById(R.id.forecast);
				holder.publish =(TextView) view.findViewById(R.id.publish);
				MyHScrollView headScrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
				headScrollView.addOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
				view.setTag(holder);
				mHolderList.add(holder);
			}
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Rows whose significance is exactly 高 are drawn red and all others white. Both branches
		// set every field because recycled views keep the previous row's colours. The significance
		// value must be present, since equals is called on it.
		if(list.get(position).get("significance").equals("高")){
			holder.date.setTextColor(Color.RED);
			holder.significance.setTextColor(Color.RED);
			holder.country.setTextColor(Color.RED);
			holder.metricNames.setTextColor(Color.RED);
			holder.before.setTextColor(Color.RED);
			holder.forecast.setTextColor(Color.RED);
			holder.publish.setTextColor(Color.RED);
		}else{
			holder.date.setTextColor(Color.WHITE);
			holder.significance.setTextColor(Color.WHITE);
			holder.country.setTextColor(Color.WHITE);
			holder.metricNames.setTextColor(Color.WHITE);
			holder.before.setTextColor(Color.WHITE);
			holder.forecast.setTextColor(Color.WHITE);
			holder.publish.setTextColor(Color.WHITE);
		}
		holder.date.setText(list.get(position).get("date"));
		holder.significance.setText(list.get(position).get("significance"));
		holder.country.setText(list.get(position).get("country"));
		holder.metricNames.setText(list.get(position).get("metricNames"));
		holder.before.setText(list.get(position).get("before"));
		holder.forecast.setText(list.get(position).get("forecast"));
		holder.publish.setText(list.get(position).get("publish"));
		return view;
	}


	class ViewHolder { 
		HorizontalScrollView scrollView;
		TextView date;
		TextView country; 
		TextView metricNames; 
		TextView significance;  
		TextView before; 
		TextView forecast; 
		TextView publish; 
		
	}
	
	/**
	 * Copies the header's scroll position to one row: if the header moves to x=150, the row
	 * smooth-scrolls to x=150 as well.
	 */
	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		MyHScrollView mScrollView;
		
		public OnScrollChangedListenerImp(MyHScrollView scrollView) {
			mScrollView = scrollView;
		}
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollView.smoothScrollTo(l, t);
		}

	}
}
