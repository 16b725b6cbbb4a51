/*
 * Tests the main screen: its grid of cells, the popup menu behind the switchover_quit button
 * (quit, switch account, update), and the double back press. menu starts MainActivity, opens the
 * popup and fires the chosen item through the listener Robolectric recorded for it. confirm
 * presses the positive button of the latest alert and then runs the main looper, so the button's
 * work is done before the asserts. The update tests first set the version list in the server's
 * data and then follow the dialogs that result.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.AboutUsAty;
import com.meldavan.hu.financialtrader.activity.ApplyForOpeningAty;
import com.meldavan.hu.financialtrader.activity.ContactCustomerServiceAty;
import com.meldavan.hu.financialtrader.activity.GoldAnalystAty;
import com.meldavan.hu.financialtrader.activity.InformationAndNewsAty;
import com.meldavan.hu.financialtrader.activity.LoginAty;
import com.meldavan.hu.financialtrader.activity.MainActivity;
import com.meldavan.hu.financialtrader.activity.MarketCentreAty;
import com.meldavan.hu.financialtrader.activity.SSEWouldKnowAty;
import com.meldavan.hu.financialtrader.activity.StrategyCentreAty;
import com.meldavan.hu.financialtrader.activity.StudyHeavenAty;

import java.io.File;
import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTestBase {

	/** Opens the main screen's menu button and picks the item. */
	static MainActivity menu(int item) {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.switchover_quit).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the recorded item-click listener directly with the real MenuItem from the popup's
		// menu, instead of clicking through the popup's views.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		return main;
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button's handler posted, such as starting an
		// activity or finishing one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachCellOpensItsScreen() {
		GridView grid = start(MainActivity.class, null).findViewById(R.id.gridView1);
		// Only the first cell's label is read here; the loop below checks where each of the nine
		// cells leads.
		assertEquals("行情中心", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name)).getText());
		Class<?>[] screens = { MarketCentreAty.class, SSEWouldKnowAty.class, InformationAndNewsAty.class,
				StrategyCentreAty.class, GoldAnalystAty.class, ContactCustomerServiceAty.class,
				ApplyForOpeningAty.class, StudyHeavenAty.class, AboutUsAty.class };
		for (int i = 0; i < screens.length; i++) {
			// Passes i as both the position and the id; click i must start the screen at index i
			// of the array.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void quitAsksThenFinishes() {
		MainActivity main = menu(R.id.quit);
		assertEquals("你确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchAccountClearsLoginAndOpensLogin() {
		// commit writes isLogin as true before the menu opens, so there is a true flag to clear;
		// the later read uses true as its fallback, so only a written false passes.
		RuntimeEnvironment.getApplication().getSharedPreferences("u_info", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).commit();
		MainActivity main = menu(R.id.switchover);
		confirm();
		assertEquals(LoginAty.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(main.getSharedPreferences("u_info", Context.MODE_PRIVATE).getBoolean("isLogin", true));
	}

	/**
	 * Silences the warning on SecurityManager, which the JDK marks for removal.
	 */
	@SuppressWarnings("removal")
	@Test
	public void backTwiceExits() {
		MainActivity main = start(MainActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// This manager permits every check except exit, which it turns into a SecurityException
		// carrying the status. That lets a second back press that calls System.exit(0) be observed
		// instead of ending the test run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			// Removing the manager in finally restores normal exit for the rest of the run,
			// whether or not the press threw.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionIsTheNewest() {
		// The server's only version entry is 1.0, and the app must treat it as its own version and
		// report it as the newest.
		server.data.put("version", List.of("1.0"));
		menu(R.id.update);
		waitFor(() -> "当前已是最新版本,无需更新!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionAsksOffWifiDownloadsAndIsRefusedAtSignatureCheck() {
		// With 1.1 the update goes through three steps: a dialog naming the version, a warning
		// about a non-WiFi network, and then the download.
		server.data.put("version", List.of("1.1"));
		menu(R.id.update);
		waitFor(() -> "最新版本号:1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		confirm();
		assertEquals("当前非WIFI网络,下载会消耗流量,是否继续下载?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		waitFor(() -> "亲，下载程序失败".equals(ShadowToast.getTextOfLatestToast()));
		// The downloaded file is not empty, so the failure toast comes after the download
		// finished; no activity is started to install it.
		assertTrue(new File(AppConfig.APK_PATH, "financialtrader.apk").length() > 0);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
