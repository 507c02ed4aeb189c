/*
 * Sends a SOAP request built from a bundled asset template to a web service and reshapes the
 * tab-separated reply into a JSON two-dimensional array string. getJsonStr checks connectivity,
 * encodes the SQL text as GBK bytes in Base64 and calls invoke, which hands off to invokeUrl.
 * invokeUrl fills the template through readSoapFile and replace, posts it with HttpURLConnection,
 * pulls out the outdata element, decodes it and rewrites tabs and carriage returns into array
 * syntax. One shared instance is reached through getInstance.
 */
package com.brivalio.hdsec.utils;

import android.util.Base64;

import com.brivalio.hdsec.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import com.brivalio.hdsec.util.CommonUtils;

public class HttpClientInvokeWs {

	private HttpClientInvokeWs() {
	};

	/**
	 * The holder class is initialized only on the first getInstance call, and JVM class
	 * initialization creates the instance exactly once even under concurrent first calls.
	 */
	private static class HttpClientInvokeWsHolder {
		private static HttpClientInvokeWs httpClientInvokeWs = new HttpClientInvokeWs();
	}

	public static HttpClientInvokeWs getInstance() {
		return HttpClientInvokeWsHolder.httpClientInvokeWs;
	}

	/** 设置超时时间 */
	private static final int TIME_OUT = 60;

	/**
	 * 远程调用webservice
	 * 
	 * @param wsdlLocation
	 *            webservice地址
	 * @param patameterMap
	 *            参数map，key：参数名称，value：参数值
	 * @return webservice返回数据
	 * @throws Exception
	 */
	public String invoke(String wsdlLocation,
			Map<String, String> patameterMap) throws Exception {
		
		return this.invokeUrl(wsdlLocation, patameterMap);
	}
	
	/**
	 * 远程调用webservice
	 * @param wsdlLocation webservice地址
	 * @param patameterMap 参数map，key：参数名称，value：参数值
	 * @return webservice返回数据
	 * @throws Exception
	 */
	public String invokeUrl(String wsdlLocation,
			Map<String, String> patameterMap) throws Exception {
		
		String contentType = "text/xml; charset=utf-8";
		String soapActionStr = "hydeesoft/executesql";
		
		 String result = "";
		// The asset stream is closed inside readInputStream, so it is not closed again here.
		InputStream inStream = App.getInstance().getAssets().open("executesql.xml");
		String soapxml = readSoapFile(inStream, patameterMap);
		// These bytes use the platform default charset, and Content-Length below is taken from
		// this same array, so the header always matches what is written.
		byte[] data = soapxml.getBytes();
		
		URL url = new URL(wsdlLocation);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIME_OUT * 1000);
		conn.setReadTimeout(TIME_OUT * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type", contentType);
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setRequestProperty("soapActionString", soapActionStr);
		conn.setRequestProperty("Accept-Encoding", "identity");
		OutputStream outStream = conn.getOutputStream();
		outStream.write(data);
		outStream.flush();
		outStream.close();

		// Only status 200 fills result; any other status returns the empty string instead of
		// throwing.
		if (conn.getResponseCode() == 200) {
			byte[] resultData = readInputStream(conn.getInputStream());
			// substringBetween yields null when the outdata tags are absent, and decode then
			// returns "", so the method returns the single empty cell [[""]].
			String soapResponseData = decode(StringUtils.substringBetween(new String(resultData), "<outdata>", "</outdata>"));
			// 将制表符分隔的返回数据转换为JSON二维数组字符串
			soapResponseData = soapResponseData.replaceAll("\\\\", "\\\\\\\\");
			// This runs after backslashes are doubled, so the backslash added before each quote is
			// not doubled again.
			soapResponseData = soapResponseData.replace("\"", "\\\"");
			// Tab followed by carriage return ends a row and must be replaced before lone tabs.
			// Example: a\tb\t\rc\td\t\r becomes a","b"],["c","d"],[" and after wrapping gives
			// [["a","b"],["c","d"],[""]].
			Pattern p = Pattern.compile("\t{1}\r{1}");
			soapResponseData = p.matcher(soapResponseData).replaceAll("\"],[\"");
			p = Pattern.compile("\t{1}");
			soapResponseData = p.matcher(soapResponseData).replaceAll("\",\"");
			// Remaining line breaks are escaped so they stay inside JSON string cells.
			soapResponseData = soapResponseData.replace("\r", "\\r").replace("\n", "\\n");
			result = "[[" + "\"" + soapResponseData + "\"]]";
		}
		} finally {
			// Disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
		return result;
	}

