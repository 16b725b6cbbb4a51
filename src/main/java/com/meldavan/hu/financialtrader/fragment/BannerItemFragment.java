/*
 * One banner page: the view is a full-size ImageView of the map's "img" Bitmap, cropped to fill,
 * and a tap opens WebAty with the map's "url", "id" and "title".
 */
package com.meldavan.hu.financialtrader.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldavan.hu.financialtrader.activity.WebAty;

import java.util.Map;

/**
 * 轮播图的一页:显示图片,点击打开其页面
 */
public class BannerItemFragment extends Fragment {
	/**
	 * Set only through setBanner, which must be called before the fragment creates its view, since
	 * onCreateView reads it directly.
	 */
	private Map<String, Object> map;

	/** 轮播项:"img"图片,"url","id","title" */
	public void setBanner(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap((Bitmap) map.get("img"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebAty.class);
				// Casts to String, so these entries must be strings or absent.
				intent.putExtra("url", (String) map.get("url"));
				intent.putExtra("id", (String) map.get("id"));
				intent.putExtra("title", (String) map.get("title"));
				startActivity(intent);
			}
		});
		return image;
	}
}
