/*
 * Runs the app's login flow. A scanned QR code configures a server, and SQL sent through a
 * web-service call resolves the company record. The user's credentials are checked against that
 * database and the user is registered with a remote HTTP service. The flow then routes to the home
 * screen or to gesture-password setup. Blocking network work runs on new threads that call
 * invokeWS, which returns either the service's JSON text or a status word such as "timeout";
 * runOnUiThread callbacks then parse the result and update views and dialogs. Shared state lives
 * in the LocalStorageUtils singleton: saveServerUrlVerifyCode writes key_server_url and
 * key_verify_code, and getPara and verifyCustomer read them back, so a server must be saved before
 * login is tried. A response counts as data only when it starts with "[[", and an empty query
 * result arrives as the literal [[""]].
 */
package com.brivalio.hdsec.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.CaptureActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.DataMap;
import com.brivalio.hdsec.login.widget.AbstractSpinerAdapter;
import com.brivalio.hdsec.notification.DontOpenCameraActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.utils.CacheSyncEngine;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.utils.MyLog;
import com.brivalio.hdsec.utils.Util;
import com.brivalio.main.HomeActivity;
import com.igexin.sdk.PushManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.lang.StringUtils;

/**
 * Holds only static helpers and no fields, so each call shares state through LocalStorageUtils and
 * App rather than through this class.
 */
public class UtilMain {

	/**
	 * Parses json as a flat string-to-string object through Util.str2T and copies each entry into
	 * LocalStorageUtils under the same key; for example {"a":"1","b":"2"} stores a=1 and b=2.
	 */
	public static void setLocalStorage(String json){
		Map<String, String> strs = (Map<String, String>) Util.str2T(json,
				new TypeToken<Map<String, String>>() {
				}.getType());
		Set<String> keys = strs.keySet();
		for (String key : keys) {
			LocalStorageUtils.getInstance()
					.set(key, strs.get(key));
		}
	}
	
	/**
	 * 如果本地保存的有serverUrl,verifyCode,userName,password，那么主动登录
	 */
	public static void subAutoLogin(Activity activity,String serverUrl,String verifyCode,String username,String password){
		
		// wel_home_or_login is set to "home" by goHome and by the successful branch of
		// verifyCustomer, so it records which screen the last session ended on.
		String homeOrLogin = LocalStorageUtils.getInstance().get("wel_home_or_login");

		MyLog.e(activity.getClass(), "homeOrLogin:"+homeOrLogin + "\t serverUrl:"+serverUrl+"\t verifyCode:"+verifyCode+"\t username:"+username);
		
		// All four saved values must be non-empty for an automatic start; any missing value falls
		// through to the login screen.
		if(StringUtils.isNotEmpty(serverUrl)&&StringUtils.isNotEmpty(verifyCode)&&StringUtils.isNotEmpty(username)&&StringUtils.isNotEmpty(password)){
			
			// With a full saved configuration, a stored "login" still reopens the login screen,
			// while any other value goes straight to goHome with fromH5 "0".
			if(homeOrLogin.equals("login")){
				Intent intent = new Intent(activity,
						LoginActivity.class);
				
				activity.startActivity(intent);
				// The starting activity is finished so that Back does not return to it.
				activity.finish();
			}else{
				UtilMain.goHome(activity,"0",0);
			}
			
		}else{
			Intent intent = new Intent(activity,
					LoginActivity.class);
			
			activity.startActivity(intent);
			activity.finish();
		}
	
	}

	/**
	 * 去主界面
	 */
	public static void goHome(Activity activity,String fromH5,int inType) {
		
		// Marks the home route first so that the next subAutoLogin skips the login screen, and
		// resets h5_first_login to "0".
		LocalStorageUtils.getInstance().set("wel_home_or_login", "home");
		LocalStorageUtils.getInstance().set("h5_first_login", "0");

		// A url extra containing login2.html means this login was opened from another screen;
		// result code 101 goes back to the caller and the method returns before any routing or key
		// clearing.
		if(!Util.isEmpty(activity.getIntent().getStringExtra("url"))){
		
			if(activity.getIntent().getStringExtra("url").contains("login2.html")){
				
				activity.setResult(101);
				activity.finish();
				return;
			}
		}
		
		// Clears the stored background time before the next screen is chosen.
		LocalStorageUtils.getInstance().set("key_background_time", "");
		
		// When the current activity name already names one of the gesture screens, no further
		// screen is started and only finish runs.
		if(!App.getInstance().curActivity.contains("GestureRePwdActivity")&&!App.getInstance().curActivity.contains("GesturePwdActivity")){
		
			// With a gesture password stored and key_forget_pwd not "1", the user goes to
			// HomeActivity; fromH5 "-1", which verifyCustomer passes, adds from=reLogin.html to
			// the intent.
			if (!Util.isEmpty(LocalStorageUtils.getInstance().getGesturePwd(null))&& !"1".equals(LocalStorageUtils.getInstance().get("key_forget_pwd"))){
				Intent intent = new Intent(activity,
						HomeActivity.class);
				
				if(fromH5.equals("-1")){
					intent.putExtra("from", "reLogin.html");
				}
				
				activity.startActivity(intent);
			} else {
				
					// Otherwise the forget flag is reset to "0" and GestureRePwdActivity opens,
					// flagged as firstSet when no pattern is stored or as isForgetPwd when one
					// exists.
					LocalStorageUtils.getInstance().set("key_forget_pwd", "0");
					 // App.lastGestureCheckTime is a 1000 ms debounce; calls at 5000 ms and 5600
					 // ms open the gesture screen once, and a third call at 6200 ms opens it
					 // again.
					 if((System.currentTimeMillis()-App.getInstance().lastGestureCheckTime)>1000){
						 App.getInstance().lastGestureCheckTime = System.currentTimeMillis();
					Intent intent = new Intent(activity,
							GestureRePwdActivity.class);
					if(Util.isEmpty(LocalStorageUtils.getInstance().getGesturePwd(null))){
						intent.putExtra("firstSet", true);
					}else{
						intent.putExtra("isForgetPwd", true);
					}
					activity.startActivity(intent);
				}
			}
			// Selected business and geofence keys are blanked whenever gesture routing runs, so
			// the next session starts without them.
			LocalStorageUtils.getInstance().set("key_busno", "");
			LocalStorageUtils.getInstance().set("key_busname", "");
			LocalStorageUtils.getInstance().set("key_geofence_status", "");
			
		}
		// Reached on every path except the login2.html return, which finishes the activity itself.
		activity.finish();
		

	}
	
