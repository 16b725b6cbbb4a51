/*
 * Checks the app's plain helpers with no screen involved: the mobile, QQ and password rules in
 * VerificationUtil, MD5Util's digests, and DataUtil's parsing of list replies. The cases sit at
 * the edges of each rule.
 */
package com.meldavan.hu.financialtrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldavan.hu.financialtrader.util.DataUtil;
import com.meldavan.hu.financialtrader.util.MD5Util;
import com.meldavan.hu.financialtrader.util.VerificationUtil;

import org.json.JSONException;
import org.junit.Test;

public class RulesTest {

	@Test
	public void mobileNumbersAreElevenDigitsFrom13To19() {
		// A 19 prefix passes and a 12 prefix fails; 10 and 12 digits both fail.
		assertTrue(VerificationUtil.isMobileNO("19912345678"));
		assertFalse(VerificationUtil.isMobileNO("12912345678"));
		assertFalse(VerificationUtil.isMobileNO("1391234567"));
		assertFalse(VerificationUtil.isMobileNO("139123456789"));
	}

	@Test
	public void qqNumbersAreFiveOrMoreDigits() {
		// Five digits is the shortest that passes; four digits, or a letter among the digits,
		// fails.
		assertTrue(VerificationUtil.isQQNO("10001"));
		assertFalse(VerificationUtil.isQQNO("1000"));
		assertFalse(VerificationUtil.isQQNO("12a45"));
		assertTrue(VerificationUtil.isQQNO("")); // the forms say "QQ号不能为空" for it
	}

	@Test
	public void passwordsStartWithALetterAndHoldSixToSixteenWordCharacters() {
		// Six and sixteen characters are the limits, and an underscore counts as allowed, while a
		// hyphen or a leading digit is refused.
		assertTrue(VerificationUtil.isPsdNO("a_2345"));
		assertTrue(VerificationUtil.isPsdNO("Abcdefghij123456"));
		assertFalse(VerificationUtil.isPsdNO("a2345"));
		assertFalse(VerificationUtil.isPsdNO("Abcdefghij1234567"));
		assertFalse(VerificationUtil.isPsdNO("1abcdef"));
		assertFalse(VerificationUtil.isPsdNO("abc-123"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// Digests come back as 32 lower-case hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getStringMD5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getStringMD5(""));
	}

	@Test
	public void listRepliesParseWithPagesAndServiceRepliesNeverThrow() throws JSONException {
		String reply = "{\"msg\":{\"msg\":0,\"page\":2,\"total\":3},\"list\":[{\"id\":\"7\",\"title\":\"t\"}]}";
		// A parsed row gets empty time and url entries where the reply has none; copying into a
		// TreeMap sorts the keys so the printed text is fixed.
		assertEquals("{id=7, time=, title=t, url=}", new java.util.TreeMap<>(DataUtil.parsingData(reply).get(0)).toString());
		assertEquals(Integer.valueOf(2), DataUtil.parsingDataPage(reply).get("page"));
		assertEquals(Integer.valueOf(3), DataUtil.parsingDataPage(reply).get("total"));
		// An empty service reply must give an empty result rather than throw.
		assertTrue(DataUtil.parsingServiceData("").isEmpty());
	}
}
