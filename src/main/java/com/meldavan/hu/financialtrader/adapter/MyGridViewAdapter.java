/*
 * Adapts a list of maps to grid cells, binding the drawable resource id under "img" and the text
 * of "name" into the grid_item layout; the item id is the position.
 */
package com.meldavan.hu.financialtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 主页九宫格:每格显示"img"图标和"name"名称
 */
public class MyGridViewAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> list;
	private LayoutInflater inflater;

	public MyGridViewAdapter(Context context, ArrayList<Map<String, Object>> list) {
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
		// Every map must hold an Integer under "img" and a non-null "name": a missing "img" fails
		// when unboxed and a missing "name" fails on toString.
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item, null);
		}
		((ImageView) view.findViewById(R.id.image)).setImageResource((Integer) list.get(position).get("img"));
		((TextView) view.findViewById(R.id.name)).setText(list.get(position).get("name").toString());
		return view;
	}
}
