/*
 * A HorizontalScrollView that passes each scroll change, after its own handling, to every
 * registered listener in the order they were added, so other views can follow its position.
 */
package com.meldavan.hu.financialtrader.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动时通知监听者的HorizontalScrollView,表头滚动时带动各行
 */
public class MyHScrollView extends HorizontalScrollView {
	private List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnScrollChangedListener(OnScrollChangedListener listener) {
		// Adding the same listener twice makes it notified twice; clearOnScrollChangedListeners is
		// the only removal.
		listeners.add(listener);
	}

	public void clearOnScrollChangedListeners() {
		listeners.clear();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : listeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
