package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.meldavan.hu.financialtrader.activity.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TraderServer;

/** Starts the server replacement; every host name the app calls reaches it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static TraderServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new TraderServer(0, Paths.get("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Waits up to 10 s for the condition, running the main looper between short sleeps. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the steps with the server unreachable: the proxy points at a closed port. */
	protected static void offline(Runnable steps) {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/** The next activity that the app starts, waiting for it. */
	protected static Intent nextStarted() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the main grid's cell (0 to 8) as a user taps it. */
	protected static <T extends Activity> T fromGrid(int cell, Class<T> type) {
		GridView grid = start(MainActivity.class, null).findViewById(R.id.gridView1);
		grid.performItemClick(null, cell, cell);
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
