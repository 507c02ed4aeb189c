/*
 * Runs SQL through a SOAP endpoint and returns the result rows as a JSON-style array-of-arrays
 * string. querySql encodes the SQL as GBK Base64 and passes it with the verify code through
 * request to postSoapRequest. That method fills the executesql.xml asset template, posts it, takes
 * the outdata element, decodes it from Base64 as GBK, and turns tab and carriage-return separators
 * into array syntax. A single instance is created lazily through a holder class.
 */
package com.brivalio.hdsec.util;

import android.util.Base64;

import com.brivalio.hdsec.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SoapClient {
	public static SoapClient getInstance() {
		return SingletonHolder.instance;
	}

	// 正则判断是否存在特殊字符
	private static boolean hasSpecialChar(String str) {
		try {
			Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
			Matcher m = p.matcher(str);
			String after = m.replaceAll("");
			after = after.replaceAll("\\p{P}", "");
			after = after.trim();
			char[] charArray = after != null ? after.toCharArray() : null;
			int length = charArray != null ? charArray.length : 0;
			for (int i = 0; i < length; i++) {
				if (!Character.isLetterOrDigit(charArray[i]) && !(charArray[i] + "").matches("[\u4e00-\u9fa5]+")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static class SingletonHolder {
		/**
		 * The JVM initialises this holder once, on the first getInstance call.
		 */
		private static SoapClient instance = new SoapClient();
	}

	private SoapClient() {
	}

	public String request(String url, Map<String, String> par) throws Exception {
		// 发出HTTP请求
		return postSoapRequest(url, par);
	}

	public String postSoapRequest(String targetURL, Map<String, String> par) throws Exception {
		// par must hold verifyCode and sql, and the template is read again from assets on every
		// call.
		String xmlInfo = buildRequestBody(App.getContext().getAssets().open("executesql.xml"), par);
		// Content-Length is taken from these same bytes, which use the platform default charset.
		byte[] xmlbyte = xmlInfo.getBytes();
		URL url = new URL(targetURL);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setConnectTimeout(1000 * 90);
		httpConn.setReadTimeout(1000 * 90);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		httpConn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
		httpConn.setRequestProperty("soapActionString", "hydeesoft/executesql");
		httpConn.setRequestProperty("Accept-Encoding", "identity");
		OutputStream out = httpConn.getOutputStream();
		out.write(xmlbyte);
		out.flush();
		out.close();
		// A non-200 status returns "" instead of throwing.
		if (httpConn.getResponseCode() == 200) {// 请求成功
			InputStream responseInputStream = httpConn.getInputStream();
			byte[] result = readStream(responseInputStream);
			String queryResultInfo = new String(result);
			// If the outdata tags are missing, this gives null, decodeBase64Gbk turns it into "",
			// and the method returns [[""]].
			queryResultInfo = StringUtils.substringBetween(queryResultInfo, "<outdata>", "</outdata>");
			queryResultInfo = decodeBase64Gbk(queryResultInfo);
			// 防止数据有\影响了JSON格式
			queryResultInfo = queryResultInfo.replaceAll("\\\\", "\\\\\\\\");
			// 防止数据有”影响了JSON格式
			queryResultInfo = queryResultInfo.replace("\"", "\\\"");
			// 替换制表符加回车为"],["
			Pattern p2 = Pattern.compile("\t{1}\r{1}");
			// A tab followed by a carriage return ends a row, and this must run before the
			// single-tab replacement, which would otherwise consume the tab. For example,
			// "a\tb\t\rc\td" becomes [["a","b"],["c","d"]].
			queryResultInfo = p2.matcher(queryResultInfo).replaceAll("\"],[\"");
			// 替换alt+9为","
			Pattern p = Pattern.compile("\t{1}");
			queryResultInfo = p.matcher(queryResultInfo).replaceAll("\",\"");
			queryResultInfo = "[[\"" + queryResultInfo + "\"]]";
			return queryResultInfo;
		} else {
			return "";
		}

	}

	/**
	 * Fills the template with the verify code and the already-encoded SQL.
	 */
	private String buildRequestBody(InputStream file, Map<String, String> par) throws Exception {
		byte[] result = readStream(file);
		String xmlInfo = new String(result);
		xmlInfo = fillTemplate(xmlInfo, par.get("verifyCode"), par.get("sql"));
		return xmlInfo;
	}

	/**
	 * Reads the stream fully in 1 KB chunks and closes it, so callers must not reuse it.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public static String encodeBase64(byte[] data) {
		// Base64.DEFAULT inserts a line break every 76 output characters, so long SQL reaches the
		// template as several lines.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Returns "" for null or empty input, and if decoding fails the input is returned unchanged
	 * because the exception is swallowed.
	 */
	public static String decodeBase64Gbk(String source) {
		byte[] bytes = null;
		try {
			if (StringUtils.isNotEmpty(source)) {
				bytes = Base64.decode(source, Base64.DEFAULT);
				source = new String(bytes, "gbk");
			} else {
				source = "";
			}
		} catch (Exception e) {
		}
		return source;
	}

	// 通过SOAP接口执行SQL，无网络时返回空结果
	public String querySql(String url, String verifyCode, String sql) throws Exception {
		// Without a network, returns the same shape as an empty result without contacting the
		// server.
		if (!CommonUtils.isNetworkAvailable(App.getContext())) {
			return "[[\"\"]]";
		}
		url = StringUtils.trimToEmpty(url);
		verifyCode = StringUtils.trimToEmpty(verifyCode);

		Map<String, String> par = new HashMap<String, String>();
		par.put("verifyCode", verifyCode);
		sql = encodeBase64(sql.getBytes("gbk"));

		par.put("sql", sql);

		return SoapClient.getInstance().request(url, par);
	}

	private String fillTemplate(String body, String verifyCode, String sql) throws Exception {
		// replaceAll treats both template words as patterns and substitutes every occurrence of
		// the literal words verifyCode and sqlstr.
		sql = body.replaceAll("verifyCode", verifyCode).replaceAll("sqlstr", sql);
		return sql;
	}

	/**
	 * Base64解码
	 * 
	 * @param source
	 * @return str
	 */
	public static String decodeBase64(String source) {
		// Decodes as UTF-8 first and falls back to GBK when hasSpecialChar finds characters that
		// are not expected text; empty or null input gives "".
		byte[] bytes = null;
		try {
			if (StringUtils.isNotEmpty(source)) {
				bytes = Base64.decode(source, Base64.DEFAULT);
				String result = new String(bytes, "UTF-8");
				// 有可能接口不是按UTF-8编码
				if (hasSpecialChar(result)) {
					source = new String(bytes, "gbk");
				} else {
					source = result;
				}
			} else {
				source = "";
			}
		} catch (Exception e) {
		}

		return source;
	}
}
