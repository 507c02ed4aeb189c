/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the body as a string.
 * getForString sets the connect and read timeouts on the request, executes it with a client from
 * HttpClientProvider, and shuts down that client's connection manager in finally. The call blocks
 * the calling thread until a response arrives or a timeout fires.
 */
package com.brivalio.main.common.util;

import com.brivalio.hdsec.util.HttpClientProvider;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetUtil {


    /**
     * In milliseconds; used for both the connection timeout and the socket read timeout.
     */
    private static final int SOCKET_OPERATION_TIMEOUT = 8000;


    /**
     * GET请求，返回响应内容字符串，非200时抛出异常
     */
    public static String getForString(String url) throws Exception {
        String result =null;
        HttpClient httpClient =null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    SOCKET_OPERATION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams,
                    SOCKET_OPERATION_TIMEOUT);
            HttpGet httpGet = new HttpGet(url);
            httpGet.setParams(httpParams);
            // The client is shut down in finally on both success and
            // failure, so each call opens and releases its own client.
            httpClient = HttpClientProvider.getClient();
            HttpResponse response = httpClient.execute(httpGet);
            // Only status 200 yields a result, decoded as UTF-8; any other status, e.g. 404,
            // throws an Exception to the caller.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            }else{
                throw new Exception("un success");
            }
        }finally{
            if(httpClient!=null){
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
        }

        return result;
    }


}
