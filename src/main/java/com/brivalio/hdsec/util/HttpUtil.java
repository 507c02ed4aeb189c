/*
 * Sends HTTP POST requests whose parameters travel in the query string, with an optional text
 * body, and returns the response body as a string; it also downloads files to external storage.
 * The post overloads chain down to the four-argument form, with no extra parameters, no body and
 * UTF-8 as the defaults. Every request gets a zlln_key parameter from
 * CommonUtils.generateUniqueId, execution is tried up to three times, and the request is aborted
 * in finally. The static useProxy flag is shared by all callers and routes every later request
 * through a fixed proxy.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class HttpUtil {
	public static boolean useProxy = false;

	public static String post(String url) throws Exception {
		return post(url, null);
	}

	public static String post(String url, Map<String, String> par) throws Exception {
		return post(url, par, null);
	}

	public static String post(String url, Map<String, String> par, String body) throws Exception {
		return post(url, par, body, "UTF-8");
	}

	public static String post(String url, Map<String, String> par, String body, String charset) throws Exception {
		if (par != null) {
			// The caller's map is changed in place, and an existing zlln_key entry is overwritten.
			par.put("zlln_key", CommonUtils.generateUniqueId());
		} else {
			par = new HashMap<String, String>();
			par.put("zlln_key", CommonUtils.generateUniqueId());
		}

		// This check runs after the map has been changed, so a null or empty url still leaves
		// zlln_key in the caller's map.
		if (url == null || "".equals(url)) {
			return null;
		}
		HttpClient httpClient = HttpClientProvider.getClient();
		HttpPost httpPost = null;
		HttpResponse response = null;
		try {
			List<NameValuePair> params = toNameValuePairs(par);

			// Because zlln_key is always present, params is non-empty here and the query string is
			// always appended.
			if (params != null && params.size() > 0){
				if (charset == null) {
					charset = "UTF-8";
				}
				
				String tmp = URLEncodedUtils.format(params, charset);
				if (url.indexOf("?") < 0){
					url += "?" + tmp;
				}else{
					url += (url.endsWith("?") || url.endsWith("&") ? "" : "&") + tmp;
				}
			}

			LogUtil.logError(HttpUtil.class, url);
			httpPost = new HttpPost(url);
			// 使用代理主机
			if(useProxy){
				// 设置代理服务器地址和端口
				HttpHost proxy = new HttpHost("10.0.0.200", 80);
				// 把代理设置到请求中
				httpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpPost.addHeader("Content-Type", "text/plain");
			if (body != null) {
				// By this point charset can only be empty, not null, and an empty charset falls
				// back to UTF-8 for the body.
				if (charset != null && !"".equals(charset)) {
					httpPost.setEntity(new StringEntity(body, charset));
				} else {
					httpPost.setEntity(new StringEntity(body, "UTF-8"));
				}
			}

			// The loop makes attempts 0, 1 and 2, and a failure on the last one throws, which the
			// outer catch wraps.
			for (int i = 0; i < 3; i++) {
				try {
					response = httpClient.execute(httpPost);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					if (i == 2) {
						throw new Exception();
					}
				}
			}

			// A status other than 200 is printed and then surfaces as the wrapped "Network
			// connection exception!".
			if (response != null && response.getStatusLine().getStatusCode() != 200) {
				System.out.println(response.getStatusLine().getStatusCode());
				throw new Exception();
			}
			// The response is always decoded as UTF-8, whatever charset was passed.
			String temp = EntityUtils.toString(response.getEntity(), "UTF-8");

			return temp;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Network connection exception!", e);
		} finally {
			// The request is aborted even on success, which is harmless because the body has
			// already been read into a string.
			abortRequest(httpPost, httpClient);
		}
	}

	/**
	 * Returns "" after showing a toast if storage is not mounted, the local file path on success,
	 * or "" if the download fails.
	 */
	public static String downloadToSdcard(Context mContext, String category, String categoryId, String url) {
		String c = "";
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "Please insert sdCard", Toast.LENGTH_SHORT).show();
		} else {
			// The part from one character before "userdata" up to the last slash becomes the local
			// subfolder. For example, ".../userdata/a/b.png" gives c "/userdata/a/", filename
			// "b.png" and the result ".../hdsec/userdata/a/b.png".
			c = StringUtils.substring(url, url.indexOf("userdata") - 1, url.lastIndexOf("/") + 1);
			String filename = StringUtils.substring(url, url.lastIndexOf("/") + 1);

			String dirPath = "";
			dirPath = Environment.getExternalStorageDirectory().getPath() + "/hdsec" + c;
			String name = dirPath + filename;
			File parent = new File(dirPath);
			File file = null;
			// The .nomedia marker in the hdsec root is only checked for when a target folder has
			// just been created.
			if (!parent.exists()) {
				parent.mkdirs();

				file = new File(Environment.getExternalStorageDirectory().getPath() + "/hdsec/.nomedia");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (FileManager.getInstance().download(url, dirPath, filename)) {
				c = name;
			} else {
				c = "";
			}
		}
		return c;
	}

	private static void abortRequest(HttpRequestBase httpRequestBase, HttpClient httpClient) {
		if (httpRequestBase != null) {
			try {
				// Any exception thrown by abort is ignored, so cleanup cannot replace the
				// request's result or error.
				httpRequestBase.abort();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty map, and the pair order follows the
	 * map's iteration order.
	 */
	public static List<NameValuePair> toNameValuePairs(Map<String, String> par) {
		List<NameValuePair> parList = null;
		if (par != null && par.size() != 0) {
			parList = new ArrayList<NameValuePair>();
			for (String s : par.keySet()) {
				parList.add(new BasicNameValuePair(s, par.get(s)));
			}
		}

		return parList;
	}
}
