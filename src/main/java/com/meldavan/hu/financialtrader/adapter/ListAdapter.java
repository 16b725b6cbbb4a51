/*
 * Turns a list of string maps into simple rows showing each map's "title" and "time", reusing row
 * views through a ViewHolder stored as the view's tag.
 */
package com.meldavan.hu.financialtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.activity.ContactCustomerServiceAty;

import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseAdapter{
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	private Class<?> clazz;
	
	
	
	public ListAdapter(Context context,List<Map<String,String>> list){
		this.list =list;
		// With no class given, getView never changes the visibility of the lines view, so it keeps
		// the layout's default.
		clazz = null;
		inflater = LayoutInflater.from(context);
	}
	
	public ListAdapter(Context context,List<Map<String,String>> list,Class<?> clazz){
		this.list =list;
		this.clazz = clazz;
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
		if(view==null){
			holder = new ViewHolder(); 
			view = inflater.inflate(R.layout.listview_item, null); 
			holder.time = (TextView) view.findViewById(R.id.list_time);
			holder.title = (TextView) view.findViewById(R.id.list_title);
			holder.subclass = (ImageView) view.findViewById(R.id.into_strategy_subclass);
			holder.line = (LinearLayout) view.findViewById(R.id.lines);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		// Only ContactCustomerServiceAty shows the lines view, and any other non-null class hides
		// it. Visibility is set on every bind so that recycled rows do not keep an old state.
		if(clazz != null){
			if(clazz.equals(ContactCustomerServiceAty.class)){
				holder.line.setVisibility(View.VISIBLE);
			}else{
				holder.line.setVisibility(View.GONE);
			}
		}
		
		Map<String, String> mapInfo = list.get(position);  
		holder.title.setText(mapInfo.get("title"));  
		holder.time.setText(mapInfo.get("time"));
		
		return view;
	}


	class ViewHolder { 
		TextView title;
		TextView time;
		ImageView subclass;
		LinearLayout line;
	}
}
