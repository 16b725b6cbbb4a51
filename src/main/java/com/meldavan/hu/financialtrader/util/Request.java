/*
 * HTTP helpers over HttpURLConnection: open makes the request, getInputStream hands its body to
 * the caller and getString reads it into a UTF-8 string. Failures become null or "", so "" from
 * getString cannot be told apart from an empty body.
 */
package com.meldavan.hu.financialtrader.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具
 */
public class Request {

	/** 请求地址,返回响应流(如图片),失败返回null */
	public static InputStream getInputStream(String url) {
		return open(url, null);
	}

	/** form为null时GET,否则POST表单;返回响应文本,失败返回"" */
	public static String getString(String url, String form) {
		InputStream in = open(url, form);
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 把输入流写入输出流,写完后关闭两者 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when reading or writing fails, so the caller must not
			// reuse them.
			in.close();
			out.close();
		}
	}

	private static InputStream open(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds for connecting and ten for each read, so an unresponsive server fails
			// instead of blocking the calling thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 counts as failure and yields no stream.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
