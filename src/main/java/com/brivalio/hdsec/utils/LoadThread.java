/*
 * Runs HttpClientUtils.postData on its own thread and reports back through a Handler message. The
 * message's what is resultCode, and its obj is the response text, or the exception message on
 * failure. Success and failure use the same what value.
 */
package com.brivalio.hdsec.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/** 
 * @Description: 加载数据线程Thread类，在线程中开启网络请求
 */
public class LoadThread extends Thread {

	String url;
	Map<String, String> params;
	Handler handler;
	/**
	 * Defaults to 1 unless the four-argument constructor sets it.
	 */
	private int resultCode = 1;

	public LoadThread(Handler handler, String url, Map<String, String> params) {
		this.handler = handler;
		this.url = url;
		this.params = params;
	}
	
	public LoadThread(Handler handler, String url, Map<String, String> params, int result) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		resultCode = result;
	}

	@Override
	public void run() {
		String r = null;
		Message msg = handler.obtainMessage();
		try { 
			r = HttpClientUtils.postData(url, params);
		} catch (Exception e) {
			msg.what = resultCode;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
			return;
		}
		// A freshly obtained message has a null obj, so this runs whenever postData returned
		// normally, even when it returned null.
		if(msg.obj==null){
			msg.what = resultCode;
			msg.obj = r;
			handler.sendMessage(msg);
		}
	}
}