	/**
	 * 得到soapxml文件内容替换verifyCode、sql值
	 * @param inStream
	 * @param patameterMap
	 * @return
	 * @throws Exception
	 */
	private String readSoapFile(InputStream inStream,
			Map<String, String> patameterMap) throws Exception {
		byte[] data = readInputStream(inStream);
		String soapxml = new String(data);
		// Missing map keys give null, and a null replacement makes replaceAll throw a
		// NullPointerException.
		return replace(soapxml, patameterMap.get("verifyCode"), patameterMap.get("sql"));
	}
	
	/**
	 * 从输入流中获取字节数组
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private byte[] readInputStream(InputStream inputStream) throws Exception {
		// Copies in 1024-byte chunks until read returns -1. It closes the stream it was given, so
		// callers must not read from it again.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inputStream.close();
		return outSteam.toByteArray();
	}
	
	private String replace(String xml,String verifyCode,String sql) throws Exception{
		 String result = xml;
	        // Every match of the token is replaced, and the values are read as Matcher replacement
	        // text, where $ and backslash have special meaning.
	        result=result.replaceAll("verifyCode", verifyCode);
	        result=result.replaceAll("sqlstr", sql);
	        return result;
	}
	private String buildRequestData(Map<String, String> parameterMap) {  
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:hyd=\"hydeesoft/\">" +
							"<soapenv:Header/>" +
							"<soapenv:Body>" +
							"<hyd:executesql>" +
							"<hyd:verify_local>"+ parameterMap.get("verifyCode") +"</hyd:verify_local>" +
							"<hyd:userid>168</hyd:userid>" +
							"<hyd:requesttype>10</hyd:requesttype>" +
							"<hyd:compressionlevel>0</hyd:compressionlevel>" +
							"<hyd:timeout>0</hyd:timeout>" +
							"<hyd:maxsize>0</hyd:maxsize>" +
							"<hyd:input>" + parameterMap.get("sql") + "</hyd:input>" +
							"<hyd:inputiscompression>false</hyd:inputiscompression>" +
							"<hyd:pagesize>0</hyd:pagesize>" +
							"</hyd:executesql>" +
							"</soapenv:Body>" +
							"</soapenv:Envelope>";
    }  
	/**
	 * Base64.DEFAULT inserts line breaks into long output.
	 */
	public static String encode(byte[] bstr){
		return Base64.encodeToString(bstr, Base64.DEFAULT) ;
	}
	/**
	 * Null or empty input gives "". The decoded bytes are read as GBK, and if decoding throws, the
	 * input is returned unchanged.
	 */
	public static String decode(String str){
		String returnStr = "";
		try {
			if(StringUtils.isNotEmpty(str)){
				byte[] bt = Base64.decode(str, Base64.DEFAULT);
				returnStr = new String(bt,"gbk");
			}
		} catch (Exception e) {
			returnStr = str;
		}
		return returnStr;
	}
	/**
	 * When offline this returns [[""]], the same shape as an empty reply. The SQL is GBK-encoded
	 * and then Base64-encoded before it replaces the template token. A null sql throws.
	 */
	public String getJsonStr(String serverUrl, String verifyCode, String sql) throws Exception{
		if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
			return "[[" + "\"" + "" + "\"]]";
		} else {
			String wsdlLocation = StringUtils.trim(serverUrl);
			String s1 = StringUtils.trim(verifyCode);
			Map<String, String> patameterMap = new HashMap<String, String>();
			patameterMap.put("verifyCode", s1);
			patameterMap.put("sql", HttpClientInvokeWs.encode(sql.getBytes("gbk")));
			String rsp = HttpClientInvokeWs.getInstance().invoke(wsdlLocation, patameterMap);
			return rsp;
		}
	}
	/**
	 * Runs one query through getJsonStr and prints the resulting array string.
	 */
	public static void main(String[] args) throws Exception {
		String wsdlLocation = "http://203.0.113.10:8089/service.asmx";
		// 数据库连接密钥
		String verifyCode = "YOUR_VERIFY_CODE";
		// sql查询语句
		String sql = "select userid, username from c_user";
		String rsp = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode, sql);
		System.out.println(rsp);
	}
}
