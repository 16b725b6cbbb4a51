/*
 * Drives the gold-analyst screen from grid cell 4 against the test server: booking checks, the
 * assistant QQ chat link, and the profile list whose rows open a details screen with the server's
 * pictures.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.AnalystDetailsAty;
import com.meldavan.hu.financialtrader.activity.AnalystProfileAty;
import com.meldavan.hu.financialtrader.activity.GoldAnalystAty;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoldAnalystTest extends AppTestBase {

	private void book(GoldAnalystAty aty, String phone, String toast) {
		((EditText) aty.findViewById(R.id.analyst_name)).setText("赵六");
		((EditText) aty.findViewById(R.id.analyst_phone)).setText(phone);
		((EditText) aty.findViewById(R.id.analyst_QQ)).setText("123456");
		aty.findViewById(R.id.analyst_submit).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookingIsCheckedStoredOnceAndCleared() {
		GoldAnalystAty aty = fromGrid(4, GoldAnalystAty.class);
		// The number has eleven digits but a second digit of 2, so it fails the phone format.
		book(aty, "12345678901", "手机号码格式错误");
		book(aty, "13600136000", "申请成功!");
		assertEquals("", ((EditText) aty.findViewById(R.id.analyst_phone)).getText().toString());
		// The repeat is refused because the server kept the first booking.
		book(aty, "13600136000", "您填写的手机号码已经登记过!");
	}

	@Test
	public void assistantQQIsShownAndOpensChat() {
		GoldAnalystAty aty = fromGrid(4, GoldAnalystAty.class);
		TextView online = aty.findViewById(R.id.contact_online);
		waitFor(() -> online.getText().toString().equals("800067890"));
		online.performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800067890", nextStarted().getDataString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void profilesShowServerPicturesAndOpenDetails() {
		fromGrid(4, GoldAnalystAty.class).findViewById(R.id.gold_details).performClick();
		// Under Robolectric the tap only records an Intent, so the profile screen is built from it
		// by hand.
		AnalystProfileAty profile = start(AnalystProfileAty.class, nextStarted());
		ListView list = profile.findViewById(R.id.analyst_prodfile_list);
		// the placeholder is 96 px wide, the server's pictures 64 px
		waitFor(() -> list.getAdapter() != null
				&& ((Bitmap) ((Map<String, Object>) list.getAdapter().getItem(1)).get("pic")).getWidth() == 64);
		// Building row 1 with a null convert view checks the name bound by the adapter.
		assertEquals("陈静", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText());
		list.performItemClick(null, 1, 1);
		// Row 1's click must start the details screen; its intent carries what that screen shows.
		Intent intent = nextStarted();
		AnalystDetailsAty details = start(AnalystDetailsAty.class, intent);
		assertEquals("资深分析师", ((TextView) details.findViewById(R.id.title)).getText());
		assertEquals("专注原油与化工品", ((TextView) details.findViewById(R.id.content)).getText());
		// The details screen shows the 64 px server picture, not the placeholder.
		assertEquals(64, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.image)).getDrawable())
				.getBitmap().getWidth());
	}
}
