/*
 * Format checks with regular expressions; String.matches needs the whole string to match.
 */
package com.meldavan.hu.financialtrader.util;

/**
 * 表单格式校验
 */
public class VerificationUtil {

	/** 11位大陆手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// E.g. "13600136000" passes; "12345678901" fails on its second digit.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/** QQ号:5位以上的纯数字;空号不算格式错误,由调用处提示"不能为空" */
	public static boolean isQQNO(String qq) {
		return qq.isEmpty() || qq.matches("\\d{5,}");
	}

	/** 密码:以字母开头,只含字母、数字和_,长度6到16位 */
	public static boolean isPsdNO(String psd) {
		return psd.matches("[a-zA-Z]\\w{5,15}");
	}
}
