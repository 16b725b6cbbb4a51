/*
 * Adapts a list of maps to analyst rows: each row binds the Bitmap under "pic" and the text of
 * "name" and "title" into the analyst_item layout. The list is held by reference, so changes to it
 * show once the adapter is told its data changed.
 */
package com.meldavan.hu.financialtrader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;

import java.util.List;
import java.util.Map;

/**
 * 分析师列表:每行显示"pic"头像、"name"和"title"
 */
public class AnalystAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public AnalystAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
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
		// Inflates a row only when the ListView has none to reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.analyst_item, null);
		}
		// String.valueOf turns a missing value into the text "null" rather than throwing.
		Map<String, Object> map = list.get(position);
		((ImageView) view.findViewById(R.id.image)).setImageBitmap((Bitmap) map.get("pic"));
		((TextView) view.findViewById(R.id.name)).setText(String.valueOf(map.get("name")));
		((TextView) view.findViewById(R.id.title)).setText(String.valueOf(map.get("title")));
		return view;
	}
}
