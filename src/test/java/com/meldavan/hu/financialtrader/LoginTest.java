/*
 * Drives the login screen through its form and checks what each attempt leaves behind. Each
 * attempt starts LoginAty, fills the user name and password, clicks login and waits until the
 * latest toast shows the expected text. The test then checks which screen was started next and the
 * isLogin flag in the u_info preferences. The remember-password tests relaunch through
 * WelcomeActivity and follow the intent it starts, so they check what the earlier screen left for
 * the next start.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldavan.hu.financialtrader.activity.LoginAty;
import com.meldavan.hu.financialtrader.activity.MainActivity;
import com.meldavan.hu.financialtrader.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Starts a fresh LoginAty on every call, so each attempt in one test begins from a new form
	 * rather than the screen of the attempt before.
	 */
	private LoginAty login(String user, String psd) {
		LoginAty aty = start(LoginAty.class, null);
		((EditText) aty.findViewById(R.id.userName)).setText(user);
		((EditText) aty.findViewById(R.id.password)).setText(psd);
		return aty;
	}

	private void submit(LoginAty aty, String toast) {
		aty.findViewById(R.id.login).performClick();
		// Polls instead of asserting at once because the result of the click shows up later; the
		// toast text alone tells which outcome the screen reached.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("u_info", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPasswordLogsInAndOpensMain() {
		submit(login("zhangsan", "abc123"), "登录成功!");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(prefs().getBoolean("isLogin", false));
	}

	@Test
	public void serverRefusalsAndEmptyFields() {
		submit(login("", "abc123"), "用户名不能为空!");
		submit(login("zhangsan", ""), "密码不能为空!");
		// The two empty-field cases must be refused without opening any dialog; the two cases
		// after this one go to the server and come back refused.
		assertNull(ShadowDialog.getLatestDialog());
		submit(login("zhangsan", "wrong1"), "用户名不存在或密码错误,请重试!");
		submit(login("lisi", "abc123"), "该用户已被锁定,无法登录!");
		// Neither refusal may write isLogin as true; false is the fallback when the flag was never
		// written.
		assertFalse(prefs().getBoolean("isLogin", false));
	}

	@Test
	public void unreachableServerSaysLoginFailed() {
		// Inside offline the same right password must end in the network-failure toast instead of
		// success.
		offline(() -> submit(login("zhangsan", "abc123"), "登录失败,请检查网络或重试"));
	}

	@Test
	public void rememberedPasswordLogsInByItselfAtNextStart() {
		// Logs in by phone number rather than by name, and only ticks the remember box without
		// clicking login before finishing the screen.
		LoginAty aty = login("13800138000", "abc123");
		((CheckBox) aty.findViewById(R.id.rememberpsd)).setChecked(true);
		aty.finish();
		start(WelcomeActivity.class, null);
		// WelcomeActivity's next start must be LoginAty, and starting LoginAty with that same
		// intent makes it log in and open MainActivity with no click at all.
		Intent intent = nextStarted();
		assertEquals(LoginAty.class.getName(), intent.getComponent().getClassName());
		start(LoginAty.class, intent);
		waitFor(() -> "登录成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void untickedPasswordIsForgottenAtNextStart() {
		CheckBox remember = login("13800138000", "abc123").findViewById(R.id.rememberpsd);
		remember.setChecked(true);
		remember.setChecked(false);
		start(WelcomeActivity.class, null);
		Intent intent = nextStarted();
		// With the box ticked and then unticked, the into_login extra is false (true is the
		// fallback when absent) and the password field opens empty.
		assertFalse(intent.getBooleanExtra("into_login", true));
		assertEquals("", ((EditText) start(LoginAty.class, intent).findViewById(R.id.password)).getText().toString());
	}
}
