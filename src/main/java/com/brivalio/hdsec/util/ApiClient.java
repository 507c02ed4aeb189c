/*
 * Sends the app's HTTP requests and parses JSON replies with Gson into the class passed as tCls.
 * Synchronous helpers build a new FinalHttp for each call, add headers, wait for the reply and
 * return the parsed object. The asynchronous helpers store a ResultCallback or TextCallback in
 * fields that the reply handler reads later. Most token-protected helpers call refreshToken when
 * both App tokens are empty or the reply status is "401", then call themselves again after a
 * successful refresh. The SQL helpers post to a SQL endpoint, and inner-network replies are then
 * run through runSql (H2, using a session from refreshSession) or through SoapClient.
 */
package com.brivalio.hdsec.util;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.H2SessionBean;
import com.brivalio.hdsec.bean.H2SqlBean;
import com.brivalio.hdsec.bean.H2SqlExecBean;
import com.brivalio.hdsec.bean.LoginBean;
import com.brivalio.hdsec.bean.LoginParam;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.MerchantAccountApi;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * 与服务器交互
 */
public class ApiClient<T> {

    /**
     * Passed to configTimeout on every new FinalHttp. It starts at 60000 and, once
     * postWithCallbackTimeout changes it, stays changed for every later request made by this
     * instance.
     */
    private int timeout = 60000;
    /**
     * Replaced by most public methods before use. postAsync's reply handler reads it when the
     * reply arrives, so the method that starts an asynchronous post must assign it first.
     */
    private Gson gson;
    /**
     * Set by postWithCallback, postWithCallbackTimeout and postMapWithCallback and never reset
     * afterwards, so every later asynchronous reply on this instance also reaches it.
     */
    private ResultCallback<T> resultCallback;
    /**
     * Set only by postWithTextCallback. It receives the unparsed reply text on success, once any
     * resultCallback handling has finished without returning early.
     */
    private TextCallback textCallback;

    /**
     * 请求内容的回调接口
     */
    public interface ResultCallback<T> {
        /**
         * 请求成功是执行此方法
         * @param result
         */
        void onSuccess(T result);

        /**
         * 请求出错是执行此方法
         * @param resultCode
         * @param resultMsg
         */
        void onError(String resultCode, String resultMsg);
    }

    /**
     * 请求内容的回调接口
     */
    public interface TextCallback {
        /**
         * 请求成功是执行此方法
         * @param result
         */
        void onSuccess(String result);

        /**
         * 请求出错是执行此方法
         * @param resultCode
         * @param resultMsg
         */
        void onError(String resultCode, String resultMsg);
    }

    /**
     * FinalHttp的异步访问
     * @param uri
     * @param params
     * @param tCls
     */
    private void postAsync(String uri, AjaxParams params, final Class<?> tCls) {
        // A null params is replaced with an empty one so that the zlln_key entry below can always
        // be added.
        if (params == null) {
            params = new AjaxParams();
        }
        // Every form post that goes through this method carries a zlln_key value from
        // CommonUtils.generateUniqueId. postForm, postRaw, getPublic and postMapWithCallback add
        // the same entry.
        params.put("zlln_key", CommonUtils.generateUniqueId());

        // The encoded parameter string is used only for the log line. The request itself sends
        // params as form fields.
        String queryPath = params.getParamString();
        LogUtil.logInfo(ApiClient.class, "post url:" + uri + "?" + queryPath);

        // With no network, no request is made. Each registered callback gets code "10004", and a
        // toast is shown for each one, so when both callbacks are set the user sees two toasts.
        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            if (resultCallback != null) {
                Toast.makeText(App.getInstance(), "亲，好像掉线了", Toast.LENGTH_LONG).show();
                resultCallback.onError("10004", "网络未连接");
            }
            if (textCallback != null) {
                Toast.makeText(App.getInstance(), "亲，好像掉线了", Toast.LENGTH_LONG).show();
                textCallback.onError("10004", "网络未连接");
            }
            return;
        }

        // Only the timeout and the two version headers are set here. The companyId, loginId and
        // token headers used by the medical endpoints are not added to asynchronous posts.
        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("versionCode", "3.0");
        http.addHeader("versionName", "V3.1.1(20200319)");
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        http.post(uri, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The handler receives the whole reply body as text.
                super.onSuccess(t);

                //打印请求结果
                LogUtil.logInfo(getClass(), "result:" + t);
                // For resultCallback the body is parsed twice: first as BaseResult2 to read
                // result, status and errors, and then as tCls for the value handed to onSuccess.
                if (resultCallback != null) {
                    try {
                        BaseResult2 result = gson.fromJson(t, BaseResult2.class);
                        // A null BaseResult2, as Gson returns for an empty body, goes to
                        // onSuccess. The tCls parse of that same body is then null too.
                        if (result != null && !result.result) {
                            // The error code is status turned into text. For example, status 3
                            // becomes onError("3", errors), and onSuccess is not called.
                            resultCallback.onError(String.valueOf(result.status), result.errors);
                        } else {
                            resultCallback.onSuccess((T) gson.fromJson(t, tCls));
                        }
                    } catch (IllegalStateException e) {
                        // JsonSyntaxException extends JsonParseException, so it has to be caught
                        // before JsonParseException for this to compile. All three parse failures
                        // report code "707".
                        resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (JsonSyntaxException e) {
                        resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (JsonParseException e) {
                        resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (Exception e) {
                        // Any other exception, including one thrown from the caller's onSuccess,
                        // is reported as "500" with its message. Each catch returns, so
                        // textCallback never also gets onSuccess.
                        resultCallback.onError("500", "error:" + e.getMessage());
                        return;
                    }
                }
                if (textCallback != null) {
                    // Reached when resultCallback finished without an exception, or directly when
                    // only textCallback is set. It gets the body exactly as received.
                    textCallback.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // errorNo 0 with a message containing "refused" only adds an extra toast. The
                // error is still passed to both callbacks below.
                if (errorNo == 0
                        && !CommonUtils.isEmptyOrNull(strMsg) && strMsg.contains("refused")) {
                    //网络不稳定时
                    Toast.makeText(App.getInstance(), "网络不稳定，请重试", Toast.LENGTH_LONG).show();
                }
                if (resultCallback != null) {
                    // The numeric error becomes text, for example errorNo 0 becomes "0", and
                    // strMsg is passed through unchanged.
                    resultCallback.onError(String.valueOf(errorNo), strMsg);
                }
                if (textCallback != null) {
                    textCallback.onError(String.valueOf(errorNo), strMsg);
                }
            }
        });
    }

    /**
     * Post请求
     * @param uri
     * @param params
     * @param tCls
     * @return 返回服务器返回的result
     */
    public T postForm(String uri, AjaxParams params,
                      Class<?> tCls) {
        // Synchronous form post to the full uri given by the caller. It has no token headers and
        // no 401 retry, and postSync waits for the reply on the calling thread.
        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new AjaxParams();
        }
        // A null params was replaced above, so the zlln_key entry is always added.
        params.put("zlln_key", CommonUtils.generateUniqueId());

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("versionCode", "3.0");
        http.addHeader("versionName", "V3.1.1(20200319)");
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        String jsonStr = String.valueOf(http.postSync(uri, params));

        // String.valueOf turns a null reply into the text "null", which Gson parses to null. A
        // failed request therefore returns null instead of throwing.
        return (T) gson.fromJson(jsonStr, tCls);
    }

