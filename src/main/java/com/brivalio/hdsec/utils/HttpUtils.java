/*
 * Wraps asynchronous FinalHttp GET and POST calls and passes the outcome to one of two callback
 * kinds. HttpGetCallback receives the body parsed by Gson into a class the caller gives, and
 * HttpGetResultCallback receives the raw string. The public overloads store the callback, plus a
 * new Gson for typed calls, in fields. The private get and post then check connectivity, send the
 * request with TIME_OUT and, on success, first parse the body as BaseResult2 so that
 * server-reported failures go to onFailure. The fields persist across calls on one instance, so a
 * callback stored by an earlier call is still notified.
 */
package com.brivalio.hdsec.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.BaseResult2;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

public class HttpUtils<T> {

	/** 异常ERROR状态 */
	private static final String ERROR_OTHER = "500";
	/** JSON转换异常ERROR状态 */
	private static final String ERROR_JSON_SYNTAX = "707";
	/** 连接超时时间 */
	private static final int TIME_OUT = 10000;

	/**
	 * Set only by the typed overloads, which also create mGson. mGson is only used when this field
	 * is non-null.
	 */
	private HttpGetCallback<T> mCallback;
	private HttpGetResultCallback mResultCallback;
	private Gson mGson;

	/**
	 * Gson parses the body into clazz, and the result is cast to T without a check.
	 */
	public void get(String url, AjaxParams params, HttpGetCallback<T> callback, Class<?> clazz) {
		mCallback = callback;
		mGson = new Gson();
		get(url, params, clazz);
	}

	/**
	 * The raw-string overload. The class argument is only read by the typed parse path.
	 */
	public void get(String url, AjaxParams params, HttpGetResultCallback callback) {
		mResultCallback = callback;
		get(url, params, HttpUtils.class);
	}
	
	public void post(String url, AjaxParams params, HttpGetCallback<T> callback, Class<?> clazz) {
		mCallback = callback;
		mGson = new Gson();
		post(url, params, clazz);
	}

	public void post(String url, AjaxParams params, HttpGetResultCallback callback) {
		mResultCallback = callback;
		post(url, params, HttpUtils.class);
	}

	private void get(String url, AjaxParams params, final Class<?> clazz) {
		if (params != null) {
			LogUtil.logInfo(getClass(), "get url:" + url + "?" + params.getParamString());
		} else {
			LogUtil.logInfo(getClass(), "get url:" + url);
		}

		// When offline, no request is sent and every stored callback gets code "10004".
		if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
			if (mCallback != null) {
				mCallback.onFailure("10004", "\u7f51\u7edc\u672a\u8fde\u63a5");
			}
			if (mResultCallback != null) {
				mResultCallback.onFailure("10004", "\u7f51\u7edc\u672a\u8fde\u63a5");
			}
			return;
		}

		FinalHttp mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(TIME_OUT);
		mFinalHttp.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				LogUtil.logInfo(getClass(), "result:" + t);

				if (mCallback != null) {
					T data = null;
					boolean parsed = false;
					try {
						// A body whose result field is false goes to onFailure with its status and
						// errors. Otherwise the same text is parsed again into clazz. A null body
						// makes fromJson return null, which reaches onSuccess as null data.
						BaseResult2 mBaseResult = mGson.fromJson(t, BaseResult2.class);
						if(mBaseResult != null && !mBaseResult.result){
							mCallback.onFailure(mBaseResult.status, mBaseResult.errors);
						}else{
							data = mGson.fromJson(t, (Class<T>) clazz);
							parsed = true;
						}
					} catch (IllegalStateException | JsonSyntaxException exception) {
						mCallback.onFailure(ERROR_JSON_SYNTAX, "json syntax exception");
						return;
					} catch (JsonParseException exception) {
						mCallback.onFailure(ERROR_JSON_SYNTAX, "json syntax exception");
						return;
					} catch (Exception e) {
						mCallback.onFailure(ERROR_OTHER, "error:" + e.getMessage());
						return;
					}
					// After a server-reported failure parsed stays false, yet the raw callback
					// below still gets the text.
					if (parsed) {
						mCallback.onSuccess(data);
					}
				}
				if (mResultCallback != null) {
					mResultCallback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if (mCallback != null) {
					mCallback.onFailure(String.valueOf(errorNo), strMsg);
				}
				if (mResultCallback != null) {
					mResultCallback.onFailure(String.valueOf(errorNo), strMsg);
				}
			}
		});
	}

	private void post(String url, AjaxParams params, final Class<?> clazz) {
		if (params != null) {
			LogUtil.logInfo(getClass(), "get url:" + url + "?" + params.getParamString());
		} else {
			LogUtil.logInfo(getClass(), "get url:" + url);
		}

		if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
			if (mCallback != null) {
				mCallback.onFailure("10004", "\u7f51\u7edc\u672a\u8fde\u63a5");
			}
			if (mResultCallback != null) {
				mResultCallback.onFailure("10004", "\u7f51\u7edc\u672a\u8fde\u63a5");
			}
			return;
		}

		FinalHttp mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(TIME_OUT);
		mFinalHttp.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				LogUtil.logInfo(getClass(), "result:" + t);

				if (mCallback != null) {
					T data = null;
					boolean parsed = false;
					try {
						BaseResult2 mBaseResult = mGson.fromJson(t, BaseResult2.class);
						if(mBaseResult != null && !mBaseResult.result){
							// Unlike get, the status is passed through String.valueOf here.
							mCallback.onFailure(String.valueOf(mBaseResult.status), mBaseResult.errors);
						}else{
							data = mGson.fromJson(t, (Class<T>) clazz);
							parsed = true;
						}
					} catch (IllegalStateException | JsonSyntaxException exception) {
						mCallback.onFailure(ERROR_JSON_SYNTAX, "json syntax exception");
						return;
					} catch (JsonParseException exception) {
						mCallback.onFailure(ERROR_JSON_SYNTAX, "json syntax exception");
						return;
					} catch (Exception e) {
						mCallback.onFailure(ERROR_OTHER, "error:" + e.getMessage());
						return;
					}
					if (parsed) {
						mCallback.onSuccess(data);
					}
				}
				if (mResultCallback != null) {
					mResultCallback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				if (mCallback != null) {
					mCallback.onFailure(String.valueOf(errorNo), strMsg);
				}
				if (mResultCallback != null) {
					mResultCallback.onFailure(String.valueOf(errorNo), strMsg);
				}
			}
		});
	}

	public interface HttpGetCallback<T> {

		public void onSuccess(T data);

		public void onFailure(String errorNo, String errorMsg);
	}

	public interface HttpGetResultCallback {

		public void onSuccess(String data);

		public void onFailure(String errorNo, String errorMsg);
	}
}
