/*
 * Checks that AppConfig's set, get and remove operations are written through to the private
 * "config" file.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppConfigTest extends AppTestBase {

	@Test
	public void setGetAndRemoveKeepValuesInThePrivateConfigFile() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// Clearing the shared instance makes getAppConfig build a fresh one for this test's
		// context.
		AppConfig.appConfig = null;
		AppConfig config = AppConfig.getAppConfig(context);
		config.set(AppConfig.CONF_APP_UNIQUEID, "id-1");
		Properties more = new Properties();
		more.setProperty("a", "1");
		more.setProperty("b", "2");
		config.set(more);
		config.remove(AppConfig.CONF_APP_UNIQUEID, "a");

		Properties stored = new Properties();
		// Reading the file directly, not through config, proves that the two removals and the
		// merge of "b" reached storage.
		try (FileInputStream in = new FileInputStream(new File(context.getDir("config", Context.MODE_PRIVATE), "config"))) {
			stored.load(in);
		}
		assertEquals("{b=2}", stored.toString());
		assertEquals("2", config.get("b"));
		assertNull(config.get("a"));
	}
}
