/*
 * Sends the app's network requests and interprets their replies. The post overloads send
 * form-encoded UTF-8 fields through the shared client from HttpClientProvider and return the body
 * only on status 200, or "" otherwise. The get overloads also send a POST: a SOAP envelope built
 * from the "verifyCode" and "sql" entries, sent with a fresh client. They take the Base64 text
 * between outdata tags, decode it as GBK and reshape tab-separated rows into JSON array text. Both
 * network paths check connectivity first and throw MCNetworkException when offline, and
 * resultDataHandler unwraps JSON replies carrying ret, code and data fields.
 */
package com.brivalio.main.http;

import android.util.Base64;
import android.util.Log;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HttpClientProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http连接类
 */
public class Http {
    // 响应超时
    private static final int TIME_OUT = 30;

    /**
     * Base64.DEFAULT inserts line breaks into long output and ends it with a newline.
     */
    public static String encode(byte[] bstr) {
        return Base64.encodeToString(bstr, Base64.DEFAULT);
    }

    /**
     * Null or empty input returns "". Decoded bytes are read as GBK, and if decoding fails the
     * input comes back unchanged.
     */
    public static String decode(String str) {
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
     * A null map sends a request with no form fields.
     */
    public static String post(String path) throws MCException {
        return post(path, null);
    }

    /**
     * Pairs keys[i] with values[i]. If either array is null the map stays null, and a repeated key
     * keeps its last value because HashMap.put overwrites.
     */
    public static String post(String path, String[] keys, Object[] values)
            throws MCException {
        Map<String, Object> map = null;
        if (keys != null && values != null) {
            if (keys.length != values.length) {
                // A length mismatch is an unchecked exception, not an MCException.
                throw new RuntimeException("keys and values must have same size.");
            }
            map = new HashMap<String, Object>();
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
        }
        return post(path, map);
    }

    public static String post(String path, Map<String, Object> params)
            throws MCException {

        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            throw new MCNetworkException();
        }

        Log.i("HTTP", "post: url=" + path + " params= " + params);

        long startTimeMillis = System.currentTimeMillis();

        String returnStr="";

        HttpPost pMethod = new HttpPost(path);

        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        if (params != null) {
            // null 值作为空字符串提交
            Set<String> set = params.keySet();
            // Fields go out in HashMap iteration order, so their order is unspecified.
            for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {
                String key = iter.next();
                valuePairs.add(new BasicNameValuePair(key, params.get(key) == null ? "" : params.get(key).toString()));
            }

        }
        try {
            pMethod.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));

