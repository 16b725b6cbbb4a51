package com.meldavan.hu.financialtrader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app as a user does: the launcher WelcomeActivity under Robolectric, against the
 * server replacement, and prints the text of each screen it opens. With -Dopen=N it then logs in
 * as the demo user and opens the main grid's cell N (1 to 9). Run it with the README's command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws ClassNotFoundException {
		print(start(WelcomeActivity.class, null));
		Activity screen = follow();
		String open = System.getProperty("open");
		if (open != null) {
			((EditText) screen.findViewById(R.id.userName)).setText("zhangsan");
			((EditText) screen.findViewById(R.id.password)).setText("abc123");
			screen.findViewById(R.id.login).performClick();
			GridView grid = follow().findViewById(R.id.gridView1);
			grid.performItemClick(null, Integer.parseInt(open) - 1, 0);
			follow();
		}
	}

	/** Opens the screen that the app starts next, lets it load for 3 s and prints it. */
	private static Activity follow() throws ClassNotFoundException {
		Intent next = nextStarted();
		Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		print(screen);
		return screen;
	}

	private static Activity print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println(screen.getClass().getSimpleName() + ":" + text);
		return screen;
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (shown != null && shown.length() > 0) {
				text.append(" [").append(shown).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
