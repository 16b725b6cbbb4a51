/*
 * Checks where the splash screen leads: to login by default, or to the main screen when a login is
 * stored in the "u_info" preferences.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.LoginAty;
import com.meldavan.hu.financialtrader.activity.MainActivity;
import com.meldavan.hu.financialtrader.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	@Test
	public void splashShowsVersionThenOpensLogin() {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals("版本号:1.0", ((TextView) welcome.findViewById(R.id.versionTv)).getText().toString());
		// With nothing stored, the next screen started is the login screen.
		assertEquals(LoginAty.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void storedLoginOpensMain() {
		// commit writes synchronously, so the preferences are in place before the splash screen
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("u_info", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("user", "zhangsan").putString("psd", "abc123").commit();
		start(WelcomeActivity.class, null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