	/**
	 * 扫码
	 */
	public static void scanQRCode(final Activity activity) {
		// The camera is probed first; the scan result comes back to the caller's onActivityResult
		// under request code LoginActivity.SCAN_QR_CODE, while the fallback screen is started
		// without a result.
		if(isCameraCanUse()){
			Intent openCameraIntent = new Intent(activity,
					CaptureActivity.class);
			activity.startActivityForResult(openCameraIntent, LoginActivity.SCAN_QR_CODE);
		}else{
			
			Intent intent = new Intent(activity,DontOpenCameraActivity.class);
			activity.startActivity(intent);
		}
	}
	
	 /**
	  * Opens the default camera and releases it at once; any exception from Camera.open, or a null
	  * camera, counts as unusable.
	  */
	 public static boolean isCameraCanUse() {
	        boolean canUse = true;
	        Camera mCamera = null;
	        try {
	            mCamera = Camera.open();
	            canUse = mCamera != null;
	        } catch (Exception e) {
	            canUse = false;
	        }
	        // The camera is released only when it was opened, so CaptureActivity can open it next.
	        if (canUse) {
	            mCamera.release();
	        }
	        return canUse;
	    }

	/**
	 * 获取二维码扫码结果
	 */
	public static void acceptQRCodeStr(
			final MyLoadingDialog baseLoadingDialog,
			final Activity activity, final TextView tvCompanyname, final EditText userNameEt,final EditText userPasswordEt,final AbstractSpinerAdapter mAdapter,final List<Map<String, String>> nameList,
			final String json) {
		// An empty scan result changes nothing but the company label's colour.
		if (StringUtils.isNotEmpty(json)) {

			// The payload is split on single spaces into type, server URL, verify code, 14-digit
			// timestamp and an optional user name; "T U V W" yields four fields and an empty user
			// name, while three fields are rejected.
			String[] arr = json.split(" ");
			if(arr.length<4){
				showDialog(activity, "请扫描正确的二维码!");
			}else{
			final String serverType = arr[0];
			final String serverUrl = arr[1];
			final String verifyCode = arr[2];
			final String timeTemp=arr[3];
            String userName=null;
    			if(arr.length>4){
    				userName = arr[4];
    			}
			
			// A missing user name, or the literal text "null", is stored as an empty string.
			if(StringUtils.isEmpty(userName)||"null".equals(userName)){
				userName="";
			}
			
			// Type, server URL and verify code must all be non-empty before any network call is
			// made.
			if (StringUtils.isEmpty(serverType)
					|| StringUtils.isEmpty(serverUrl)
					|| StringUtils.isEmpty(verifyCode)) {

				new MyDialog(activity).showSimpleDialog("提示",
						"请扫描有效的二维码", new MyDialog.MyDialogCallback() {

							@Override
							public void onClick(boolean isConfirm) {
							}
						});

			} else {
				
				// The reference time comes from the backend's data field rather than the device
				// clock, so the ten-minute check does not depend on phone time.
				String url=  "http://server.example:8080/hdsec/utils/getTimestamp";
				AjaxParams mParams = new AjaxParams();
				
				// An effectively final copy is needed because the anonymous callbacks capture it.
				final String finalUserName = userName;
				showLoading(baseLoadingDialog, activity);
				new HttpUtils<BaseResult>().post(url, mParams,
						new HttpUtils.HttpGetCallback<BaseResult>() {

							@Override
							public void onFailure(String errorNo, String strMsg) {
								dismissLoading(baseLoadingDialog, activity);
								showDialog(activity, "请扫描正确的二维码!");
								
							}

							@Override
							public void onSuccess(BaseResult t) {
								dismissLoading(baseLoadingDialog, activity);
								
								// Both stamps must be yyyyMMddHHmmss text; each is reformatted to
								// yyyy-MM-dd HH:mm:ss for Util.fromDateStringToLong, and a shorter
								// QR stamp or empty data counts as a bad code.
								if(timeTemp.length()>=14&&StringUtils.isNotEmpty(t.data)){
									
									String timeTemp2= timeTemp.substring(0, 4)+"-"+timeTemp.substring(4, 6)+"-"+
											timeTemp.substring(6, 8)+" "+timeTemp.substring(8, 10)+":"+timeTemp.substring(10, 12)+":"+timeTemp.substring(12, 14);
									String timeTemp1= t.data.substring(0, 4)+"-"+t.data.substring(4, 6)+"-"+t.data.substring(6, 8)+" "+t.data.substring(8, 10)+":"+t.data.substring(10, 12)+":"+t.data.substring(12, 14);
									long r1 = Util.fromDateStringToLong(timeTemp1);
									long r2 = Util.fromDateStringToLong(timeTemp2);
									// The difference is divided down to whole seconds: 599999 ms
									// gives 599 and passes, while 600000 ms gives 600 and is
									// refused; a QR stamp later than the server time gives a
									// negative value, which also passes.
									if((r1-r2)/1000<(60*10)){
										
										showLoading(baseLoadingDialog, activity);
										
										// invokeWS blocks on network I/O, so the query runs on a
										// new thread and only its result is handed back to the UI
										// thread.
										new Thread(new Runnable() {
											
											@Override
											public void run() {
								
												// Looks up the organisation name whose code is the
												// para of the c_sys_ini row keyed '1001'; a hit
												// comes back as a nested JSON array.
												String sql = "select orgname from c_org_tran where org_tran_code in (select para from c_sys_ini (nolock) where ini = '1001')";
												String rsp = invokeWS(activity, serverUrl, verifyCode, sql);
												
												MyLog.e(activity.getClass(), "rsp:"+rsp);
												
												activity.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														
														dismissLoading(baseLoadingDialog, activity);
														// [[""]] or an empty reply means the server found
														// nothing and is treated as a bad code; a "[[" reply
														// continues to saveCompanyInfo, and any other text
														// is a status word from invokeWS.
														if (!rsp.equals("[[\"\"]]")&&!StringUtils.isEmpty(rsp)) {
															
															if(rsp.startsWith("[[")){
															
																saveCompanyInfo(baseLoadingDialog, activity,tvCompanyname,userNameEt,userPasswordEt, serverUrl, verifyCode, finalUserName, rsp,mAdapter,nameList);
															}else{
																
																showErrorDialog(baseLoadingDialog, activity, rsp);
															}
														} else {
															
															showDialog(activity, "请扫描正确的二维码!");
														}
													}
												});
											}
										}).start();
										
									}else{
										
										dismissLoading(baseLoadingDialog, activity);
										// For an expired code the label colour is reset and the
										// user is asked to scan within ten minutes of generation.
										tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
										new MyDialog(activity).showSimpleDialog("提示",
												"请在二维码生成后10分钟内扫描。", new MyDialog.MyDialogCallback() {

													@Override
													public void onClick(boolean isConfirm) {
													}
												});
									}
									
								}else{
									showDialog(activity, "请扫描正确的二维码!");
								}
								
								
							}
						}, BaseResult.class);
				
			}
			}

		}else{
			
			tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
		}
	}

	/**
	 * Synchronous, so it must run off the main thread. It returns the service's JSON text,
	 * "nonetwork" when no network is active, "timeout" for connect or socket timeouts, and
	 * "reqerror" for any other exception; callers tell data apart by its "[[" prefix.
	 */
	public static String invokeWS(final Activity activity,
			final String serverUrl, final String verifyCode, final String sql) {

		String rsp;
		Log.i("isNetAvailable()", "isNetAvailable():"+isNetAvailable(activity));
		if (isNetAvailable(activity)) {

			try {
				rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl,
						verifyCode, sql);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				rsp = "timeout";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				rsp = "timeout";
			} catch (Exception e) {
				e.printStackTrace();
				rsp = "reqerror";
			}
		} else {
			rsp = "nonetwork";
		}
		
		return rsp;
	}

	public static boolean isNetAvailable(Activity mContext) {

		// The result is false when there is no active network at all, so getActiveNetworkInfo
		// returning null is covered; otherwise NetworkInfo.isAvailable decides.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	public static void saveCompanyInfo(
			final MyLoadingDialog baseLoadingDialog,
			final Activity activity,final TextView tvCompanyname,final EditText userNameEt,final EditText userPasswordEt ,final String serverUrl,
			final String verifyCode, final String userName, final String rsp,final AbstractSpinerAdapter mAdapter,final List<Map<String, String>> nameList) {
		if (StringUtils.isNotEmpty(rsp)) {
			
			if (StringUtils.startsWith(rsp, "[[")) {
				
				// Takes the text between the first two double quotes, which is the first cell of a
				// reply like [["name"]]; a blank name skips everything below.
				final String companyName = StringUtils.substringBetween(rsp,
						"\"", "\"");

				if (StringUtils.isNotEmpty(companyName)) {

					// company_info holds a JSON list of maps with the keys serverUrl, verifyCode,
					// userName, companyName and companyId, and it feeds the company spinner.
					String companeyinfo = LocalStorageUtils.getInstance().get("company_info");
							

					if (StringUtils.isNotEmpty(companeyinfo)) {

						List<Map<String, String>> listCompany = (List<Map<String, String>>) Util
								.str2T(companeyinfo,
										new TypeToken<List<Map<String, String>>>() {
										}.getType());

						Map<String, String> mapUpdate = new HashMap<String, String>();
						boolean flag = true;
						// Each stored entry whose serverUrl equals the scanned one takes the new
						// verify code; the last match becomes mapUpdate, and flag false means no
						// new lookup is needed.
						for (Map<String, String> m : listCompany) {

							String url = m.get("serverUrl");
							if (StringUtils.isNotEmpty(url)) {
								if (url.equals(serverUrl)) {

									m.put("verifyCode", verifyCode);
									mapUpdate = m;
									flag = false;
								}
							}

						}

						// 配置的地址在上一次的配置中没有存储过，需要重新查询
						if (flag) {

							// An unknown server needs its customer id, which is fetched with
							// blocking SQL on a new thread.
							new Thread(new Runnable() {

								@Override
								public void run() {

									// The SQL creates the '3013' row when it is absent, fills an
									// empty para with NEWID() and then selects it, so the reply
									// holds the id whether it existed before or not.
									String customeridsql = "if not exists(select * from c_sys_ini where ini = '3013') INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) values('3013','星河软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1) update c_sys_ini set para = NEWID() where ini='3013' and para='' select para from c_sys_ini(nolock) where ini='3013' ";
									String companyId=invokeWS(activity, serverUrl, verifyCode, customeridsql);
										
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											if (StringUtils.isNotEmpty(companyId)) {

												if (StringUtils.startsWith(companyId, "[[")) {
													
													String companyIdResult = StringUtils.substringBetween(
															companyId, "\"", "\"");
													
													Map<String, String> map = new HashMap<String, String>();
													map.put("serverUrl", serverUrl);
													map.put("verifyCode", verifyCode);
													map.put("userName", userName);
													map.put("companyName", companyName);
													map.put("companyId", companyIdResult);

													// The new entry goes to the front of both the stored
													// list and nameList, which are separate lists, so it
													// appears first in the spinner.
													listCompany.add(0, map);

													LocalStorageUtils.getInstance().set("company_info", new Gson()
															.toJson(listCompany));

													// The scanned server becomes the active one before
													// the views change; getPara later reads these keys.
													saveServerUrlVerifyCode(serverUrl, verifyCode);

													tvCompanyname.setText(companyName);
													nameList.add(0, map);
													mAdapter.notifyDataSetChanged();
													tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
													// The entered credentials are cleared because they
													// belonged to the previously chosen company.
													userNameEt.setText("");
													userPasswordEt.setText("");

												} else {
													
													tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
													showErrorDialog(baseLoadingDialog, activity, companyId);
												}
												
											}
										}
									});
								}
							}).start();
							
						}else{
								//保存配置
							    LocalStorageUtils.getInstance().set("company_info",
								new Gson().toJson(listCompany));

						    	// For a known server, the whole list is saved with its updated
						    	// verify code and the matched entry's server becomes active.
						    	saveServerUrlVerifyCode(mapUpdate.get("serverUrl"), mapUpdate.get("verifyCode"));
									
					    	 	tvCompanyname.setText(mapUpdate.get("companyName"));
					    	 	tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
					    	 	mAdapter.notifyDataSetChanged();
					    	 	userNameEt.setText("");
					    	 	userPasswordEt.setText("");
						}
						
							

					} else {
						
						// With nothing stored yet, the same customer-id lookup runs, but here
						// nameList rather than a parsed copy becomes the new company_info.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								String customeridsql = "if not exists(select * from c_sys_ini where ini = '3013') INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) values('3013','星河软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1) update c_sys_ini set para = NEWID() where ini='3013' and para='' select para from c_sys_ini(nolock) where ini='3013' ";
								String companyId=invokeWS(activity, serverUrl, verifyCode, customeridsql);
									
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										if (StringUtils.isNotEmpty(companyId)) {

											if (StringUtils.startsWith(companyId, "[[")) {
												
												String companyIdResult = StringUtils.substringBetween(
														companyId, "\"", "\"");

												Map<String, String> map = new HashMap<String, String>();
												map.put("serverUrl", serverUrl);
												map.put("verifyCode", verifyCode);
												map.put("userName", userName);
												map.put("companyName", companyName);
												map.put("companyId", companyIdResult);

												saveServerUrlVerifyCode(serverUrl, verifyCode);
												tvCompanyname.setText(companyName);
												nameList.add(0, map);
												tvCompanyname.setTextColor(activity.getResources().getColor(R.color.black));
												// Serialising nameList means the spinner's list and
												// the stored list start out identical.
												LocalStorageUtils.getInstance().set("company_info", new Gson()
														.toJson(nameList));
												
												mAdapter.notifyDataSetChanged();
												userNameEt.setText("");
												userPasswordEt.setText("");

											} else {
												showErrorDialog(baseLoadingDialog, activity, companyId);
											}
											
											
											
										}
									}
								});
							}
						}).start();


					}

				}

			} else {

				showErrorDialog(baseLoadingDialog, activity, rsp);
			}

		}
	}

	public static void showErrorDialog(
			final MyLoadingDialog baseLoadingDialog,
			Activity activity,
			final String rsp) {
		// Maps invokeWS status words, and [[""]], to messages; any other text shows no dialog and
		// leaves the loading dialog as it is.
		if (rsp.equals("nonetwork")) {
			showDialog(baseLoadingDialog, activity, "亲，好像掉线了");
		} else if (rsp.equals("timeout") || rsp.equals("notfound")) {
			// "timeout", "notfound" and "reqerror" all show the same advice to switch between the
			// server's internal and external address.
			showDialog(baseLoadingDialog, activity,
					"请按您手机的网络环境切换正确的服务器内外网地址。");
		} else if (rsp.equals("reqerror")) {
			showDialog(baseLoadingDialog, activity,
					"请按您手机的网络环境切换正确的服务器内外网地址。");
		} else if (rsp.equals("forbitnetwork")) {
			showDialog(baseLoadingDialog, activity, "药店小蜜” 已被关闭蜂窝移动数据");
		} else if(rsp.equals("[[\"\"]]")){
			
			showDialog(baseLoadingDialog, activity,"服务器的验证码错误，需要重新配置。");
		}
	}
	
	public static void showDialog( final MyLoadingDialog baseLoadingDialog,Activity activity,final String msg) {

		// The loading dialog is dismissed first so it never sits on top of the message; the
		// confirm callback does nothing.
		dismissLoading(baseLoadingDialog, activity);
		new MyDialog(
				activity).showSimpleDialog(
				"提示",
				msg,
				new MyDialog.MyDialogCallback() {

					@Override
					public void onClick(boolean isConfirm) {
					}
				});
	}
	/**
	 * Same message dialog for callers that have no loading dialog to dismiss.
	 */
	public static void showDialog(Activity activity,final String msg) {

		new MyDialog(
				activity).showSimpleDialog(
				"提示",
				msg,
				new MyDialog.MyDialogCallback() {

					@Override
					public void onClick(boolean isConfirm) {
					}
				});
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal; for example
		// ab'c becomes ab''c, and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public static void getPara(final MyLoadingDialog baseLoadingDialog,
			final Activity activity, final String username, final String userpwd,final String isRem,final int isGoBindMobile,final int inType) {
		
		// Two nested worker threads follow: the first checks the server's verify code, the second
		// checks the user's credentials.
		showLoading(baseLoadingDialog, activity);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The para of the c_sys_ini row keyed '2763' must match the stored verify code
				// before any credentials are sent.
				String sql = "select para from c_sys_ini(nolock) where ini='2763'";
				
				MyLog.e(activity.getClass(), "serverUrl:"+LocalStorageUtils.getInstance().get("key_server_url")+" verifyCode:"+LocalStorageUtils.getInstance().get("key_verify_code"));
				final String rsp = invokeWS(activity,
						LocalStorageUtils.getInstance().get("key_server_url"),
						LocalStorageUtils.getInstance().get("key_verify_code"), sql);

				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// A reply without the "[[" prefix is either empty, which is reported as a
						// wrong verify code, or a status word, which goes to showErrorDialog.
						if (!StringUtils.startsWith(rsp, "[[")) {
							
							if(StringUtils.isEmpty(rsp)||rsp.equals("[[\"\"]]")){
								showDialog(baseLoadingDialog, activity,"服务器的验证码错误，需要重新配置。");
							}else{
							
								showErrorDialog(baseLoadingDialog,activity, rsp);
							}
							
							
						} else {
							
							// The first quoted cell is compared with key_verify_code; a mismatch
							// stops the login with the verify-code message.
							String paraStore = StringUtils.substringBetween(rsp,
									"\"", "\"");
							if (!paraStore.equals(LocalStorageUtils.getInstance().get(
									"key_verify_code"))) {

								showDialog(baseLoadingDialog, activity,"服务器的验证码错误，需要重新配置。");

							} else {

								// The password is encoded with LocalStorageUtils.encode before the
								// comparison with u.userpass, so the query matches it in encoded
								// form.
								final String passwordEnc =LocalStorageUtils.getInstance().encode(userpwd);

								// This callback runs on the UI thread, so the credential query
								// needs a new thread of its own.
								new Thread(new Runnable() {

									@Override
									public void run() {

										// Returns one row of twelve columns in this order: user
										// id, user name, org code, org name, b.dddwlist, b.descr,
										// c.descr, server name, the '3013' para (or 'johndoe' when
										// null or empty), c.dddwlist, status, and a user id from
										// c_user_Func; saveLocal and verifyCustomer use these
										// positions.
										String sql = "select rtrim(u.userid), u.username, org.org_tran_code, org.orgname,"
												+ "b.dddwlist, b.descr, c.descr, @@SERVERNAME, "
												+ "(case when (select para from c_sys_ini(nolock) where ini='3013') is null"
												+ " or (select para from c_sys_ini(nolock) where ini='3013') ='' then 'johndoe' else (select para from c_sys_ini(nolock) where ini='3013') end), c.dddwlist, u.status, rtrim(cf.userid) "
												+ "from c_user u (nolock) left join c_user_org conn on u.userid = conn.userid "
												+ "left join c_org_tran org on conn.org_tran_code = org.org_tran_code "
												+ "left join c_dddw b on u.kind = b.dddwlist and b.dddwno = '230' "
												+ "left join c_dddw c on u.dept = c.dddwlist and c.dddwno = '248' "
												+ "left join c_user_Func cf (nolock) on cf.userid = u.userid and winname='w_user_Func' and queright=1 and modright=1 "
												+ "where org.org_tran_code in (select para from c_sys_ini (nolock) where ini = '1001') "
												+ "and u.userid = '"
												+ escapeSql(username)
												+ "' and u.userpass = '"
												+ escapeSql(passwordEnc) + "' ";

										final String decodeRsp = invokeWS(activity,
												LocalStorageUtils.getInstance().get("key_server_url"),
												LocalStorageUtils.getInstance().get("key_verify_code"), 
												sql);
										MyLog.e(activity.getClass(), "decodeRsp:"+decodeRsp);
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												
												// An empty reply or [[""]] means no user matched the
												// id and the encoded password.
												if (StringUtils.isEmpty(decodeRsp)
														|| decodeRsp.equals("[[\"\"]]")) {

													showDialog(baseLoadingDialog, activity, "请输入正确的的用户名、手机号码或密码");

												} else {
													if(decodeRsp.equals("nonetwork")){
														
														showDialog(baseLoadingDialog, activity,"亲，好像掉线了");
													}else if(decodeRsp.equals("forbitnetwork")){
														
														showDialog(baseLoadingDialog, activity, "药店小蜜已被关闭蜂窝移动数据");
													}else if(decodeRsp.equals("timeout")){
														
														showDialog(baseLoadingDialog, activity,"网络不稳定");
														
													}else if(decodeRsp.equals("reqerror")){
														showDialog(baseLoadingDialog, activity,"请求出错, 请联系管理员。");
														
													}else{
														// The reply is parsed into rows of strings and only
														// the first row is used.
														List<List<String>> list = (List<List<String>>) Util.str2T(decodeRsp,
																new TypeToken<List<List<String>>>() {
																}.getType());
														
														if (StringUtils.isEmpty(list.get(0).get(0))) {

															showDialog(baseLoadingDialog, activity, "请输入正确的的用户名、手机号码或密码");

														} else {
															// The status column must be exactly "01"; any other
															// value reports the account as disabled.
															if (!list.get(0).get(10)
																	.equals("01")) {

																showDialog(baseLoadingDialog, activity, "账号已被禁用，请联系管理员");

															} else {
																final List<String> l = list.get(0);
																// The session keys are written before the customer
																// check so that later steps can read them.
																saveLocal(l, userpwd);
																
																// An empty column 8 triggers the '3013' SQL to
																// create the id; otherwise the value is wrapped so
																// verifyCustomer sees the same shape as a service
																// reply, for example abc becomes [["abc"]].
																if (StringUtils.isEmpty(l.get(8))) {
																	
																	new Thread(new Runnable() {
																		
																		@Override
																		public void run() {
																			
																			String customeridsql = "if not exists(select * from c_sys_ini where ini = '3013') INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) values('3013','星河软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1) update c_sys_ini set para = NEWID() where ini='3013' and para='' select para from c_sys_ini(nolock) where ini='3013' ";
																			final String customeridResult=invokeWS(activity, 
																					LocalStorageUtils.getInstance().get("key_server_url"),
																					LocalStorageUtils.getInstance().get("key_verify_code"), 
																					customeridsql);
																			
																			activity.runOnUiThread(new Runnable() {
																				
																				@Override
																				public void run() {
																					
																					verifyCustomer(baseLoadingDialog, activity,
																							l,customeridResult,userpwd,isRem,isGoBindMobile,inType);
																				}
																			});
																		}
																	}).start();
																	

																} else {
																	
																	verifyCustomer(baseLoadingDialog, activity,l,"[[\""+l.get(8)+"\"]]",userpwd,isRem,isGoBindMobile,inType);
																}

															}
														}
													}
												}
											}
										});

									}
								}).start();

							}
						}
					}
				});
			}
		}).start();
	}

	public static void showError4(final MyLoadingDialog baseLoadingDialog, final Activity activity,
			final String customeridResult) {
		
		// An empty reply or [[""]] gets the wrong-credentials message, known status words get
		// network messages, and any other text shows nothing.
		if (!StringUtils.isEmpty(customeridResult)
				&& !customeridResult.equals("[[\"\"]]")) {

		if(customeridResult.equals("nonetwork")){
			
			showDialog(baseLoadingDialog, activity,  "亲，好像掉线了");
		}else if(customeridResult.equals("forbitnetwork")){
			
			showDialog(baseLoadingDialog, activity, "药店小蜜已被关闭蜂窝移动数据");
		}else if(customeridResult.equals("timeout")){
			
			showDialog(baseLoadingDialog, activity, "网络不稳定");
			
		}else if(customeridResult.equals("reqerror")){
			showDialog(baseLoadingDialog, activity,"请求出错, 请联系管理员。");
			
		}
		
		} else {

			showDialog(baseLoadingDialog, activity,
					"请输入正确的的用户名、手机号码或密码");
		}
	}

	public static String getDeviceModel() {

		// The device model is written into the audit row by verifyCustomer.
		String model = Build.MODEL;

		return model;
	}

	public static void saveLocal(List<String> l,String userPwd) {
		
		// Re-saves the active server pair from storage through saveServerUrlVerifyCode, then maps
		// the query columns to session keys by position.
		saveServerUrlVerifyCode(LocalStorageUtils.getInstance().get("key_server_url"), LocalStorageUtils.getInstance().get("key_verify_code"));

		LocalStorageUtils.getInstance().set("key_login_username",l.get(0));
		LocalStorageUtils.getInstance().set("key_password", userPwd);
		LocalStorageUtils.getInstance().set("key_userid",l.get(0));
		LocalStorageUtils.getInstance().set("key_username", l.get(1));
		LocalStorageUtils.getInstance().set("key_companycode", l.get(2));
		LocalStorageUtils.getInstance().set("key_companyname", l.get(3));
		LocalStorageUtils.getInstance().set("key_depid", l.get(4));
		LocalStorageUtils.getInstance().set("key_depname", l.get(5));
		LocalStorageUtils.getInstance().set("key_position", l.get(6));
		LocalStorageUtils.getInstance().set("key_servername", l.get(7));
		
		// 'johndoe' is what the login SQL returns when the '3013' para is null or empty, so it is
		// stored as an empty customer id.
		if(l.get(8).equals("johndoe")){

			LocalStorageUtils.getInstance().set("key_customerid","");
		}else{
			LocalStorageUtils.getInstance().set("key_customerid",l.get(8));
		}
		
		LocalStorageUtils.getInstance().set("key_usergroupid", l.get(9));
		// A non-empty column 11 means a c_user_Func row with both rights flags set to 1 matched,
		// and the user is stored as admin "1".
		if(StringUtils.isEmpty(l.get(11))){
			LocalStorageUtils.getInstance().set("key_isadmin", "0");
		}else{
			LocalStorageUtils.getInstance().set("key_isadmin", "1");
		}
		// The chosen shop and firm are cleared at each login.
		LocalStorageUtils.getInstance().set("key_shop_busno", "");
		LocalStorageUtils.getInstance().set("key_firmname","");

	}

	public static void refreshCacheReport(Activity context,String customerid,String serverurl ,String verifycode) {


		// Delegates to CacheSyncEngine with the id and server pair given by the caller.
		CacheSyncEngine.getInstance().refreshCacheReport(context,customerid,serverurl,verifycode);
	
	}

	public static void verifyCustomer(
			final MyLoadingDialog baseLoadingDialog,final Activity activity,
			final List<String> l,final String customeridResult,final String userpwd,final String isRem,final int isGoBindMobile,final int inType) {
		
		// Only a "[["-shaped id continues; a status word or empty reply goes to showError4.
		if(StringUtils.startsWith(customeridResult, "[[")){
			
			String url=  "http://server.example:8080/hdsec/company/userauto";
			AjaxParams mParams = new AjaxParams();
			// The same extracted id is sent as both customerId and firmId, and the org name as
			// both companyName and firmName.
			mParams.put("customerId", StringUtils.substringBetween(customeridResult, "\"", "\""));
			mParams.put("serverName", l.get(7));
			mParams.put("companyName", l.get(3));
			mParams.put("userId", l.get(0));
			mParams.put("userName", l.get(1));
			mParams.put("firmId", StringUtils.substringBetween(customeridResult, "\"", "\""));
			mParams.put("firmName", l.get(3));
			mParams.put("depId", l.get(4));
			mParams.put("depName", l.get(5));
			mParams.put("position", l.get(6));
			mParams.put("module", "Login");
			mParams.put("subModule", "Login");
			
			new HttpUtils<BaseResult>().post(url, mParams,
					new HttpUtils.HttpGetCallback<BaseResult>() {

						@Override
						public void onFailure(String errorNo, String strMsg) {
							
							// A "10002" failure, like a "10002" status in onSuccess, sets a fresh
							// NEWID() on the '3013' row and asks the user to retry, so the next
							// login sends the new id.
							if(errorNo.equals("10002")){
								
								//重新设置id
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										String customeridsql10002 = "if not exists(select * from c_sys_ini where ini = '3013') "+
										" INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) "+
										" values('3013','星河软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1)"+
										" if  exists(select * from c_sys_ini where ini = '3013') "+
										" update c_sys_ini set para=NEWID() where ini='3013'";
										
										invokeWS(activity, LocalStorageUtils.getInstance().get("key_server_url"),
												LocalStorageUtils.getInstance().get("key_verify_code"), customeridsql10002);
										
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												
												showDialog(baseLoadingDialog, activity,  "网络不稳定，请重试一次");
												
											}
										});
										
									}
								}).start();
							}else{
								
								showDialog(baseLoadingDialog, activity,  "网络不稳定，请重试一次");
							}
							
						}

						@Override
						public void onSuccess(BaseResult t) {

							// Statuses other than "100" and "10002" end the flow with a generic
							// request-error message.
							if(!t.status.equals("100")&&!t.status.equals("10002")){
								showDialog(baseLoadingDialog, activity,"请求出错, 请联系管理员。");
								return;
							}
							if(t.status.equals("100")){
							// Status "100" first writes an audit row on a worker thread, then
							// finishes the session on the UI thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									// 往c_auditing写入数据
									String devicemodel = getDeviceModel();
									// The audit row stores the device model, the user id from
									// column 0 and audit type 320.
									String devicesql = "insert c_auditing(execdate,computername,userid,auditype,rows,notes) "
											+ "values(getdate(), '"
											+ devicemodel
											+ "', '"
											+ l.get(0)
											+ "', 320, -1, '登录于药店小蜜')";
									
									invokeWS(activity, LocalStorageUtils.getInstance().get("key_server_url"),
											LocalStorageUtils.getInstance().get("key_verify_code"), devicesql);
									
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											// Session keys are written again after the audit call,
											// before the cache refresh reads them.
											saveLocal(l,userpwd);

											String url = LocalStorageUtils.getInstance().get("key_server_url");
											String code = LocalStorageUtils.getInstance().get("key_verify_code");

											// Column 8 is passed as the customer id for the cache
											// refresh.
											refreshCacheReport(activity,l.get(8), url, code);
											LocalStorageUtils.getInstance().set("fristRun","isFrist");
											LocalStorageUtils.getInstance().set("wel_home_or_login","home");
											// The push client id is read on the UI thread and then
											// uploaded by a separate HTTP call.
											String cid = PushManager.getInstance().getClientid(activity);

											LocalStorageUtils.getInstance().set("key_isrem",isRem);

											// 上传cid
											new Thread(new Runnable() {

												@Override
												public void run() {
													String url = "http://server.example:8080/hdsec/mobileuser/setCID";

													AjaxParams mParams = new AjaxParams();

													// Binds the push client id to this customer and user
													// on the backend.
													mParams.put("customerId",l.get(8));
													mParams.put("userId", l.get(0));
													mParams.put("userName", l.get(1));
													mParams.put("cid", cid);

													new HttpUtils<BaseResult>()
															.post(url,
																	mParams,
																	new HttpUtils.HttpGetCallback<BaseResult>() {
		

																		@Override
																		public void onSuccess(
																				BaseResult result) {
																		
																			// On success the user goes home with fromH5 "-1", so
																			// HomeActivity receives from=reLogin.html when a
																			// gesture password exists.
																			dismissLoading(baseLoadingDialog, activity);
																			goHome(activity,"-1",inType);
																			

																		}

																		@Override
																		public void onFailure(
																				String errorNo,
																				String strMsg) {

																			// For error codes "100054" and "100063",
																			// isGoBindMobile 0 goes home; any other value opens
																			// BindingMobileActivity for result 101 and returns
																			// without finishing, so this activity can receive
																			// that result.
																			if(errorNo.equals("100054")||errorNo.equals("100063")){
																				
																				dismissLoading(baseLoadingDialog, activity);
																				MyLog.e(getClass(), "url:  绑定手机");
																				
																				if(isGoBindMobile==0){
																					
																					goHome(activity,"-1",inType);
																				}else{
																					
																					activity.startActivityForResult(new Intent(activity,BindingMobileActivity.class), 101);
																					return;
																				}
																					
																				activity.finish();
																				
																			}else{
																				// Any other upload failure still lets the user reach
																				// the home screen.
																				dismissLoading(baseLoadingDialog, activity);
																				goHome(activity,"-1",inType);
																			}
																		}
																		
		
																	},
																	BaseResult.class);
												}
											}).start();
										}
									});
								}
							}).start();
							
							}else if(t.status.equals("10002")){
								
								//重新设置id
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										String customeridsql10002 = "if not exists(select * from c_sys_ini where ini = '3013') "+
										" INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) "+
										" values('3013','星河软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1)"+
										" if  exists(select * from c_sys_ini where ini = '3013') "+
										" update c_sys_ini set para=NEWID() where ini='3013'";
										
										invokeWS(activity, LocalStorageUtils.getInstance().get("key_server_url"),
												LocalStorageUtils.getInstance().get("key_verify_code"), customeridsql10002);
										
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												
												showDialog(baseLoadingDialog, activity,  "网络不稳定，请重试一次");
												
											}
										});
										
									}
								}).start();
							}
							
						}
						
					}, BaseResult.class);
			
		}else{
			
			showError4(baseLoadingDialog, activity,customeridResult);
		}
	}
	public static void showLoading(final MyLoadingDialog baseLoadingDialog,
			final Activity activity) {
		// Posted to the UI thread so worker threads can call it; nothing is shown once the
		// activity is finishing.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if(!activity.isFinishing()){
					
					baseLoadingDialog.show();
				}

			}
		});

	}

	public static void dismissLoading(final MyLoadingDialog baseLoadingDialog,
			final Activity activity) {
		// A null dialog is ignored, and a finishing activity's dialog is not touched.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (baseLoadingDialog != null) {
					
					if(!activity.isFinishing()){
						baseLoadingDialog.dismiss();
					}
				}

			}
		});
	}
	
	public static void loginByMobile(final MyLoadingDialog baseLoadingDialog,
			final Activity activity, final String mobile, final String userpwd,final String isRem,final int isGoBindMobile,final int inType) {
		
		AjaxParams mParams = new AjaxParams();
		// First resolves the input as a mobile number; on success the returned user id drives
		// getPara.
		String url="http://server.example:8080/hdsec/mobileuser/getMobileUserByMobileNo";
		mParams.put("mobileNo", mobile);
		
		showLoading(baseLoadingDialog, activity);
		MyLog.e(activity.getClass(),"url"+url);
		new HttpUtils<DataMap>().get(url, mParams, new HttpUtils.HttpGetCallback<DataMap>() {
					

					@Override
					public void onSuccess(DataMap result) {
							// The loading dialog is dismissed here and shown again by getPara.
							dismissLoading(baseLoadingDialog, activity);
							MyLog.e(getClass(),"r:"+ result);
							
							// "1" records that the login used a mobile number, and the number is
							// kept for later screens.
							LocalStorageUtils.getInstance().set("ismobileorusername", "1");
							LocalStorageUtils.getInstance().set("login_mobilenum", mobile);
	
							String username = result.data.get("userId");
	
							getPara(baseLoadingDialog, activity, username, userpwd,isRem,isGoBindMobile,inType);
	
					}
					

					@Override
					public void onFailure(String errorNo, String strMsg) {
						
						dismissLoading(baseLoadingDialog, activity);
						// Error "100052" falls back to treating the input as a user id, stores "0"
						// and passes the input unchanged to getPara; any other error only shows a
						// retry message.
						if(errorNo.equals("100052")){
							
							LocalStorageUtils.getInstance().set("ismobileorusername","0");

							getPara(baseLoadingDialog, activity, mobile, userpwd,isRem,isGoBindMobile,inType);
							
						}else{
							showDialog(activity, "网络不稳定，请重试一次");
						}
						
					}
				}, DataMap.class);
			
	
	}
	
	/**
	 * 保存serverUrl和verifyCode
	 */
	public static void saveServerUrlVerifyCode(String serverUrl,String verifyCode){
		// Both values pass through LocalStorageUtils.encode before they are stored; each write of
		// these two keys in this class goes through this method.
		LocalStorageUtils.getInstance().set(
				"key_server_url", LocalStorageUtils.getInstance().encode(serverUrl));
		LocalStorageUtils.getInstance().set(
				"key_verify_code", LocalStorageUtils.getInstance().encode(verifyCode));
	}
}
