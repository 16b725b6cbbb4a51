/*
 * Tests the registration form. submit starts RegisterAty, types five values in the order name,
 * phone, QQ, password and repeated password, then clicks register; register also waits for the
 * expected toast. A valid new user must be logged in and taken to the main screen. Each broken
 * rule, taken name or taken phone must get its own refusal. A stored registration whose automatic
 * login fails must end with the dialog closed.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.meldavan.hu.financialtrader.activity.MainActivity;
import com.meldavan.hu.financialtrader.activity.RegisterAty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	private void register(String toast, String... fields) {
		submit(fields);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void submit(String... fields) {
		RegisterAty aty = start(RegisterAty.class, null);
		// ids and fields are paired by index, so each caller passes exactly five values; fewer
		// values throw ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.editName, R.id.editPhone, R.id.editQQ, R.id.editpsd, R.id.edit_again_psd };
		for (int i = 0; i < ids.length; i++) {
			((EditText) aty.findViewById(ids[i])).setText(fields[i]);
		}
		aty.findViewById(R.id.register).performClick();
	}

	@Test
	public void newUserIsRegisteredLoggedInByPhoneAndOpensMain() {
		// Name and phone are both new, so registration is stored and the automatic login that
		// follows succeeds.
		register("登录成功!", "wangwu", "13700137000", "123456", "abc123", "abc123");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("u_info", Context.MODE_PRIVATE)
				.getBoolean("isLogin", false));
	}

	@Test
	public void eachRuleAndTakenNameOrPhoneIsRefused() {
		register("姓名不能为空", "", "13700137001", "123456", "abc123", "abc123");
		register("手机号码格式错误", "zhaoliu", "1370013700", "123456", "abc123", "abc123");
		register("QQ号格式为5位以上的纯数字,请检查修改", "zhaoliu", "13700137001", "1234", "abc123", "abc123");
		register("两次输入的密码不一致,请重新输入", "zhaoliu", "13700137001", "123456", "abc123", "abc124");
		register("密码必须以字母开头,只能包含大小写字母数字和_,长度为6到16位!", "zhaoliu", "13700137001", "123456",
				"1abcdef", "1abcdef");
		// These last two cases pass every local rule, so the refusal must come back from the
		// server for the taken name and then the taken phone.
		register("用户名已存在", "zhangsan", "13700137001", "123456", "abc123", "abc123");
		register("该手机号码已登记过!", "zhaoliu", "13800138000", "123456", "abc123", "abc123");
	}

	@Test
	public void failedAutoLoginAfterRegistrationClosesTheDialog() throws InterruptedException {
		submit("zhaoliu", "13700137002", "123456", "abc123", "abc123");
		// the registration's reply waits on the main looper; the login that it starts finds no server
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		offline(() -> waitFor(() -> "注册成功,自动登录失败,请返回登录".equals(ShadowToast.getTextOfLatestToast())));
		// The dialog opened for the request must no longer be showing after the failure toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
