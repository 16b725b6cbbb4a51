/*
 * Tests the information and news screen opened from grid cell 2: its three tabs, the picture
 * banners, the paged news lists and the financial calendar with its date picker. open starts the
 * screen and waits until the tab group holds three buttons, and every test begins with it. The
 * list checks reuse static helpers from ListScreensTest. pick drives the date picker and then
 * queries the chosen day.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.InformationAndNewsAty;
import com.meldavan.hu.financialtrader.myview.AutoListView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends AppTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window's decor view, so a text view inside any page or banner can be
	 * found by its id.
	 */
	private static String text(InformationAndNewsAty aty, int id) {
		return text(aty.getWindow().getDecorView(), id);
	}

	private static InformationAndNewsAty open() {
		InformationAndNewsAty aty = fromGrid(2, InformationAndNewsAty.class);
		RadioGroup tabs = aty.findViewById(R.id.radioGroup);
		// The tabs appear only after the screen has started, so the test waits for all three
		// instead of asserting at once.
		waitFor(() -> tabs.getChildCount() == 3);
		return aty;
	}

	@Test
	public void tabsBannersNewsListAndAnotherTab() {
		InformationAndNewsAty aty = open();
		RadioGroup tabs = aty.findViewById(R.id.radioGroup);
		assertEquals("要闻财经日历外汇", ((TextView) tabs.getChildAt(0)).getText() + "" + ((TextView) tabs.getChildAt(1)).getText()
				+ ((TextView) tabs.getChildAt(2)).getText());
		ViewPager banner = aty.findViewById(R.id.banner);
		// The banner adapter is filled later, so the test waits for its two pages.
		waitFor(() -> banner.getAdapter().getCount() == 2);
		assertEquals("央行公布最新利率决议", text(aty, R.id.image_news_title));
		banner.setCurrentItem(1);
		// Moving to page 1 must change the one shared title view, so the title follows the page on
		// show.
		assertEquals("国际金价再创新高", text(aty, R.id.image_news_title));
		// the server's banners are 300 px wide, the placeholder 320 px
		ImageView picture = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// Clicking the first banner picture must start a screen whose url extra is the relative
		// news address carrying that banner's id.
		picture.performClick();
		assertEquals("index.php?s=Apiinfo&a=news_contenta&id=401", nextStarted().getStringExtra("url"));

		AutoListView news = aty.findViewById(R.id.news_listView);
		// After two scrolls to the end, the first one offline, the list must hold 12 rows; row 11
		// must then load the full address of item 412.
		ListScreensTest.rows(news, 10, 1);
		ListScreensTest.scrollToEndOffline(news);
		ListScreensTest.scrollToEnd(news);
		ListScreensTest.rows(news, 12, 1);
		assertEquals(AppConfig.HTTPURL + "index.php?s=Apiinfo&a=news_contenta&id=412",
				ListScreensTest.loaded(ListScreensTest.open(news, 11)));

		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		// Idling the main looper lets the tab change reach the pager, which must then show page 2
		// with the forex title and hide the banners.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) aty.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("外汇", text(aty, R.id.title_name));
		assertEquals(View.GONE, aty.findViewById(R.id.banners).getVisibility());
		// Looks the list up under the pager, since the tab pages each carry their own list; this
		// tab must page the same way the news list does.
		AutoListView other = aty.findViewById(R.id.viewPager).findViewById(R.id.listView);
		ListScreensTest.rows(other, 10, 1);
		ListScreensTest.scrollToEndOffline(other);
		ListScreensTest.scrollToEnd(other);
		ListScreensTest.rows(other, 12, 1);
	}

	@Test
	public void noBannersStillShowsTheTabs() {
		// Map.put hands back the earlier banner list, which finally puts back so later tests get
		// the same data; with no banners, open must still find three tabs.
		List<String> banners = server.data.put("power", List.of());
		try {
			open();
		} finally {
			server.data.put("power", banners);
		}
	}

	@Test
	public void calendarShowsTodayThenAPickedDateOrTheHint() {
		ListView list = ListScreensTest.rows(open().findViewById(R.id.viewPager).findViewById(R.id.listView1), 3, 0);
		View calendar = (View) list.getParent();
		// On today's list, row 0's metric name must be red and row 1's white.
		assertEquals(Color.RED, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.metric_names)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.metric_names)).getCurrentTextColor());

		// Tomorrow must give two rows headed by the ZEW index, while five days ahead gives none,
		// so the hint shows and the list is hidden.
		pick(calendar, LocalDate.now().plusDays(1));
		ListScreensTest.rows(calendar.findViewById(R.id.listView1), 2, 0);
		assertEquals("ZEW经济景气指数", text(((ListView) calendar.findViewById(R.id.listView1)).getAdapter().getView(0, null, list), R.id.metric_names));

		pick(calendar, LocalDate.now().plusDays(5));
		waitFor(() -> calendar.findViewById(R.id.hint_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, calendar.findViewById(R.id.listView1).getVisibility());
	}

	/** Picks the date in the date picker, then queries it. */
	private static void pick(View calendar, LocalDate date) {
		calendar.findViewById(R.id.date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0 while LocalDate counts from 1, so the month is
		// shifted down by one.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The date field must show the ISO yyyy-MM-dd form that LocalDate.toString writes before
		// query is clicked.
		assertEquals(date.toString(), text(calendar, R.id.date));
		calendar.findViewById(R.id.query).performClick();
	}
}
