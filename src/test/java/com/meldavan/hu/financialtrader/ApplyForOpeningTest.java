/*
 * Drives the account-opening screen from grid cell 6 against the test server: form checks, a
 * single registration per phone number, and the service QQ that opens a chat.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.activity.ApplyForOpeningAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ApplyForOpeningTest extends AppTestBase {

	private String text(ApplyForOpeningAty aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	private void apply(ApplyForOpeningAty aty, String phone, String toast) {
		((EditText) aty.findViewById(R.id.opening_name)).setText("赵六");
		((EditText) aty.findViewById(R.id.opening_phone)).setText(phone);
		((EditText) aty.findViewById(R.id.opening_QQ)).setText("123456");
		aty.findViewById(R.id.opening_submit).performClick();
		// The wait also covers toasts that come only after the server replies.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void formIsCheckedStoredOnceAndCleared() {
		ApplyForOpeningAty aty = fromGrid(6, ApplyForOpeningAty.class);
		// Ten digits fail the phone format check; the eleven-digit number then succeeds once,
		// clears the form, and is refused on the repeat.
		apply(aty, "1370013700", "手机号码格式错误");
		apply(aty, "13600136000", "申请成功!");
		assertEquals("", text(aty, R.id.opening_name) + text(aty, R.id.opening_phone) + text(aty, R.id.opening_QQ));
		apply(aty, "13600136000", "您填写的手机号码已经登记过!");
	}

	@Test
	public void serviceQQIsShownAndOpensChat() {
		ApplyForOpeningAty aty = fromGrid(6, ApplyForOpeningAty.class);
		// Waits until the QQ from the server is shown.
		waitFor(() -> text(aty, R.id.opening_service_qq).equals("800012345"));
		aty.findViewById(R.id.opening_service_qq).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", nextStarted().getDataString());
	}
}
