/*
 * A plain ViewPager subclass adding only the constructor used when inflating from layout XML.
 */
package com.meldavan.hu.financialtrader.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 资讯分类页面的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
