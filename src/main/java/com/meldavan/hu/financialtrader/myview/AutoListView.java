/*
 * A ListView that asks its OnLoadListener for more rows when the user stops scrolling with the
 * footer in view. Loading starts only after setResultSize has reported a full page, and a second
 * request waits until onLoadComplete clears the loading flag; the footer text follows these
 * states.
 */
package com.meldavan.hu.financialtrader.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚动到底部自动加载下一页的ListView,底部有一行提示(位置为数据条数)
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/** 每页条数,少于此数说明已全部加载 */
	private static final int PAGE_SIZE = 10;
	private TextView footer;
	private OnLoadListener onLoadListener;
	private boolean isLoading;
	private boolean canLoad;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("加载中...");
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 一页加载完毕 */
	public void onLoadComplete() {
		// It always resets the footer text, so call it before setResultSize, whose text would
		// otherwise be overwritten; e.g. a last page of 2 rows must end showing "已全部加载".
		isLoading = false;
		footer.setText("上拉加载更多");
	}

	/** 本次加载的条数:满一页时可继续加载,不满则已全部加载 */
	public void setResultSize(int resultSize) {
		canLoad = resultSize >= PAGE_SIZE;
		footer.setText(canLoad ? "上拉加载更多" : "已全部加载");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the last adapter position, so the last-visible check means it is on
		// screen.
		if (scrollState == SCROLL_STATE_IDLE && canLoad && !isLoading && onLoadListener != null
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			isLoading = true;
			footer.setText("加载中...");
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