    /**
     * Get请求
     * @param uri
     * @param params
     * @param tCls
     * @return 返回服务器返回的result
     */
    public T getJson(String uri, Map<String, String> params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            // The getToken path is excluded because refreshToken reaches it through getMap. If the
            // refresh succeeds the whole call starts again; if it fails the request still goes
            // out, with empty token headers.
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getJson(uri, params, tCls);
            }
        }

        // A fresh Gson is created on every call, including the retried ones.
        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new HashMap<String, String>();
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        // Header values are read from PrefStore and App on every call, so a retry after
        // refreshToken picks up the new token.
        http.addHeader("companyId", PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            // When key_login_ver is "2" the authToken is sent as Authorization. Any other value,
            // including an unset one, sends userToken instead.
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        // The current epoch milliseconds at the moment the request is built.
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        StringEntity entitys = null;
        // The map is sent as a JSON object body, for example {"id":"7"}. An empty or null map
        // sends {}.
        String strEntity = new Gson().toJson(params);
        try {
            // If the charset lookup throws, the exception is dropped and entitys stays null.
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }
        // 通过http请求服务端的数据返回一个封装过的json对象方法

        String getServiceUrl;

        // The base prefix follows the same key_login_ver switch as the auth header, so the gateway
        // prefix always goes with Authorization and the direct prefix with userToken.
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            getServiceUrl = "http://gateway.example/businesses-gateway/honey-medical/"  + uri;
        }else{
            getServiceUrl = "http://api.example/honey-medical/" + uri;
        }


        // Although the log line reads "get url", the request below is a PUT with a JSON body.
        LogUtil.logInfo(ApiClient.class, "get url:" + getServiceUrl + "?" + strEntity);
        // putSync waits for the reply. A null reply becomes the text "null", and both parses below
        // then give null.
        String jsonStrs = String.valueOf(http.putSync(getServiceUrl, entitys,
                "application/json"));

        // This first parse only reads status. A status equal to the text "401" means the token has
        // expired.
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            // After a successful refresh the method calls itself with the same params. If the
            // refresh fails, the 401 reply is parsed into tCls and returned.
            if(isSuccess){
                return getJson(uri, params, tCls);
            }
        }

        // The cast to T is unchecked. The caller must pass a tCls that matches the T of this
        // instance.
        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Post Ajax异步请求HTTP 有错误回调
     * @param uri
     * @param params
     * @param resultCallback
     * @param tCls
     */
    public void postWithCallback(String uri, AjaxParams params,
                                 ResultCallback<T> resultCallback, Class<?> tCls) {
        this.resultCallback=resultCallback;
        this.gson = new Gson();

        postAsync(uri, params, tCls);//finalhttp方法
    }

    /**
     * Get请求 HTTP
     * @param uri
     * @param params 传参数
     * @param tCls 传采用带有反射功能的解析方式
     * @return 返回服务器返回的result
     */
    public T getMap(String uri, Map<String, String> params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            // Same token check as getJson. refreshToken calls this method with the getToken path,
            // which both checks here skip, so a token refresh never re-enters refreshToken.
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getMap(uri, params, tCls);
            }
        }

        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new HashMap<String, String>();
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        // The same header set as getJson: company, login id, app version and type, one token
        // header and a timestamp.
        http.addHeader("companyId", PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        StringEntity entitys = null;
        // Map values are written as JSON strings, for example {"page":"1"}.
        String strEntity = new Gson().toJson(params);
        try {
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        String getServiceUrl;

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            getServiceUrl = "http://gateway.example/businesses-gateway/honey-medical/"  + uri;
        }else{
            getServiceUrl = "http://api.example/honey-medical/" + uri;
        }

        LogUtil.logInfo(ApiClient.class, "get url:" + getServiceUrl + "?" + strEntity);
        // Unlike getJson, this sends the JSON body with postSync as a POST.
        String jsonStrs = String.valueOf(http.postSync(getServiceUrl, entitys,
                "application/json"));

        // When the reply status is "401" and the path is not getToken, the method refreshes the
        // token and calls itself again.
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getMap(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Same flow as getMap, but values may be any object, so Gson writes numbers, booleans and
     * nested maps as JSON values, for example {"page":1} rather than {"page":"1"}.
     */
    public T getMapObject(String uri, Map<String, Object> params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getMapObject(uri, params, tCls);
            }
        }

        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            // A null params becomes an empty map and is sent as {}.
            params = new HashMap<String, Object>();
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId", PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        StringEntity entitys = null;
        String strEntity = new Gson().toJson(params);
        try {
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        String getServiceUrl;

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            getServiceUrl = "http://gateway.example/businesses-gateway/honey-medical/" + uri ;
        }else{
            getServiceUrl = "http://api.example/honey-medical/" + uri ;
        }


        LogUtil.logInfo(ApiClient.class, "get url:" + getServiceUrl + "?" + strEntity);
        // Posts the JSON body and waits for the reply on the calling thread.
        String jsonStrs = String.valueOf(http.postSync(getServiceUrl, entitys,
                "application/json"));

        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        // The same "401" check and self-retry as getMap, calling getMapObject again with the same
        // arguments.
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getMapObject(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }


    /**
     * Post Ajax异步请求HTTP 有错误回调(指定超时时间)
     * @param uri
     * @param params
     * @param resultCallback
     * @param tCls
     */
    public void postWithCallbackTimeout(String uri, AjaxParams params,
                                        ResultCallback<T> resultCallback, Class<?> tCls,int iTimeout) {
        // The timeout is kept for the life of this instance. It applies to this post and to every
        // later request made through the same ApiClient.
        this.timeout = iTimeout;

        this.resultCallback = resultCallback;
        this.gson = new Gson();

        // resultCallback and gson have to be set before postAsync, because its reply handler reads
        // both fields when the reply arrives.
        postAsync(uri, params, tCls);//finalhttp方法
    }

    /**
     * Post Ajax异步请求HTTP 有错误回调
     * @param uri
     * @param params
     * @param textCallback
     */
    public void postWithTextCallback(String uri, AjaxParams params, TextCallback textCallback) {
        // gson is not assigned here. postAsync's handler uses it only when resultCallback is
        // non-null, and otherwise passes the raw text straight to textCallback.
        this.textCallback=textCallback;

        // ApiClient.class only fills the tCls parameter. The text path never parses the reply into
        // it.
        postAsync(uri, params, ApiClient.class);//finalhttp方法
    }


    /**
     * Same flow as getMap, including the token check, the headers and the 401 retry, but the URL
     * uses the honey-erp-service prefix instead of honey-medical.
     */
    public T getErp(String uri, Map<String, String> params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getErp(uri, params, tCls);
            }
        }

        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new HashMap<String, String>();
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId", PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId",PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        StringEntity entitys = null;
        String strEntity = new Gson().toJson(params);
        try {
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        String getServiceUrl;

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            getServiceUrl = "http://gateway.example/businesses-gateway/honey-erp-service/" + uri ;
        }else{
            getServiceUrl = "http://api.example/honey-erp-service/" + uri ;
        }


        LogUtil.logInfo(ApiClient.class, "get url:" + getServiceUrl + "?" + strEntity);
        // JSON body posted with postSync. The parsed reply decides whether to retry after a token
        // refresh.
        String jsonStrs = String.valueOf(http.postSync(getServiceUrl, entitys,
                "application/json"));

        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getErp(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }


    /**
     * Post请求
     * @param uri
     * @param params
     * @return 返回服务器返回的result
     */
    public String postRaw(String uri, AjaxParams params) {
        // Returns the reply text without parsing it; gson is assigned but not used here. A null
        // reply comes back as the text "null", which requestSqlChecked checks for.
        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new AjaxParams();
        }
        // zlln_key is added to the caller's AjaxParams, so that object is changed by this call.
        params.put("zlln_key", CommonUtils.generateUniqueId());

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("versionCode", "3.0");
        http.addHeader("versionName", "V3.1.1(20200319)");
        // 通过http请求服务端的数据返回一个封装过的json对象方法
        String jsonStr = String.valueOf(http.postSync(uri, params));

        return jsonStr;
    }


    /**
     * Get请求
     * @param uri 公共URL地址
     * @param params 传参数
     * @param tCls 传采用带有反射功能的解析方式
     * @return 返回服务器返回的result
     */
    public T getPublic(String uri, Map<String, String> params, Class<?> tCls) {
        // For endpoints given as a full uri. It sends only the version headers, with no token
        // check and no 401 retry.
        gson = new Gson();
        // 创建一个http请求（appVersion全局变量）
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Here zlln_key goes into the JSON body, for example {"zlln_key":"…"}, rather than into
        // form fields. The caller's map is changed.
        params.put("zlln_key", CommonUtils.generateUniqueId());

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("versionCode", "3.0");
        http.addHeader("versionName", "V3.1.1(20200319)");

        StringEntity entitys = null;
        String strEntity = new Gson().toJson(params);
        try {
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }
        // 通过http请求服务端的数据返回一个封装过的json对象方法

        LogUtil.logInfo(ApiClient.class, "get url:" + uri + "?" + strEntity);
        // The JSON body is posted and the reply is parsed directly into tCls, so a null reply
        // gives null.
        String jsonStrs = String.valueOf(http.postSync(uri, entitys,
                "application/json"));

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Put请求，提交Form表单中数据
     * @param uri
     * @return
     */
    public T putForm(String uri, AjaxParams params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            // The same token check as getJson, calling putForm again after a successful refresh.
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return putForm(uri, params, tCls);
            }
        }

        gson = new Gson();
        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId",PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        String formUrl;

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            formUrl = "http://gateway.example/businesses-gateway/honey-medical/" + uri ;
        }else{
            formUrl = "http://api.example/honey-medical/" + uri ;
        }

        // params is used here without a null check, so callers must pass a non-null AjaxParams.
        String queryPath = params.getParamString();
        LogUtil.logInfo(ApiClient.class, "put url:" + formUrl + "?" + queryPath);
        // The parameters are sent as form fields in a PUT body.
        String jsonStrs = String.valueOf(http.putSync(formUrl, params));

        // A "401" reply for any path other than getToken triggers a token refresh and a retry.
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return putForm(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Get请求提交Form表单中的数据
     * @param uri
     * @return
     */
    public T getForm(String uri, AjaxParams params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getForm(uri, params, tCls);
            }
        }

        // A new client is built on every call, so the headers below always reflect the current
        // preferences and tokens.
        gson = new Gson();
        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId",PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        String formUrl;
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            formUrl = "http://gateway.example/businesses-gateway/honey-medical/" + uri ;
        }else{
            formUrl = "http://api.example/honey-medical/" + uri ;
        }

        LogUtil.logInfo(ApiClient.class, "get url:" + formUrl);
        // A synchronous GET. The parsed status then decides whether to retry.
        String jsonStrs = String.valueOf(http.getSync(formUrl, params));
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return getForm(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Post请求提交Form表单中的数据
     * @param uri
     * @return
     */
    public T postJson(String uri, AjaxParams params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return postJson(uri, params, tCls);
            }
        }

        gson = new Gson();
        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId",PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        // strEntity is only used for the log line. The request sends params as form fields through
        // postSync, not as JSON.
        String strEntity = new Gson().toJson(params);
        String formUrl;
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            formUrl = "http://gateway.example/businesses-gateway/honey-medical/" + uri ;
        }else{
            formUrl = "http://api.example/honey-medical/" + uri ;
        }

        LogUtil.logInfo(ApiClient.class, "post url:" + formUrl + "?" + strEntity);
        // Waits for the reply. A null reply turns into the text "null".
        String jsonStrs = String.valueOf(http.postSync(formUrl, params));
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return postJson(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     * Delete请求提交Form表单中的数据
     * @param uri
     * @return
     */
    public T deleteForm(String uri, AjaxParams params, Class<?> tCls) {
        //验证userToken
        if (!"v1/mobileUser/getToken".equals(uri)
                && CommonUtils.isEmptyOrNull(App.getInstance().userToken)
                && CommonUtils.isEmptyOrNull(App.getInstance().authToken)){
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return deleteForm(uri, params, tCls);
            }
        }

        // Same header setup as putForm and getForm.
        gson = new Gson();
        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("companyId",PrefStore.getInstance().get("key_customerid"));
        http.addHeader("loginId", PrefStore.getInstance().get("key_userid"));
        http.addHeader("appVersion", "V3.1.1(20200319)");
        http.addHeader("appType", "android");
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            http.addHeader("Authorization", App.getInstance().authToken);
        }else{
            http.addHeader("userToken", App.getInstance().userToken);
        }
        http.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));

        String formUrl;

        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            formUrl = "http://gateway.example/businesses-gateway/honey-medical/" + uri ;
        }else{
            formUrl = "http://api.example/honey-medical/" + uri ;
        }

        String queryPath = params.getParamString();
        LogUtil.logInfo(ApiClient.class, "delete url:" + formUrl + "?" + queryPath);
        // DELETE sends no body here, so the encoded parameters are appended to the URL after "?".
        // params must not be null.
        String jsonStrs = String.valueOf(http.deleteSync(formUrl + "?" + params.getParamString()));

        // The 401 handling matches the other token-protected methods.
        BaseResult2 result = gson.fromJson(jsonStrs, BaseResult2.class);
        if (!"v1/mobileUser/getToken".equals(uri)
                && result != null && ("401".equals(result.status))){
            //userToken过期
            boolean isSuccess = refreshToken();
            if(isSuccess){
                return deleteForm(uri, params, tCls);
            }
        }

        return (T) gson.fromJson(jsonStrs, tCls);
    }

    /**
     *
     * 注意：<br>
     * 1：本方法只能查询行（如果是h2数据库，则加了cloumnInfo:[]，返回）列名称不可以返回；<br>
     * 2：空行要返回空字符串，表示空
     * @param cmdText
     * @param params
     * @return
     * @throws
     */
    public List<List<String>> queryRows(
            String cmdText, AjaxParams params) {
        // Runs the SQL action through postFormRaw and expects a JSON array of string arrays. For
        // example, [["a","b"]] gives one row of two cells, and a null reply gives null.
        String rows = postFormRaw(
                cmdText, params);
        return new Gson().fromJson(rows, new TypeToken<List<List<String>>>() {
        }.getType());

    }

    /**
     * 对h2进行登录，获取sessionid
     * @return sesionid
     */
    private String refreshSession(){
        // Each credential prefers its stored preference and falls back to App.loginInfo when the
        // preference is empty.
        String token = PrefStore.getInstance().get("key_verify_code");
        if(CommonUtils.isEmptyOrNull(token)){
            token = App.getInstance().loginInfo.verifyCode;
        }
        String uid = PrefStore.getInstance().get("key_userid");
        if(CommonUtils.isEmptyOrNull(uid)){
            uid = App.getInstance().loginInfo.userId;
        }
        String pwd = PrefStore.getInstance().get("key_password");
        if(CommonUtils.isEmptyOrNull(pwd)){
            pwd = App.getInstance().loginInfo.password;
        }

        Gson paramGson = new Gson();
        // Gson quotes and escapes each value, so a value containing a quote still produces valid
        // JSON, and a null value is written as the literal null.
        String jsonParam = String.format("{\"token\" : %s,\"uid\":%s,\"pwd\": %s,\"needdata\":false}",
                paramGson.toJson(token), paramGson.toJson(uid), paramGson.toJson(pwd));

        // runSql sends svc_login2 without a session and returns the raw reply in cell [0][0].
        String[][] loginData = runSql("svc_login2", jsonParam);
        // A null array, an empty first cell or the text "404" all mean that no session was
        // obtained.
        if(loginData == null || CommonUtils.isEmptyOrNull(loginData[0][0]) || "404".equals(loginData[0][0])){
            return null;
        }
        String jsonStr = loginData[0][0];
        H2SessionBean sessionBean = new Gson().fromJson(jsonStr, H2SessionBean.class);
        if(sessionBean.result.ret){
            // Stores the new session id in App so that runSql can reuse it on later calls, and
            // returns that id.
            return App.getInstance().h2SessionId = sessionBean.sid;
        }else{
            return null;
        }
    }

    /**
     * 执行sql
     * @param sqlStr 要执行的脚本
     * @return 返回table
     */
    public List<List<String>> querySql(String sqlStr) {
        String jsonStr = null;
        // When the isH2 preference is "H2" the statement goes to H2 through execSqlJson. Otherwise
        // SoapClient runs it with the stored server URL and verify code, and any exception leaves
        // jsonStr null.
        if ("H2".equals(PrefStore.getInstance().get("isH2"))) {//H2
            jsonStr = execSqlJson(sqlStr);
        } else {
            try {
                SoapClient client = SoapClient.getInstance();
                jsonStr = client.querySql(PrefStore.getInstance().get("key_server_url"), PrefStore.getInstance().get("key_verify_code"), sqlStr);
            } catch (Exception e) {
            }
        }
        // execSqlJson gives the text "null" when execSql returns null. That text passes this
        // check, and Gson then parses it to null.
        if (CommonUtils.isEmptyOrNull(jsonStr)) {
            return null;
        }

        return new Gson().fromJson(jsonStr, new TypeToken<List<List<String>>>() {}.getType());
    }

    /**
     * 刷新token
     * @return
     */
    public boolean refreshToken(){
        // When key_login_ver is "2" the client logs in with the stored merchant account and
        // password through Retrofit. Any other value fetches a userToken through getMap.
        if("2".equals(PrefStore.getInstance().get("key_login_ver"))){
            LoginParam param = new LoginParam(
                    PrefStore.getInstance().get("key_merchant_account"),
                    PrefStore.getInstance().get("key_merchant_pwd"));

            try {
                // execute() runs the Retrofit call on the calling thread and throws IOException on
                // network failure.
                retrofit2.Response<LoginBean> resultBean =
                        MerchantAccountApi.Companion.create().login(param).execute();
                if(resultBean != null
                        && resultBean.body() != null
                        && resultBean.body().getData() != null
                        && !CommonUtils.isEmptyOrNull(resultBean.body().getData().getToken())){
                    // The token, message token and user name are copied to App only when the reply
                    // carries a non-empty token.
                    App.getInstance().authToken = resultBean.body().getData().getToken();
                    App.getInstance().msgToken = resultBean.body().getData().getMsgToken();
                    App.getInstance().merchantUserName = resultBean.body().getData().getUserName();
                    Log.i("API", "imkit get msgtoken:"+App.getInstance().msgToken);
                    // The message token is used to open the instant-messaging connection, with no
                    // callback attached.
                    io.rong.imlib.RongIMClient.connect(App.getInstance().msgToken, null);

                    Map<String, Integer> map = new HashMap<>();
                    map.put("type", 1);
                    // A follow-up medicalLogin call with type 1 is made and its reply is not
                    // checked. true is returned once it completes without an IOException.
                    MedicalApi.Companion.create().medicalLogin(map).execute();

                    return true;
                }
            } catch (IOException e) {
            }

            // Reached on an IOException or when the reply has no token.
            return false;

        }else{
            // getMap skips its token check and its 401 retry for this exact path, so this call
            // cannot lead back into refreshToken.
            BaseResult result = (BaseResult) getMap("v1/mobileUser/getToken", new HashMap<String, String>(),
                    (Class<?>) BaseResult.class);
            // result.data carries the new userToken. It is stored only when result is true and
            // data is not empty.
            if(result != null && result.result && !CommonUtils.isEmptyOrNull(result.data)){
                App.getInstance().userToken = result.data;
                return true;
            }
            return false;
        }
    }

    /**
     *
     * 注意：<br>
     * 1：本方法只能查询表；<br>
     * 2：如果是h2数据库，则采用数组方式，其中包括table的列，如果不是，则第一行是列<br>
     * 3：空行要返回空字符串，表示空
     * @param cmdText
     * @param params
     * @return
     * @throws
     */
    public String[][] queryTable(
            String cmdText, AjaxParams params) {
        // Same as queryRows but parses into String[][]. A null reply gives null.
        String rows = postFormRaw(
                cmdText, params);
        return new Gson().fromJson(rows, new TypeToken<String[][]>() {
        }.getType());

    }


    /**
     * 执行无参数sql 返回json
     * @param sqls sql不含有?号
     * @return json 多个table
     */
    public String execBatchJson(String[] sqls){
        // If execSqlBatch returns null, toJson produces the text "null", not a null String.
        String[][] tables = execSqlBatch(sqls);
        return new Gson().toJson(tables);
    }

    /**
     * 执行H2
     * @param sqlStr
     * @return json
     */
    public String execSqlJson(String sqlStr){
        // Same as execBatchJson for a single statement: a null from execSql becomes the text
        // "null".
        String[][] tables = execSql(sqlStr);
        return new Gson().toJson(tables);
    }

    /**
     *
     * 注意：<br>
     * 1：本方法只能查询表；<br>
     * 2：如果是h2数据库，则采用数组方式，其中包括table的列，如果不是，则第一行是列<br>
     * 3：空行要返回空字符串，表示空
     * @param actionName Action的名称
     * @param params 请求参数
     * @param isH2 是否是h2
     * @param isInnerNet 0:外网;1:内网
     * @return
     * @throws
     */
    public String[][] querySqlWithParams(
            String actionName, AjaxParams params, String isH2, String isInnerNet) {
        // Runs the action with an explicit H2 flag and network choice, then parses the reply as
        // String[][].
        String rows = requestSqlWithNetwork(
                actionName, params, isH2, isInnerNet);
        return new Gson().fromJson(rows, new TypeToken<String[][]>() {
        }.getType());

    }

    /**
     * Ajax异步请求HTTP 有错误回调
     * @param uri
     * @param params
     * @param resultCallback
     * @param tCls
     */
    public void postMapWithCallback(String uri, Map<String,String> params,
                                 ResultCallback<T> resultCallback, Class<?> tCls) {
        // Sets the same fields as postWithCallback, but sends params as a JSON body instead of
        // form fields. On failure it does not show the "refused" toast that postAsync shows.
        this.resultCallback = resultCallback;
        this.gson = new Gson();

        if (params == null) {
            params = new HashMap<String, String>();
        }
        // zlln_key is put into the caller's map, so that map is changed by this call.
        params.put("zlln_key", CommonUtils.generateUniqueId());

        // Offline handling matches postAsync: code "10004" goes to each registered callback, with
        // one toast per callback.
        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            if (resultCallback != null) {
                Toast.makeText(App.getInstance(), "亲，好像掉线了", Toast.LENGTH_LONG).show();
                resultCallback.onError("10004", "网络未连接");
            }
            if (textCallback != null) {
                Toast.makeText(App.getInstance(), "亲，好像掉线了", Toast.LENGTH_LONG).show();
                textCallback.onError("10004", "网络未连接");
            }
            return;
        }

        FinalHttp http = new FinalHttp();
        http.configTimeout(timeout);
        http.addHeader("versionCode", "3.0");
        http.addHeader("versionName", "V3.1.1(20200319)");

        StringEntity entitys = null;
        String strEntity = new Gson().toJson(params);
        try {
            entitys = new StringEntity(strEntity, "UTF-8");
        } catch (UnsupportedCharsetException e) {

        }

        LogUtil.logInfo(ApiClient.class, "get url:" + uri + "?" + strEntity);

        // 通过http请求服务端的数据返回一个封装过的json对象方法
        http.post(uri, entitys, "application/json", new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                //打印请求结果
                LogUtil.logInfo(getClass(), "result:" + t);
                // ApiClient.this is written out because the method parameter resultCallback hides
                // the field. The field holds the same object, assigned at the start of this
                // method.
                if (ApiClient.this.resultCallback != null) {
                    try {
                        // Same two-step parse as postAsync: a false result leads to onError with
                        // status and errors, and any other outcome leads to onSuccess with the
                        // tCls parse.
                        BaseResult2 result = gson.fromJson(t, BaseResult2.class);
                        if (result != null && !result.result) {
                            ApiClient.this.resultCallback.onError(String.valueOf(result.status), result.errors);
                        } else {
                            ApiClient.this.resultCallback.onSuccess((T) gson.fromJson(t, tCls));
                        }
                    } catch (IllegalStateException e) {
                        // Parse failures report "707" and other exceptions report "500". Each one
                        // returns before textCallback is called.
                        ApiClient.this.resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (JsonSyntaxException e) {
                        ApiClient.this.resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (JsonParseException e) {
                        ApiClient.this.resultCallback.onError("707", "json syntax exception");
                        return;
                    } catch (Exception e) {
                        ApiClient.this.resultCallback.onError("500", "error:" + e.getMessage());
                        return;
                    }
                }
                if (textCallback != null) {
                    textCallback.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failures go to both registered callbacks with the error number as text.
                if (ApiClient.this.resultCallback != null) {
                    ApiClient.this.resultCallback.onError(String.valueOf(errorNo), strMsg);
                }
                if (textCallback != null) {
                    textCallback.onError(String.valueOf(errorNo), strMsg);
                }
            }
        });
    }

    /**
     *
     * 注意：<br>
     * 1：本方法只能查询返回json；<br>
     * 2：空行要返回空字符串，表示空
     * @param cmdText
     * @param params
     * @return
     * @throws
     */
    public String postFormRaw(
            String cmdText, AjaxParams params) {
        // Passes null for isH2, so requestSqlChecked takes the H2 flag from App.loginInfo or from
        // preferences.
        return requestSql(cmdText, params, null);
    }

    /**
     * 执行sql
     * @param sqlName 服务名称
     * @return 返回String object
     */
    private String[][] runSql(String sqlName, String param) {

        // The server base URL comes from preferences, falling back to App.loginInfo. The action
        // name is appended as a path segment, for example the base URL followed by "/svc_exec2".
        String url = PrefStore.getInstance().get("key_server_url");

        //从全局变量中取url
        if(CommonUtils.isEmptyOrNull(url)){
            url = App.getInstance().loginInfo.serviceUrl;
        }

        //放到请求中
        String versionCode = "3.0";
        String versionName = "V3.1.1(20200319)";
        //额外的参数
        String jsonString = param;
        //请求地址：url + actionName
        String queryPath = url + "/" + sqlName;
        // The cached H2 session id. It is used for every action except svc_login2.
        String sid = App.getInstance().h2SessionId;

        Gson gson = new Gson();

        H2SqlExecBean execBean = null;
        StringEntity entitys = null;
        // svc_login2 is the one action sent without a session id. Its raw reply goes back in a 1×1
        // array so that refreshSession can parse it.
        if("svc_login2".equals(sqlName)){
            //登录
            try {
                entitys = new StringEntity(jsonString, "UTF-8");
            } catch (UnsupportedCharsetException e) {
                String msg = e.getMessage();
                LogUtil.logError(ApiClient.class, "errors:" + msg);
                return null;
            }
            // Array.newInstance(String.class, 1, 1) builds a String[1][1] with a single null cell.
            String[][] sqlData = (String[][]) Array.newInstance(String.class, 1,1);

            FinalHttp http = new FinalHttp();
            http.configTimeout(timeout);
            http.addHeader("versionCode", versionCode);
            http.addHeader("versionName", versionName);
            sqlData[0][0] = (String) (http.postSync(queryPath, entitys, "application/json"));
            return sqlData;
        } else {
            // For any other action, a missing session is first obtained through refreshSession. If
            // that also fails, no request is made and null is returned.
            if(CommonUtils.isEmptyOrNull(sid)){
                sid = refreshSession();
            }
            if(CommonUtils.isEmptyOrNull(sid)){
                return null;
            }

            // The caller's JSON is parsed back into H2SqlExecBean so that the sid can be set
            // before the bean is serialized again.
            execBean = new Gson().fromJson(jsonString, H2SqlExecBean.class);
            execBean.sid = sid;
            String sjsonString = new Gson().toJson(execBean);
            try {
                entitys = new StringEntity(sjsonString, "UTF-8");
            } catch (UnsupportedCharsetException e) {

            }
            FinalHttp http = new FinalHttp();
            http.configTimeout(timeout);
            http.addHeader("versionCode", versionCode);
            http.addHeader("versionName", versionName);
            String jsonStr = (String) (http.postSync(queryPath, entitys, "application/json"));
            // A null reply, or a reply containing [[""]] anywhere, is treated as no data.
            if(jsonStr == null || jsonStr.contains("[[\"\"]]")){
                return null;
            }
            H2SqlBean sqlBean = gson.fromJson(jsonStr, H2SqlBean.class);
            // A missing result object or a false ret both give null.
            if (sqlBean != null && sqlBean.result != null && sqlBean.result.ret) {
                // Only the table for the last statement is returned. For example, with three
                // entries in sqlparam this returns tables.get(2).data.
                return sqlBean.tables.get(execBean.sqlparam.size() - 1).data;
            } else {
                return null;
            }
        }
    }

    /**
     * 执行sql
     * @param cmdtext 要执行的脚本
     * @return 返回String object
     */
    public String[][] execSql(String cmdtext) {
        // Wraps one statement in an H2SqlExecBean with flags set to 1 and sends it as svc_exec2.
        H2SqlExecBean execBean = new H2SqlExecBean();
        List<H2SqlExecBean.ParamEntity> sqlparams = new ArrayList<>();
        H2SqlExecBean.ParamEntity param = new H2SqlExecBean.ParamEntity();
        param.cmdtext = cmdtext;
        param.flags = 1;
        sqlparams.add(param);
        execBean.sqlparam = sqlparams;

        String[][] data = runSql("svc_exec2", new Gson().toJson(execBean));
        // A null array, an empty first row or an empty first cell all become null.
        if(data == null || data.length <= 0
                || data[0] == null || data[0].length <= 0
                || CommonUtils.isEmptyOrNull(data[0][0])){
            return null;
        }

        return data;

    }

    /**
     * 执行sql
     * @param sqls 要执行的脚本
     * @return 返回String object
     */
    public String[][] execSqlBatch(String[] sqls) {
        // Unlike execSql, this checks connectivity first and returns null when offline.
        if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
            return null;
        }

        H2SqlExecBean execBean = new H2SqlExecBean();
        List<H2SqlExecBean.ParamEntity> sqlparams = new ArrayList<>();

        // One ParamEntity is created per statement, in array order. Because runSql returns only
        // the last table, the result is the output of sqls[sqls.length - 1].
        for (int i = 0; i < sqls.length; i++) {
            H2SqlExecBean.ParamEntity param = new H2SqlExecBean.ParamEntity();
            param.cmdtext = sqls[i];
            param.flags = 1;
            sqlparams.add(param);
        }

        execBean.sqlparam = sqlparams;
        String[][] data = runSql("svc_exec2", new Gson().toJson(execBean));
        if(data == null || data.length <= 0
                || data[0] == null || data[0].length <= 0
                || CommonUtils.isEmptyOrNull(data[0][0])){
            return null;
        }

        return data;

    }

    /**
     *
     * 注意：<br>
     * 1：本方法只能查询返回json；<br>
     * 2：空行要返回空字符串，表示空
     * @param cmdText
     * @param params
     * @return
     * @throws
     */
    public String requestSql(
            String cmdText, AjaxParams params, String isH2) {
        // Passes a null isInnerNet, so requestSqlChecked falls back to the key_network preference
        // and then to App.loginInfo.
        return requestSqlWithNetwork(cmdText, params, isH2,
                null);
    }


    /**
     * 请求
     * @param cmdText 查询语句
     * @param params 查询语句的参数值
     * @return 服务器返回数据
     */
    public String requestSqlChecked(
            String cmdText, AjaxParams params, String isH2, String isInnerNet, boolean throwException) {
        if (params == null) {
            params = new AjaxParams();
        }
        // %s is filled with "H2" or "H1" below, and cmdText becomes the last path segment.
        String url = "http://sql.example:8080/app/api/requestSql/%s/" + cmdText;

        // 取全局变量数据
        String isH2Final = "";
        String url2 = "";

        String token = "";
        String companyCode = "";

        String userId = "";
        String pwd = "";

        // An explicit isH2 argument wins. Otherwise App.loginInfo.isH2 is used, then the isH2
        // preference.
        if (!CommonUtils.isEmptyOrNull(isH2)) {
            isH2Final = isH2;
        } else {
            //从全局变量中取是否是h1、h2
            isH2Final = App.getInstance().loginInfo.isH2;
            if (CommonUtils.isEmptyOrNull(isH2Final)) {
                isH2Final = PrefStore.getInstance().get("isH2");
            }
        }
        //从全局变量中取token和url
        token = App.getInstance().loginInfo.verifyCode;
        // Unlike refreshSession, these values prefer App.loginInfo and fall back to preferences.
        if (CommonUtils.isEmptyOrNull(token)) {
            token = PrefStore.getInstance().get("key_verify_code");
        }

        url2 = App.getInstance().loginInfo.serviceUrl;
        if (CommonUtils.isEmptyOrNull(url2)) {
            url2 = PrefStore.getInstance().get("key_server_url");
        }

        companyCode = App.getInstance().loginInfo.companyCode;
        if (CommonUtils.isEmptyOrNull(companyCode)) {
            companyCode = PrefStore.getInstance().get("key_companycode");
        }

        userId = App.getInstance().loginInfo.userId;
        if (CommonUtils.isEmptyOrNull(userId)) {
            userId = PrefStore.getInstance().get("key_userid");
        }

        pwd = App.getInstance().loginInfo.password;
        if (CommonUtils.isEmptyOrNull(pwd)) {
            pwd = PrefStore.getInstance().get("key_password");
        }

        //放入到请求参数列表中
        String originalpar = params.getParamString();
        // Values supplied by the caller win. Each default is added only when its key= text is
        // absent from the encoded params, and the userid check ignores case, so userId or USERID
        // both count.
        if (!originalpar.contains("serverUrl=")) {
            params.put("serverUrl", url2);
        }
        if (!originalpar.contains("verifyCode=")) {
            // The verify code is sent through PrefStore.encrypt. The SOAP branch below decrypts it
            // again.
            params.put("verifyCode", PrefStore.encrypt(token));
        }
        params.put("zlln_type", "android");

        String urlFinal = "";
        // For H2 the company code is added twice, as compId and h2compid, together with the user
        // id and the encrypted password. For H1 only the user id is added.
        if ("H2".equals(isH2Final)) {
            urlFinal = String.format(url, "H2");

            if (!originalpar.contains("compId=")) {
                params.put("compId", companyCode);
            }
            if (!originalpar.contains("h2compid=")) {
                params.put("h2compid", companyCode);
            }
            if (!originalpar.toLowerCase().contains("userid=")) {
                params.put("userId", userId);
            }
            if (!originalpar.contains("password=")) {
                params.put("password", PrefStore.encrypt(pwd));
            }
        } else {
            urlFinal = String.format(url, "H1");
            if (!originalpar.toLowerCase().contains("userid=")) {
                params.put("userId", userId);
            }
        }
        // network comes from the argument, then the key_network preference, then App.loginInfo. A
        // value of "1" means the reply is a table of statements for this client to run.
        if (CommonUtils.isEmptyOrNull(isInnerNet)) {
            isInnerNet = PrefStore.getInstance().get("key_network");
        }
        if (CommonUtils.isEmptyOrNull(isInnerNet)) {
            isInnerNet = App.getInstance().loginInfo.isInnerNetwork;
        }
        params.put("network", isInnerNet);

        //得到参数列表的字符串
        String cacheParam = params.getParamString();
        //把url参数转换为Map
        String[] params0 = cacheParam.split("&");
        // The final parameter string is decoded back into a map so that serverUrl and verifyCode
        // can be given to SoapClient. For example, a=1 gives a→1, and a bare key gives an empty
        // value.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params0.length; i++) {
            String param = params0[i];
            String[] keyValue = param.split("=");
            try {
                String key = keyValue.length > 0 ? URLDecoder.decode(keyValue[0], "UTF-8") : "";
                String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {

            }
        }
        // postRaw adds zlln_key and posts the params as a form to the H1 or H2 URL.
        String jsonStr = postRaw(urlFinal, params);
        // With throwException set, a missing reply becomes the marker "404". Without it, the text
        // "null" carries on to the steps below.
        if (throwException && (jsonStr == null || "null".equals(jsonStr))) {
            jsonStr = "404";
            return jsonStr;
        }

        // Inner-network replies hold statements, not data. Cell [0][0] is a statement, and for H2
        // a non-empty [0][1] means the whole first row is run as a batch.
        if ("1".equals(isInnerNet)) {
            String[][] sqlData = (String[][]) new Gson().fromJson(jsonStr, new TypeToken<String[][]>() {
            }.getType());
            // An empty statement table returns null without running anything.
            if (CommonUtils.isEmptyArray(sqlData)) {
                return null;
            }
            if ("H2".equals(isH2Final)) {
                //h2数据库
                if (CommonUtils.isEmptyOrNull(sqlData[0][1])) {
                    // A single statement is run against H2 and its table is serialized back to
                    // JSON.
                    jsonStr = execSqlJson(sqlData[0][0]);
                    if (throwException && jsonStr == null) {
                        jsonStr = "4042";
                        return jsonStr;
                    }

                } else {
                    // The first row is run in order as a batch, and the result is the last
                    // statement's table.
                    jsonStr = execBatchJson(sqlData[0]);
                    if (throwException && jsonStr == null) {
                        jsonStr = "4042";
                        return jsonStr;
                    }
                }

            } else {
                try {
                    SoapClient client = SoapClient.getInstance();
                    // verifyCode was encrypted when it was added, so it is decrypted before the
                    // SOAP call. Any exception returns null, even when throwException is set.
                    jsonStr = client.querySql(map.get("serverUrl"), PrefStore.decrypt(map.get("verifyCode")), sqlData[0][0]);
                    if (throwException && jsonStr == null) {
                        jsonStr = "4042";
                        return jsonStr;
                    }
                } catch (Exception ex) {
                    return null;
                }
            }
        }


        // Every backslash in a non-empty reply becomes a forward slash, so a\b becomes a/b.
        if(!CommonUtils.isEmptyOrNull(jsonStr)){
            jsonStr=jsonStr.replace("\\", "/");
        }

        return jsonStr;
    }


    /**
     * 请求
     * @param cmdText 查询语句
     * @param params 查询语句的参数值
     * @return 服务器返回数据
     */
    public String requestSqlWithNetwork(
            String cmdText, AjaxParams params, String isH2, String isInnerNet) {
        // Calls requestSqlChecked with throwException false, so the "404" and "4042" markers are
        // never returned from this path.
        return requestSqlChecked(cmdText, params, isH2, isInnerNet, false);
    }


}
