package com.meldavan.hu.financialtrader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.WelcomeActivity;

import org.junit.Test;

/**
 * Starts the app as a user does: the launcher WelcomeActivity under Robolectric, against the
 * server replacement, and prints the text of each screen it opens. Run it with the README's command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws ClassNotFoundException {
		Activity screen = start(WelcomeActivity.class, null);
		print(screen);
		Intent next = nextStarted();
		print(start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
	}

	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println(screen.getClass().getSimpleName() + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			text.append(" [").append(tv.getText().length() > 0 ? tv.getText() : tv.getHint()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
