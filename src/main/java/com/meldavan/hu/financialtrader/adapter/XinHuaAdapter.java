/*
 * Turns the quote rows built by XinHuaMarketActivity into table rows whose columns scroll sideways
 * with the header. getView inflates a row once, keeps its text views in a ViewHolder stored as the
 * view's tag, and registers a listener on the header's MyHScrollView that smooth-scrolls the row
 * to the header's offset. On each bind it colours the whole row from the sign of the "rise" value
 * and copies the map's strings into the columns.
 */
package com.meldavan.hu.financialtrader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class XinHuaAdapter extends BaseAdapter{
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	private RelativeLayout mHead;
	private Context context;
	/**
	 * Gains one holder for each inflated row view.
	 */
	public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
	
	/**
	 * Unlike CalendarAdapter, this constructor leaves the existing header listeners in place, so
	 * listeners added by earlier adapters stay registered on the header.
	 */
	public XinHuaAdapter(Context context,List<Map<String,String>> list,RelativeLayout mHead){
		this.list =list;
		this.context=context;
		this.mHead=mHead;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Registration happens only when a row view is first inflated; a recycled view already
		// follows the header through the listener added when it was created.
		if(view==null){
			synchronized (context) {
				view = inflater.inflate(R.layout.xinhua_market_list_item, null);
				holder  = new ViewHolder();
				MyHScrollView scrollView1 = (MyHScrollView) view.findViewById(R.id.horizontalScrollView1);
				holder.scrollView = scrollView1;
				holder.names = (TextView) view.findViewById(R.id.names);
				holder.code = (TextView) view.findViewById(R.id.code);
				holder.yesterday_settlement_price = (TextView) view.findViewById(R.id.yesterday_settlement_price);
				holder.today_opening_price = (TextView) view.findViewById(R.id.today_opening_price);
				holder.maximum_price = (TextView) view.findViewById(R.id.maximum_price);
				holder.minimum_price = (TextView) view.findViewById(R.id.minimum_price);
				holder.newest_price = (TextView) view.findViewById(R.id.newest_price);
				holder.partyaksa = (TextView) view.findViewById(R.id.partyaksa);
				holder.order_quantity = (TextView) view.findViewById(R.id.order_quantity);
				holder.price_change = (TextView) view.findViewById(R.id.price_change);
				holder.settlement_price = (TextView) view.findViewById(R.id.settlement_price);
				holder.time = (TextView) view.findViewById(R.id.time);
				MyHScrollView headScrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
				headScrollView.addOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
				view.setTag(holder);
				mHolderList.add(holder);
			}
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// The colour depends only on the first character of "rise", which therefore must be
		// non-empty: "-0.40" gives green, while "1.25" or "0.00" gives red. Every column is
		// recoloured in both branches because recycled row views keep the previous row's colours.
		char  symbol = list.get(position).get("rise").charAt(0);
		Log.i("TAG", "符号:"+symbol);
		if(symbol !='-'){
			holder.names.setTextColor(Color.RED);
			holder.code.setTextColor(Color.RED);
			holder.yesterday_settlement_price.setTextColor(Color.RED);
			holder.today_opening_price.setTextColor(Color.RED);
			holder.maximum_price.setTextColor(Color.RED);
			holder.minimum_price.setTextColor(Color.RED);
			holder.newest_price.setTextColor(Color.RED);
			holder.partyaksa.setTextColor(Color.RED);
			holder.order_quantity.setTextColor(Color.RED);
			holder.price_change.setTextColor(Color.RED);
			holder.settlement_price.setTextColor(Color.RED);
			holder.time.setTextColor(Color.RED);
		}else{
			holder.names.setTextColor(Color.GREEN);
			holder.code.setTextColor(Color.GREEN);
			holder.yesterday_settlement_price.setTextColor(Color.GREEN);
			holder.today_opening_price.setTextColor(Color.GREEN);
			holder.maximum_price.setTextColor(Color.GREEN);
			holder.minimum_price.setTextColor(Color.GREEN);
			holder.newest_price.setTextColor(Color.GREEN);
			holder.partyaksa.setTextColor(Color.GREEN);
			holder.order_quantity.setTextColor(Color.GREEN);
			holder.price_change.setTextColor(Color.GREEN);
			holder.settlement_price.setTextColor(Color.GREEN);
			holder.time.setTextColor(Color.GREEN);
		}
		holder.names.setText(list.get(position).get("name"));
		holder.code.setText(list.get(position).get("code"));
		holder.yesterday_settlement_price.setText(list.get(position).get("yesterdaySettlementPrice"));
		holder.today_opening_price.setText(list.get(position).get("todayOpeningPrice"));
		holder.maximum_price.setText(list.get(position).get("maxPrice"));
		holder.minimum_price.setText(list.get(position).get("minPrice"));
		holder.newest_price.setText(list.get(position).get("newestPrice"));
		holder.partyaksa.setText(list.get(position).get("partyaksa"));
		holder.order_quantity.setText(list.get(position).get("orderQuantity"));
		// The change column shows the "rise" string; the "fall" entry stored by the parsers is not
		// shown here.
		holder.price_change.setText(list.get(position).get("rise"));
		holder.settlement_price.setText(list.get(position).get("SettlementPrice"));
		holder.time.setText(list.get(position).get("time"));
		return view;
	}
	
	class ViewHolder { 
		HorizontalScrollView scrollView;
		TextView names;//名称
		TextView code;//品种
		TextView yesterday_settlement_price;//昨日收盘价
		TextView today_opening_price;//今日开盘价
		TextView maximum_price;//最大值
		TextView minimum_price;//最小值
		TextView newest_price;//最新价
		TextView partyaksa;//竞买价
		TextView order_quantity;//委卖
		TextView price_change;//涨跌
		TextView settlement_price;//结算价
		TextView time;//时间
	}
	
	/**
	 * Copies the header's scroll position onto one row: when the header moves to x=200, that row
	 * smooth-scrolls to x=200 and the same y.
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
