/*
 * Sends POST requests through an Apache HttpClient from HttpClientProvider and downloads files
 * into an hdsec folder on external storage. The shorter postData overloads supply null params, a
 * null body and UTF-8 in turn, and all end in the four-argument version. That version appends
 * params to the URL as a query string, can route through a fixed proxy when IS_CMWAP is set, tries
 * execution up to three times and returns the body as text. downloadFile maps the URL path to a
 * local path, rejects paths outside the base folder through isInsideDir and hands the transfer to
 * FileManager.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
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
import com.brivalio.hdsec.util.FileManager;
import com.brivalio.hdsec.util.HttpClientProvider;
import com.brivalio.hdsec.util.LogUtil;

public abstract class HttpClientUtils {

	/** 默认字符编码 */
	private static final String CHARSET_UTF8 = "UTF-8";
	
	/**
	 * Mutable static flag read on every postData call, so changing it affects all later requests.
	 */
	public static boolean IS_CMWAP = false;
	public static String sessionCookie = "";
	
	public static String postData(String url) throws Exception {
		return HttpClientUtils.postData(url, null);
	}

	public static String postData(String url, Map<String, String> params) throws Exception {
		return HttpClientUtils.postData(url, params, null);
	}

	public static String postData(String url, Map<String, String> params, String postData) throws Exception {
		return HttpClientUtils.postData(url, params, postData, CHARSET_UTF8);
	}
	


	/**
	 * 基于HttpClient的通用POST方法
	 * 
	 * @param url
	 *            提交的URL
	 * @param params
	 *            提交<参数，值>Map
	 * @param postData
	 *            请求体内容
	 * @param charset
	 *            字符编码
	 * @return 响应字符串
	 * @throws Exception
	 */
	public static String postData(String url, Map<String, String> params, String postData, String charset) throws Exception {
		// A null or empty URL returns null rather than throwing, so callers must handle null.
		if (url == null || "".equals(url)) {
			return null;
		}
		HttpClient httpClient = HttpClientProvider.getClient();
		HttpPost hp = null;
		try {
			// Params always go into the query string, never the body. Only postData becomes the
			// entity.
			List<NameValuePair> qparams = getParamsList(params);
			if (qparams != null && qparams.size() > 0) {
				if (charset == null) {
					charset = CHARSET_UTF8;
				}
				String formatParams = URLEncodedUtils.format(qparams, charset);
				if (url.indexOf("?") < 0) {
					url += "?" + formatParams;
				} else {
					url += (url.endsWith("?") || url.endsWith("&") ? "" : "&") + formatParams;
				}
			}
			LogUtil.logError(HttpClientUtils.class, url);
			hp = new HttpPost(url);
			
			if (IS_CMWAP) {
				//设置走代理联网
				HttpHost httphost = new HttpHost("10.0.0.200", 80); 
				hp.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httphost); 
			}
			// The content type is text/plain whatever the body or charset.
			hp.addHeader("Content-Type", "text/plain");
			
			if (postData != null) {
				StringEntity stringEntity;
				if (charset != null && !"".equals(charset)) {
					stringEntity = new StringEntity(postData, charset);
				} else {
					stringEntity = new StringEntity(postData, CHARSET_UTF8);
				}
				hp.setEntity(stringEntity);
			}
			HttpResponse response = null;
			// At most three attempts, stopping at the first that does not throw. After the third
			// failure a bare Exception is thrown, and the outer catch wraps it.
			for (int i = 0; i < 3; i++) {
				try {
					response = httpClient.execute(hp);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					if (i == 2) {
						throw new Exception();
					}
				}
			}

			// Non-200 statuses are thrown and wrapped. The body is always decoded as UTF-8,
			// whatever the charset argument.
			if (response != null && response.getStatusLine().getStatusCode() != 200) {
				System.out.println(response.getStatusLine().getStatusCode());
				throw new Exception();
			}
			return EntityUtils.toString(response.getEntity(), CHARSET_UTF8);
		} catch(Exception e){
			e.printStackTrace();
			throw new Exception("Network connection exception!",e);
		} finally {
			// The return value has already been read into a String before finally runs, so
			// aborting here does not cut off the result.
			abortConnection(hp, httpClient);
		}
	}

	/**
	 * Returns "" when storage is not mounted (after a toast), when the path leaves the base folder
	 * or when the download fails, and otherwise the local file path. Example: .../userdata/a/b.jpg
	 * is stored as <storage>/hdsec/userdata/a/b.jpg.
	 */
	public static String downloadFile(Context context, String customerId, String user_id, String url){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			Toast.makeText(context, "Please insert sdCard", Toast.LENGTH_SHORT).show();
			return "";
		}
		String middlePath = StringUtils.substring(url, url.indexOf("userdata") - 1, url.lastIndexOf("/") + 1);
		String fileName = StringUtils.substring(url, url.lastIndexOf("/") + 1);
		
		String basePath = Environment.getExternalStorageDirectory().getPath() + "/hdsec";
		String storePath = basePath + middlePath;
		String storeFileName = storePath + fileName;
		if (!isInsideDir(basePath, new File(storeFileName))) {
			return "";
		}
		File dir = new File(storePath);
		if (!dir.exists()) {
			// The .nomedia marker is only checked when a new directory had to be created.
			dir.mkdirs();
			File f = new File(Environment.getExternalStorageDirectory().getPath() + "/hdsec/.nomedia");
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		boolean flag = FileManager.getInstance().download(url, storePath, fileName);
		if(!flag){
			return "";
		}
		return storeFileName;
	}
	

	/**
	 * Compares canonical paths, so ".." segments are resolved first. The separator is appended so
	 * a sibling like hdsec2 does not match, and the base folder itself fails. An IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(String basePath, File file) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static void abortConnection(HttpRequestBase hrb, HttpClient httpclient) {
		if (hrb != null) {
			try {
				// Exceptions from abort are ignored so cleanup never masks the result or the
				// original error.
				hrb.abort();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将参数Map转换为NameValuePair列表，没有参数则返回null
	 * 
	 * @param paramsMap
	 * @return
	 */
	public static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
		// Returns null, not an empty list, for a null or empty map.
		List<NameValuePair> params = null;
		if (paramsMap != null && paramsMap.size() != 0) {
			params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> map : paramsMap.entrySet()) {
				params.add(new BasicNameValuePair(map.getKey(), map.getValue()));
			}
		}
		return params;
	}
}
