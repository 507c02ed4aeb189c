/*
 * Persists app settings as strings in one private SharedPreferences file, behind a singleton that
 * opens the preferences lazily and runs get and set under a lock on itself. Two keys, the verify
 * code and the server URL, hold text in a reversible digit-shuffling encoding that encode and
 * deCode implement, and the gesture password uses the same encoding. Several values belong to the
 * logged-in user because their keys are prefixed with the stored user id, so KEY_USERID must be
 * set before those helpers run. Store number and department are read from the local cache database
 * with a query on that same user id.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;

import java.util.ArrayList;
import java.util.List;
import com.brivalio.hdsec.util.CommonUtils;

public class LocalStorageUtils {
	public static LocalStorageUtils mLocalStorageUtils;
	/**
	 * Application context, reassigned on every getInstance call. openSharedPreferences and
	 * getBusnoId rely on it, so the first use must go through getInstance.
	 */
	private static Context mContext;
	private static final String verifyCode = "YOUR_VERIFY_CODE";

	private static final String customerId = "YOUR_CUSTOMER_ID";
	private static final String serverUrl = "http://203.0.113.1:8089/hydeews.asmx";
	private static final String userName = "YOUR_USER_NAME";
	private static final String userPass = "YOUR_USER_PASS";
	private static final boolean USE_DEFAULT = false;

	/**
	 * Refreshes the context on each call, then creates the shared instance only the first time.
	 */
	public static LocalStorageUtils getInstance() {
		mContext = App.getInstance();
		if (mLocalStorageUtils == null) {
			mLocalStorageUtils = new LocalStorageUtils();
		}
		return mLocalStorageUtils;
	}

	/**
	 * Name of the preferences file that every key in this class is read from and written to.
	 */
	private final static String FILE_NAME = "local_storage";
	private static final String PATH = "data/data/com.brivalio.hdsec/app_database/localstorage/file__0.localstorage";
	private static final String TABLE_NAME = "ItemTable";
	public final static String KEY_USERNAME = "key_username";
	public final static String KEY_USERID = "key_userid";
	public final static String KEY_PASSWORD = "key_password";
	public final static String KEY_ISREM = "key_isrem";
	public final static String KEY_ISADMIN = "key_isadmin";
	public final static String KEY_COMPANYCODE = "key_companycode";
	public final static String KEY_COMPANYNAME = "key_companyname";
	public final static String KEY_DEPID = "key_depid";// 用户部门编码
	public final static String KEY_BUSNO = "key_busno";// 用户门店编码
	public final static String KEY_SHOP_BUSNO = "key_shop_busno";// 门店微官网店号
	public final static String KEY_DEPNAME = "key_depname";// 用户部门名
	public final static String KEY_BUSNAME = "key_busname";// 用户门店名
	public final static String KEY_USERGROUPID = "key_usergroupid";
	public final static String KEY_CUSTOMERID = "key_customerid";
	public final static String KEY_SERVER_URL = "key_server_url";
	public final static String KEY_SERVERNAME = "key_servername";
	public final static String KEY_FIRMNAME = "key_firmname";
	public final static String KEY_BACKGROUND_TIME = "key_background_time";

	/**
	 * Stored under the user id followed directly by this key, with no separator, unlike the
	 * search-history keys, which use a colon.
	 */
	public final static String KEY_INDEX_LIST = "key_index_list";

	public final static String DISPLYUPGRADEAPP = "displyupgradeapp";

	// 登录状态
	public final static String KEY_LOGIN_STATUS = "login_status";
	public final static String KEY_LOGIN_MOBILENUM = "login_mobilenum";

	// 登录首页面
	public final static String KEY_WEL_HOME_OR_LOGIN = "wel_home_or_login";
	
	public final static String KEY_MDSE_SEARCH_HISTORY = "key_mdse_search_history";
	
	public final static String KEY_MDSE_SEARCH_HISTORY_ID = "key_mdse_search_history_id";
	
	public final static String KEY_ICON_VERSION = "key_icon_version";
	
	
	public final static String KEY_FRISTRUN = "fristRun";

	public final static String KEY_MY_RESULTS_SEARCH_HISTORY= "key_my_results_search_history";

	public final static String KEY_VERIFY_CODE = "key_verify_code";

	public final static String KEY_LOGIN_USERNAME = "key_login_username";

	public final static String KEY_APP_TIME_OUT = "key_app_time_out";

	public final static String KEY_ISMOBILEORUSERNAME = "ismobileorusername";
	// 保存最新定位点
	public final static String KEY_POSITION = "key_position";
	//保存门店拓权扣点管理数据
	public final static String KEY_COMPANY_INFO = "company_info";

	public final static String KEY_GEOFENCE_STATUS = "key_geofence_status";//是否在围栏内
	public final static String KEY_AUTO_SIGN_STATUS = "key_auto_sign_status";//是否提示自动签到 0未提示, 1已提示
	public final static String KEY_FIRST_AUTO_SIGN = "key_first_AUTO_sign"; //第一次自动签到  true false
	public final static String KEY_SIGN_ADDRESS_LIST = "key_sign_address_list";//签到地址
	public final static String KEY_OUT_WORK_SIGN_RECORD = "key_out_work_sign_record";//外勤签到记录

	public final static String KEY_BUSI_LON = "key_busi_lon";
	public final static String KEY_BUSI_LAT = "key_busi_lat";
	public final static String KEY_GO_TO_WORK_LOCATION = "key_go_to_work_location";


	/**
	 * Stores the password encoded under "key_gesture" plus the user id, and a null or empty userId
	 * falls back to the currently stored user id.
	 */
	public void setGesturePwd(String userId, String pwd){

		set("key_gesture"+(CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId) , encode(pwd));

	}

	public String getGesturePwd(String userId){

		// Decodes what setGesturePwd stored; an unset key reads as an empty string, and deCode
		// returns that as empty.
		return deCode(get("key_gesture"+(CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId)));
	}

	public String get(String key){
		return get(key,false);
	}

	/**
	 * With encode false, the two encoded keys are decoded before they are returned, and passing
	 * true returns their stored encoded text. Every other key comes back exactly as stored, and a
	 * missing key yields an empty string, never null.
	 */
	public String get(String key,boolean encode) {

		// Locking on the instance keeps the lazy open and the read together as one step relative
		// to set.
		synchronized (this) {
			openSharedPreferences();
			String value = mSharedPreferences.getString(key, "");

			if(KEY_VERIFY_CODE.equals(key) || KEY_SERVER_URL.equals(key))
				if(!encode)
					value = deCode(value);

			return value;
		}
	}

	public void set(String key, String value) {
		synchronized (this) {
			openSharedPreferences();
			// commit writes synchronously on the calling thread. set never encodes, so callers
			// storing the verify code or server URL must pass already-encoded text for get to
			// decode it.
			mSharedPreferences.edit().putString(key, value).commit();
		}
	}

	/**
	 * Opened once and kept in the static field; needs mContext, which getInstance sets.
	 */
	private void openSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		}
	}

	/**
	 * Clears every key in the file, including the user id that prefixes the per-user entries, and
	 * all gesture passwords.
	 */
	public void deleteAll(){
		openSharedPreferences();
		mSharedPreferences.edit().clear().commit();
	}

	private static SharedPreferences mSharedPreferences;

	/**
	 * Reverses encode: it undoes the doubled apostrophes, turns each character back into one digit
	 * using its 1-based position, reverses the digit string, then reads it in groups of four.
	 * Example: ":OF3" gives digits 5, 9, 7, 3, which reverse to 3795, and 3795 / 23 - 100 = 65,
	 * which is 'A'.
	 */
	public String deCode(String outPassword) {
		if (outPassword == null || "".equals(outPassword.trim()))
			return "";
		outPassword = outPassword.replace("''", "'");
		String inPassword = "";
		for (int i = 1, n = outPassword.length(); i <= n; i++) {
			String val = outPassword.substring(i - 1, i);
			int readpass = val.charAt(0);
			// Subtracting 32 and the position leaves exactly five times the digit, so the integer
			// division is exact for text produced by encode.
			inPassword += ((readpass - 32 - i) / 5);
		}
		String douHao = "";
		for (int i = 0, n = inPassword.length(); i < n; i++)
			douHao += inPassword.charAt(inPassword.length() - i - 1);
		inPassword = douHao;
		String s1 = "";
		// A trailing group shorter than four digits is dropped by the loop bound.
		for (int i = 1, n = inPassword.length() / 4; i <= n; i++) {
			String val = inPassword.substring(i * 4 - 4, i * 4);
			s1 += (char) (int) ((Float.parseFloat(val) / 23 - 100));
		}
		return s1;
	}

	/**
	 * Each character code c becomes the decimal text of (c + 100) * 23, the whole digit string is
	 * reversed, and each digit d at 1-based position i becomes the character d * 5 + 32 + i.
	 * Example: 'A' is 65, (65 + 100) * 23 = 3795, reversed to 5973, giving ':' (58), 'O' (79), 'F'
	 * (70), '3' (51).
	 */
	public String encode(String inPassword) {
		String outPassword = "";
		String returnVal = "";
		// Null or empty input skips the loop and yields an empty result.
		if (!CommonUtils.isEmptyOrNull(inPassword))
			for (int i = 1, n = inPassword.length(); i <= n; i++) {
				// deCode reads four digits per character, so text round-trips only for codes 0 to
				// 334 (434 * 23 = 9982); from 335 on, the product has five digits (435 * 23 =
				// 10005).
				outPassword += (((int) inPassword.substring(i - 1, i).charAt(0)) + 100) * 23;
			}
		String douHao = "";
		for (int i = 0, n = outPassword.length(); i < n; i++)
			douHao += outPassword.charAt(outPassword.length() - i - 1);
		outPassword = douHao;

		for (int i = 1, n = outPassword.length(); i <= n; i++) {
			String val = outPassword.substring(i - 1, i);
			returnVal += (char) (int) ((Float.parseFloat(val) * 5 + 32 + i));
		}
		// A digit 0 at position 7 gives code 39, an apostrophe; doubling it here is what the first
		// replace in deCode undoes.
		return returnVal.replace("'", "''");
	}

	/**
	 * Returns the store number from column 1 of the first cached row for the current user. It
	 * returns "nobusno" when there is no customer id, no cached result, or an empty first row.
	 */
	public String getBusnoId() {
		String busno;
		if (CommonUtils.isEmptyOrNull(LocalStorageUtils.getInstance().get(
				LocalStorageUtils.KEY_CUSTOMERID))) {
			busno = "nobusno";
		} else {
			// Rows whose u.position is one of the four listed values sort first, so the first row
			// comes from them when the user has such a row.
			String sql = "select u.position,ifnull(b.busno,'') as busno,u.dept,u.userid,u.username,u.subname,u.sex,u.imgpath,u.imgpath2 from c_user u inner join c_user_org o on u.userid = o.userid inner join c_org_busi b on o.org_tran_code = b.org_tran_code where u.status ='01' and o.status =1 and u.userid='"
					+ get(LocalStorageUtils.KEY_USERID)
					+ "' order by case when u.position in ('店长','店经理','门店店长','门店经理') then 1 else 2 end ,u.position, u.username,u.dept";

			String json = DBUtils.getCache(mContext, LocalStorageUtils
					.getInstance().get(LocalStorageUtils.KEY_CUSTOMERID), sql);
			// "[[]]" is the JSON for one empty row and is treated the same as no result.
			if (CommonUtils.isEmptyOrNull(json) || "[[]]".equals(json)) {
				busno = "nobusno";
			} else {
				String[][] result = CommonUtils.fromJson(json,
						new TypeToken<String[][]>() {
						}.getType());
				// Checks both an empty array and an empty first row before indexing.
				if (result.length == 0 || result[0].length == 0) {
					busno = "nobusno";
				} else {
					busno = result[0][1];
				}
			}
		}
		return busno;
	}

	/**
	 * Runs the same query as getBusnoId but returns column 2 of the first row, which is u.dept,
	 * and an empty string instead of "nobusno" in every fallback case.
	 */
	public String getBusName() {
		String busno;
		if (CommonUtils.isEmptyOrNull(LocalStorageUtils.getInstance().get(
				LocalStorageUtils.KEY_CUSTOMERID))) {
			busno = "";
		} else {
			String sql = "select u.position,ifnull(b.busno,'') as busno,u.dept,u.userid,u.username,u.subname,u.sex,u.imgpath,u.imgpath2 from c_user u inner join c_user_org o on u.userid = o.userid inner join c_org_busi b on o.org_tran_code = b.org_tran_code where u.status ='01' and o.status =1 and u.userid='"
					+ get(LocalStorageUtils.KEY_USERID)
					+ "' order by case when u.position in ('店长','店经理','门店店长','门店经理') then 1 else 2 end ,u.position, u.username,u.dept";

			String json = DBUtils.getCache(mContext, LocalStorageUtils
					.getInstance().get(LocalStorageUtils.KEY_CUSTOMERID), sql);
			if (CommonUtils.isEmptyOrNull(json) || "[[]]".equals(json)) {
				busno = "";
			} else {
				String[][] result = CommonUtils.fromJson(json,
						new TypeToken<String[][]>() {
						}.getType());
				if (result.length == 0 || result[0].length == 0) {
					busno = "";
				} else {
					busno = result[0][2];
				}
			}
		}
		return busno;
	}

	/**
	 * Saves the list as a JSON array under the current user id, a colon and the history key, so
	 * each user on the device keeps a separate history.
	 */
	public void setMdseSearchHistory(List<String> list) {
		// 创建gson对象
		Gson gson = new Gson();
		// 将列表转换成json字符串
		String json = gson.toJson(list);
		set(get(LocalStorageUtils.KEY_USERID)
				+ ":" + LocalStorageUtils.KEY_MDSE_SEARCH_HISTORY, json);
	}
	
	public void setMyResultsSearchHistory(List<String> list) {
		// 创建gson对象
		Gson gson = new Gson();
		// 将列表转换成json字符串
		String json = gson.toJson(list);
		set(get(LocalStorageUtils.KEY_USERID)
				+ ":" + LocalStorageUtils.KEY_MY_RESULTS_SEARCH_HISTORY, json);
	}
	
	public List<String> getMdseSearchHistory() {
		String json = get(get(LocalStorageUtils.KEY_USERID)
				+ ":" + LocalStorageUtils.KEY_MDSE_SEARCH_HISTORY);
		// For a never-saved key, get returns an empty string, which Gson parses to null; the check
		// below turns that into an empty list.
		List<String> mArray = new Gson().fromJson(json,
				new TypeToken<List<String>>() {
				}.getType());

		if (mArray == null) {
			mArray = new ArrayList<String>();
		}
		return mArray;
	}
	
	/**
	 * Same per-user scheme as getMdseSearchHistory, with its own key.
	 */
	public List<String> getMyResultsSearchHistory() {
		String json = get(get(LocalStorageUtils.KEY_USERID)
				+ ":" + LocalStorageUtils.KEY_MY_RESULTS_SEARCH_HISTORY);
		List<String> mArray = new Gson().fromJson(json,
				new TypeToken<List<String>>() {
				}.getType());

		if (mArray == null) {
			mArray = new ArrayList<String>();
		}
		return mArray;
	}


	// 保存首页设置的主图标
	public void setIndexList(List<String[]> list) {
		// A null or empty list is stored as the text "null" rather than "[]", so getIndexListJson
		// returns "null" in that case.
		if(list != null && list.size()>0){
			LocalStorageUtils.getInstance().set(
					(get(LocalStorageUtils.KEY_USERID))
							+ LocalStorageUtils.KEY_INDEX_LIST,
					new Gson().toJson(list));
		}else{
			LocalStorageUtils.getInstance().set(
					(get(LocalStorageUtils.KEY_USERID))
							+ LocalStorageUtils.KEY_INDEX_LIST,
					"null");
		}

		
	}

	// 获取首页设置的主图标
	public List<String[]> getIndexList() {
		// Joins the user id directly to the key, matching setIndexList.
		String json = LocalStorageUtils.getInstance().get(
				(get(LocalStorageUtils.KEY_USERID))
						+ LocalStorageUtils.KEY_INDEX_LIST);
		return CommonUtils.fromJson(json, new TypeToken<List<String[]>>() {
		}.getType());
	}

	// 获取首页设置的主图标的json
	public String getIndexListJson() {
		// Returns the raw stored text: a JSON array, "null" after an empty save, or an empty
		// string if nothing was ever saved.
		String json = LocalStorageUtils.getInstance().get(
				(get(LocalStorageUtils.KEY_USERID))
						+ LocalStorageUtils.KEY_INDEX_LIST);
		return json;
	}

	public String getIconVersion() {
		String userId = get(LocalStorageUtils.KEY_USERID);
		// Empty string when no version has been saved for the current user.
		return get(userId + LocalStorageUtils.KEY_ICON_VERSION);
	}
	
	/**
	 * Stored as decimal text, so version 3 is saved as "3".
	 */
	public void setIconVersion(int version) {
		String userId = get(LocalStorageUtils.KEY_USERID);
		set(userId + LocalStorageUtils.KEY_ICON_VERSION, 
				version + "");
	}
}
