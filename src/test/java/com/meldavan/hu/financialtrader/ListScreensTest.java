/*
 * Exercises the list screens opened from the main grid against the test server: paging in
 * AutoListView including a failed page, category and row navigation into WebAty with the expected
 * server URLs, the service QQ list, and the about page.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.AboutUsAty;
import com.meldavan.hu.financialtrader.activity.ContactCustomerServiceAty;
import com.meldavan.hu.financialtrader.activity.MultipurposeListAty;
import com.meldavan.hu.financialtrader.activity.SSEWouldKnowAty;
import com.meldavan.hu.financialtrader.activity.StrategyCentreAty;
import com.meldavan.hu.financialtrader.activity.StudyHeavenAty;
import com.meldavan.hu.financialtrader.activity.WebAty;
import com.meldavan.hu.financialtrader.myview.AutoListView;
import com.meldavan.hu.financialtrader.util.Request;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends AppTestBase {

	/** Waits for the list to hold rows (the footer is one more), then returns it. */
	static ListView rows(ListView list, int rows, int footer) {
		// With a footer added, ListView's adapter is a wrapper whose count includes the footer,
		// hence rows plus footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + footer);
		return list;
	}

	/** Scrolls to the footer and lets the scroll come to rest, as a fling to the end does. */
	static void scrollToEnd(AutoListView list) {
		list.setSelection(list.getCount() - 1);
		// Lets the list lay out at the new selection so the last visible position is the footer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// setSelection reports no scroll state change, so the idle state is delivered by hand to
		// trigger the load check.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the end while the server is unreachable; the page that fails is asked for at the next scroll. */
	static void scrollToEndOffline(AutoListView list) {
		// Clears older toasts so the wait below sees only this failure's message.
		ShadowToast.reset();
		offline(() -> {
			scrollToEnd(list);
			waitFor(() -> "没有获取到数据".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	static String loaded(WebAty web) {
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Clicks a row and opens the WebAty that it starts. */
	static WebAty open(ListView list, int position) {
		list.performItemClick(null, position, position);
		return start(WebAty.class, nextStarted());
	}

	@Test
	public void sseListLoadsNextPageAtTheEndAndOpensRow() {
		AutoListView list = fromGrid(1, SSEWouldKnowAty.class).findViewById(R.id.listView);
		// A full first page of 10 rows lets the list load more.
		rows(list, 10, 1);
		scrollToEndOffline(list);
		// Loading here shows that the failed attempt released the list's loading flag.
		scrollToEnd(list);
		// The second page has 2 rows, fewer than 10, so the footer at position 12 reads that
		// everything is loaded and the next scroll loads nothing.
		rows(list, 12, 1);
		scrollToEnd(list);
		assertEquals("已全部加载", ((TextView) list.getAdapter().getView(12, null, list)).getText());
		// Position 11 is the last row of the second page.
		WebAty web = open(list, 11);
		assertEquals("上证早知道第12期", ((TextView) web.findViewById(R.id.title_name)).getText());
		assertEquals(AppConfig.HTTPURL + "index.php?s=Apiinfo&a=news_contenta&id=112", loaded(web));
	}

	@Test
	public void strategyCategoryOpensItsListAndRowOpensPage() {
		ListView categories = rows(fromGrid(3, StrategyCentreAty.class).findViewById(R.id.listView), 2, 0);
		categories.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		// The category's url extra is a full address, unlike the row paths that WebAty appends to
		// AppConfig.HTTPURL.
		assertEquals("http://www.finance-app.example/index.php?s=Apiinfo&a=method&id=2", intent.getStringExtra("url"));
		// This list has a footer, so its two rows count as three.
		ListView list = rows(start(MultipurposeListAty.class, intent).findViewById(R.id.listView), 2, 1);
		assertEquals(AppConfig.HTTPURL + "index.php?s=Apiinfo&a=method_contenta&id=312", loaded(open(list, 1)));
	}

	@Test
	public void studyListLoadsNextPageAndRowOpensStudyPage() {
		AutoListView list = fromGrid(7, StudyHeavenAty.class).findViewById(R.id.listView);
		rows(list, 10, 1);
		scrollToEnd(list);
		rows(list, 12, 1);
		// Position 10 is the first row of the second page.
		assertEquals(AppConfig.HTTPURL + "index.php?s=Apiinfo&a=study_contenta&id=211", loaded(open(list, 10)));
	}

	@Test
	public void serviceListShowsQQsAndRowOpensChat() {
		ListView list = rows(fromGrid(5, ContactCustomerServiceAty.class).findViewById(R.id.listView), 3, 0);
		assertEquals("800022222", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_title)).getText());
		list.performItemClick(null, 1, 1);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800022222", nextStarted().getDataString());
	}

	@Test
	public void aboutUsLoadsTheServersPage() {
		AboutUsAty aty = fromGrid(8, AboutUsAty.class);
		String url = shadowOf((WebView) aty.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(AppConfig.HTTPURL + AppConfig.ABOUT_US_PARAM, url);
		// Fetching the same URL through Request, which also goes through the proxy to the test
		// server, confirms the page content.
		assertTrue(Request.getString(url, null).contains("<h1>关于我们</h1>"));
	}
}
