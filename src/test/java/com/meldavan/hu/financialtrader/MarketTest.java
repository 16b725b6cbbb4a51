/*
 * Tests the market centre's live tables. feed clicks a button on the MarketCentreAty opened from
 * grid cell 0 and checks the type extra of the intent it starts. It then builds
 * XinHuaMarketActivity with that intent through an ActivityController and waits until the list
 * holds the given number of rows. The controller is returned so each test can pause and stop the
 * table at its end. colour reads a row's name colour, which the tests use to tell rises from
 * falls.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.MarketCentreAty;
import com.meldavan.hu.financialtrader.activity.MarketWebAty;
import com.meldavan.hu.financialtrader.activity.XinHuaMarketActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MarketTest extends AppTestBase {

	/** Opens a feed from the market centre's button and returns its live table, once filled. */
	private ActivityController<XinHuaMarketActivity> feed(int button, int type, int rows) {
		fromGrid(0, MarketCentreAty.class).findViewById(button).performClick();
		Intent intent = nextStarted();
		// The first button must send type 0 and the second type 1; -1 as the fallback makes a
		// missing extra fail.
		assertEquals(type, intent.getIntExtra("type", -1));
		// setup runs create, start and resume and makes the activity visible, while the controller
		// stays at hand for later lifecycle calls.
		ActivityController<XinHuaMarketActivity> table = Robolectric.buildActivity(XinHuaMarketActivity.class, intent).setup();
		ListScreensTest.rows((ListView) table.get().findViewById(R.id.listView1), rows, 0);
		return table;
	}

	private int colour(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.names)).getCurrentTextColor();
	}

	@Test
	public void firstFeedShowsRiseRedFallGreenScrollsWithHeaderAndRowOpensChart() {
		ActivityController<XinHuaMarketActivity> table = feed(R.id.market_button1, 0, 3);
		ListView list = table.get().findViewById(R.id.listView1);
		assertEquals(Color.RED, colour(list, 0));
		assertEquals(Color.GREEN, colour(list, 1));
		// Lets the table's posted work run for 100 ms of looper time before the header is
		// scrolled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View head = table.get().findViewById(R.id.head);
		head.findViewById(R.id.horizontalScrollView1).scrollTo(120, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a frame drawn, as the screen draws it, runs the rows' scroll animation
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		// Scrolling the header to x=120 must carry over to the first row's own scroll view, so
		// that the columns stay lined up under the header.
		assertEquals(120, ((HorizontalScrollView) list.getChildAt(0).findViewById(R.id.horizontalScrollView1)).getScrollX());
		list.performItemClick(null, 1, 1);
		MarketWebAty chart = start(MarketWebAty.class, nextStarted());
		// Row 1 must open the chart screen titled with the gold index, whose web view loads the
		// demoaa address with id=2 and that name.
		assertEquals("黄金指数", ((TextView) chart.findViewById(R.id.title_name)).getText());
		assertEquals("http://www.trader-service.example/index.php?m=Apiinfo&a=demoaa&id=2&name=黄金",
				shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());
		// Pause and stop take the table down through its lifecycle before the test ends.
		table.pause().stop();
	}

	@Test
	public void secondFeedReadsThePtaLayout() {
		ActivityController<XinHuaMarketActivity> table = feed(R.id.market_button2, 1, 2);
		ListView list = table.get().findViewById(R.id.listView1);
		TextView change = list.getAdapter().getView(0, null, list).findViewById(R.id.price_change);
		assertEquals("-0.34%", change.getText());
		// In this layout the first row falls, shown by the -0.34% change and green, and the second
		// row rises, shown in red.
		assertEquals(Color.GREEN, colour(list, 0));
		assertEquals(Color.RED, colour(list, 1));
		table.pause().stop();
	}
}