            HttpResponse httpResponse = HttpClientProvider.getClient().execute(pMethod);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any other status leaves returnStr empty, which callers cannot tell apart from an
            // empty body. resultDataHandler turns that case into MCException(-1).
            if (statusCode == 200) {
                returnStr = EntityUtils.toString(httpResponse.getEntity());
            }

        } catch (Exception e) {
            // Request and I/O failures are swallowed here, so they also yield "" instead of an
            // exception.
            e.printStackTrace();
        } finally {
            if (pMethod != null) {
                // Runs on every path; the body has already been copied to a string before the
                // connection is dropped.
                pMethod.abort();
            }
        }
        Log.i("HTTP", "time:" + (System.currentTimeMillis() - startTimeMillis));
        Log.i("HTTP", "response:" + returnStr);

        if(returnStr==null){
            returnStr="";
        }

        return returnStr;

    }


    public static String get(String path, String[] keys, Object[] values)
            throws MCException {
        Map<String, Object> map = null;
        if (keys != null && values != null) {
            if (keys.length != values.length) {
                throw new RuntimeException("keys and values must have same size.");
            }
            map = new HashMap<String, Object>();
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
        }
        return get(path, map);
    }


    /**
     * params must be non-null, because buildRequestData reads from it directly.
     */
    public static String get(String path, Map<String, Object> params)
            throws MCException {

        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            throw new MCNetworkException();
        }

        Log.i("HTTP", "get: url=" + path + " params= " + params);

        long startTimeMillis = System.currentTimeMillis();
        String result="";
        PostMethod pMethod = new PostMethod(path);
        try {


            String request_data = buildRequestData(params);
            byte[] b = request_data.getBytes("utf-8");
            InputStream is = new ByteArrayInputStream(b, 0, b.length);
            // The length is known up front, so the body is sent with a fixed Content-Length.
            RequestEntity re = new InputStreamRequestEntity(is, b.length, "text/xml; charset=utf-8");
            pMethod.setRequestEntity(re);

            // The true flag makes the connection manager close the connection after each release,
            // and both the connect and read timeouts are 30000 ms.
            HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
            httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
            httpClient.getHttpConnectionManager().getParams().setSoTimeout(30000);
            int statusCode = httpClient.executeMethod(pMethod);
            // A 404 is returned as the literal text "404"; any other status outside 200–299
            // throws.
            if (404 == statusCode) {
                result = "404";
            } else if (statusCode < 200 || statusCode >= 300) {
                throw new MCNetworkException();
            } else {
                result = pMethod.getResponseBodyAsString();

                // substringBetween yields null when the tags are missing. decode then returns "",
                // so the final result is [[""]].
                result = StringUtils.substringBetween(result, "<outdata>", "</outdata>");
                result = decode(result);
                // 把制表符分隔的行列转换为 JSON 二维数组
                result=result.replaceAll("\\\\","\\\\\\\\");
                result=result.replaceAll("\"","\\\\\"");
                // A tab followed by a carriage return ends a row, and it must be replaced before
                // lone tabs or the tab would be consumed. Trace: a\tb\t\rc\td gives a\tb"],["c\td,
                // then a","b"],["c","d, and after wrapping [["a","b"],["c","d"]].
                Pattern p=Pattern.compile("\t{1}\r{1}");
                Matcher m=p.matcher(result);
                result=m.replaceAll("\"],[\"");
                m=Pattern.compile("\t{1}").matcher(result);
                result=m.replaceAll("\",\"");
                result = "[[\"" + result + "\"]]";

                Log.i("HTTP", "time:" + (System.currentTimeMillis() - startTimeMillis));
                Log.i("HTTP", "response:" + result);
            }

        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          throw new MCParamsException();
        } catch (HttpException e) {
          e.printStackTrace();
          throw new MCNetworkException();
        } catch (IOException e) {
        	 e.printStackTrace();
        	 throw new MCNetworkException();
        } finally {
            // Runs even when an exception is thrown, so the connection is always released.
            pMethod.releaseConnection();
        }

        return result;
    }


    /**
     * Only the verify and input elements vary, and both are XML-escaped. A missing key becomes the
     * text "null" through String.valueOf.
     */
    private static String buildRequestData(Map<String, Object> parameterMap) {
        String test =
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:hyd=\"hydeesoft/\">" +
                        "<soapenv:Header/>" +
                        "<soapenv:Body>" +
                        "<hyd:executesql>" +
                        "<hyd:verify_local>" + StringEscapeUtils.escapeXml(String.valueOf(parameterMap.get("verifyCode"))) + "</hyd:verify_local>" +
                        "<hyd:userid>168</hyd:userid>" +
                        "<hyd:requesttype>10</hyd:requesttype>" +
                        "<hyd:compressionlevel>0</hyd:compressionlevel>" +
                        "<hyd:timeout>0</hyd:timeout>" +
                        "<hyd:maxsize>0</hyd:maxsize>" +
                        "<hyd:input>" + StringEscapeUtils.escapeXml(String.valueOf(parameterMap.get("sql"))) + "</hyd:input>" +
                        "<hyd:inputiscompression>false</hyd:inputiscompression>" +
                        "<hyd:pagesize>0</hyd:pagesize>" +
                        "</hyd:executesql>" +
                        "</soapenv:Body>" +
                        "</soapenv:Envelope>";
        return test;
    }

    /**
     * Null or empty input gives MCException(-1). ret == 1 returns data, or null when data is
     * absent or JSON null. Otherwise the code field is thrown if present, else -1. Malformed JSON,
     * or a ret or code that is missing or not an integer, also ends in -1 via JSONException.
     */
    public static String resultDataHandler(String result) throws MCException {


        if (result == null || "".equals(result)) {
            // 非json格式的数据，表示系统错误
            throw new MCException(-1);
        }

        try {
            JSONObject map = new JSONObject(result);
            if (map.getInt("ret") == 1) {
                // 结果正确处理
                return map.isNull("data") ? null : map.getString("data");
            }
            if (!map.isNull("code")) {
                throw new MCException(map.getInt("code"));
            }
            throw new MCException(-1);

        } catch (JSONException e) {
            throw new MCException(-1);
        }
    }

    /**
     * Reads the stream as GBK with a 512 KB buffer and joins lines without separators. An I/O
     * error keeps what was read so far, and the stream is closed either way.
     */
    public static String convertString(InputStream in) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "GBK"), 512 * 1024);
            String line = "";
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String returnStr = sb.toString();
        // Unwraps a quoted, escaped string. Trace: "{\"a\":1}" with its outer quotes becomes
        // "{"a":1}", dropping the first character gives {"a":1}", and dropping the last gives
        // {"a":1}.
        if (returnStr != null && !returnStr.equals("")) {
            returnStr = returnStr.replaceAll("\\\\\"", "\\\"");
            returnStr = returnStr.substring(1);
            returnStr = returnStr.replaceAll("\\\\\\\\\"", "\\\\\\\"");
            returnStr = returnStr.substring(0, returnStr.length() - 1);
        }

        return returnStr;
    }
}
