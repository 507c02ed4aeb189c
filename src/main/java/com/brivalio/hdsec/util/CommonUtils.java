/*
 * Static helpers for an Android client: bitmap and stream conversion, string checks with
 * parse-or-zero fallbacks, date reformatting, server URL building, device details, session
 * teardown, a gesture-lock check, an admin-status check and operation logging. Shared state lives
 * in the App singleton (loginInfo, adminState, lastGestureCheckTime, skipGestureCheck and the
 * logout flags) and in PrefStore string keys such as key_userid and key_password. redirectToLogin
 * copies the stored login preferences into a fresh loginInfo and then blanks them, so later
 * readers fall back to that copy. checkAdminStatusWithCache caches its result in App.adminState,
 * and redirectToLogin resets that cache to -1. The two logging methods serialize one LogInfo and
 * post it on a separate thread.
 */
package com.brivalio.hdsec.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import android.os.Looper;
import net.tsz.afinal.http.AjaxParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.JudgeAdminInfo;
import com.brivalio.hdsec.bean.LogInfo;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.jetpack.activity.login.LoginActivity;
import com.brivalio.hdsec.login.LoginActivity2;
import com.brivalio.hdsec.security.GesturePwdActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.main.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds no instance state; every member is static, and the only class-level field is the
 * precompiled emojiPattern used by escapeEmoji.
 */
public class CommonUtils {
    //判断是否是Emoji
    private static final Pattern emojiPattern = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff\\u2000\\u2000-\\u2fff\\u2fff\\u2000-\\u2fff]");
    
    /**
     * Encodes the bitmap as PNG into memory; when needRecycle is true the bitmap is recycled once
     * its pixels are in the stream, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] bitmapToPngBytes(Bitmap bm, boolean needRecycle) {
  
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output size.
        bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (needRecycle) {
            bm.recycle();
        }
  
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // its buffer, so this order is only for tidiness.
        byte[] result = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
  
        return result;
    }
    
    /**
     * 判断二维数组是否为空
     *
     * @param arrays 二维数组
     * @return true:空数组
     */
    public static boolean isEmptyArray(String[][] arrays) {
        // Treats null, a zero-length outer array, or exactly one row holding one empty string as
        // empty, by comparing the Gson JSON form. Example: {{""}} serializes to [[""]] and gives
        // true, while {{}} gives [[]] and {{"",""}} gives [["",""]], both false.
        boolean result = false;
        if (arrays == null || arrays.length <= 0) {
            result = true;
        } else {
            Gson gson = new Gson();
            String s = gson.toJson(arrays);
            if ("[[\"\"]]".equals(s)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Decodes a raw resource with RGB_565, which stores two bytes per pixel and drops alpha,
     * halving memory against ARGB_8888 at the cost of transparency and colour depth.
     */
    public static Bitmap decodeRawBitmap(Context context, int rId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        
        InputStream is = context.getResources().openRawResource(rId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // The raw resource stream is closed right after decoding; a null bitmap from a failed
        // decode is returned as is.
        closeQuietly(is);
        
        return bitmap;
    }
    
    /**
     * 将指定格式的日期时间字符串转化为Date
     *
     * @param source  日期时间字符串
     * @param pattern 时间格式
     * @return Date
     */
    public static Date parseDate(String source, String pattern) {
        // Returns null when the text does not match the pattern; a new SimpleDateFormat is built
        // per call because instances are not thread-safe, and the default locale decides month and
        // day names.
        Date date;
        try {
            // An invalid pattern throws IllegalArgumentException here, which the ParseException
            // catch does not handle.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            date = sdf.parse(source);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }
    
    /***
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return 有网络 true/无网络 false
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports only whether an active network exists and is available; it does not test whether
        // that network actually reaches the internet.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields null, which maps to false.
        if (info != null) {
            return info.isAvailable();
        } else {
            return false;
        }
    }
    
    /**
     * 通过FileUri获取文件type
     *
     * @param fileUri String
     * @return
     */
    public static String getMimeType(String fileUri) {
        String type;
        File file = new File(fileUri);
        String extension = getFileExtension(fileUri);
        // Let's check if there is a type defined for the given file extension.
        //没有扩展名时 getFileExtension返回null
        if (extension == null) {
            return "file/*";
        } else {
            // MimeTypeMap is keyed on lowercase extensions, which getFileExtension already
            // supplies.
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
            if (type == null || type.isEmpty()) {
                type = "file/*";
            }
        }
        return type;
    }
    
    /**
     * 将encode过的kv解析为实际路径
     *
     * @param key 文件key
     * @return 文件路径Url
     */
    public static String decryptValue(String key) {
        String result = "";
        result = ContactDataManager.getInstance().getUserImagePath(key);
        return result;
    }
    
    /**
     * 通过文件名获取扩展名 type
     *
     * @param filePath String
     * @return
     */
    private static String getFileExtension(String filePath) {
        // Returns the text after the last dot, lowercased, or null for an empty path, a trailing
        // dot or no dot at all; filePath must not be null.
        String type;
        // If there is no '.', then there is no extension
        if (filePath.equals("") || filePath.endsWith(".")) {
            // Example: "report." and "" both return null here before any index search.
            return null;
        }
        int dotIndex = filePath.lastIndexOf(".");
        
        if (dotIndex != -1) {
            // Locale.US keeps the lowercasing stable, so an "I" becomes "i" even when the default
            // locale is Turkish.
            type = filePath.substring(dotIndex + 1).toLowerCase(Locale.US);
        } else {
            type = null;
        }
        return type;
    }
    
    /**
     * 文件转Base64
     *
     * @param fileUrl 文件路径
     * @return base64 字符串
     */
    public static String fileToBase64(String fileUrl) {
        
        // Null or empty input returns null without touching the file system; every other failure
        // also ends with a null result.
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        
        String base64Result = null;
        InputStream in = null;
        try {
            in = new FileInputStream(fileUrl);
            // The buffer is sized from available(), which for a FileInputStream is the remaining
            // file length, and filled by a single read call.
            byte[] data = new byte[in.available()];
            in.read(data);
            // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
            base64Result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on both the success and the
            // exception path.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64Result;
    }
    
    /**
     * 把文件路径转化为绝对http请求路径
     *
     * @param key 文件相对路径
     * @return
     */
    public static String prependServerUrl(String key) {
        
        String _keyFileURI = key;
        if (_keyFileURI != null && !_keyFileURI.isEmpty() && !_keyFileURI.toLowerCase().startsWith("file")) {
            if (!_keyFileURI.toLowerCase().startsWith("http")) {
                _keyFileURI = "http://server.example:8080/hdsec/" + _keyFileURI;
            }
            if (_keyFileURI.toLowerCase().indexOf("http://") != _keyFileURI.toLowerCase().lastIndexOf("http://")) {
                _keyFileURI = _keyFileURI.replace("http://server.example:8080/hdsec/", "");
            }
        }
        return _keyFileURI;
    }
    
    /**
     * 检查字符串是否为空或者""或"null"
     *
     * @param param
     * @return
     */
    public static boolean isEmptyOrNull(String param) {
        // Trims before comparing, so "  null  " and "   " are empty, but the "null" comparison is
        // case-sensitive and "NULL" is not.
        return (param == null || ("").equals(param.trim()) || ("null").equals(param.trim()));
    }
    
    /**
     * 判断字符串是否为整数
     * @param s
     * @return
     */
    public static boolean isInteger(String s) {
        // The empty check trims, but the regex runs on the untrimmed text, so " 5" fails while
        // "-5" and "007" pass; "+5" fails because only a minus sign is allowed.
        if (isEmptyOrNull(s))
            return false;
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^-?\\d+$");
        return pattern.matcher(s).matches();
    }
    
    /**
     * 判断字符串是否为小数(12 12.145 都返回true)
     * @param s
     * @return
     */
    public static boolean isDecimal(String s) {
        if (isEmptyOrNull(s))
            return false;
        // Accepts an optional minus, digits, then an optional dot followed by at least one digit:
        // "12", "12.145" and "-3.5" pass, while ".5", "5.", "1e3" and "1,000" fail.
        Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
        return pattern.matcher(s).matches();
    }
    
    /**
     * 判断是否为字母
     *
     * @param param
     * @return
     */
    public static boolean isAlphabetic(String param) {
        // Only ASCII letters count; a blank string returns false even though the "*" quantifier
        // alone would match empty text.
        if (param == null)
            return false;
        
        if (StringUtils.isBlank(param))
            return false;
        
        // Accented or non-Latin letters do not match, so "é" gives false.
        Pattern pattern = Pattern.compile("^[a-zA-Z]*$");
        return pattern.matcher(param).matches();
    }
    
    /**
     * helper 结果为null时，返回"",否则返回结果本身
     *
     * @param source
     * @return
     */
    public static String nullToEmpty(String source) {
        // Maps null, blank and the literal "null" to ""; any other value is returned untrimmed.
        return isEmptyOrNull(source) ? "" : source;
    }
    
    /**
     * 安全的字符串转double类型数字
     *
     * @param str
     * @return
     */
    public static double parseDoubleSafe(String str) {
        // Invalid input returns 0, so the caller cannot tell "0" apart from unparsable text;
        // exponent forms such as "1e3" fail isDecimal and also give 0.
        if (isDecimal(str)) {
            return Double.parseDouble(str);
        } else {
            return 0;
        }
    }
    
    /**
     * Closes a stream left open by a failed step; a null stream or a failing close is passed over.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安全字符串转float类型数字
     *
     * @param str
     * @return
     */
    public static float parseFloatSafe(String str) {
        // Values past float range still pass isDecimal and parse to Infinity rather than 0.
        if (isDecimal(str)) {
            return Float.parseFloat(str);
        } else {
            return 0;
        }
    }
    
    /**
     * 安全字符串转数字
     *
     * @param str
     * @return
     */
    public static int parseIntSafe(String str) {
        // isInteger does not bound the length, so a digit string beyond the int range, such as
        // "99999999999", passes the check and Integer.parseInt throws NumberFormatException.
        if (isInteger(str)) {
            return Integer.parseInt(str);
        } else {
            return 0;
        }
    }
    
    /**
     * 字符串逐字符转为unicode转义
     *
     * @param str 原字符串
     * @return 结果字符串
     */
    public static String toUnicodeEscape(String str) {
        String result = null;
        for (int i = 0; i < str.length(); i++) {
            // Integer.toHexString gives lowercase hex of the char value, for example 0x4e2d gives
            // "4e2d".
            String item = "\\" + "\\u" + Integer.toHexString(str.charAt(i));
            // result starts as null, so an empty input returns null rather than ""; a null input
            // throws on length().
            if (result == null) {
                result = item;
            } else {
                result += item;
            }
        }
        return result;
    }
    
    /**
     * (确认)把文件路径转化为绝对http请求路径
     *
     * @param key 文件相对路径
     * @return
     */
    public static String ensureServerUrl(String key) {
        
        String _keyFileURI = key;
        if (_keyFileURI != null && !_keyFileURI.isEmpty() && !_keyFileURI.toLowerCase().startsWith("file")) {
            if (!_keyFileURI.toLowerCase().startsWith("http")) {
                _keyFileURI = "http://server.example:8080/hdsec/" + _keyFileURI;
            }
            if (_keyFileURI.toLowerCase().indexOf("http://") != _keyFileURI.toLowerCase().lastIndexOf("http://")) {
                _keyFileURI = _keyFileURI.replace("http://server.example:8080/hdsec/", "");
            }
        }
        return _keyFileURI;
    }
    
    /**
     * Runs on return to the foreground: when the elapsed background time exceeds the timeout and
     * no login is remembered it ends the session; otherwise it may send the user to a gesture
     * screen. Calls within 1000 ms of the previous accepted call, or while App.skipGestureCheck is
     * set, do nothing.
     */
    public static void checkGestureLock(Context context) {
        //验证是否需要手势密码
        if (System.currentTimeMillis() - App.getInstance().lastGestureCheckTime > 1000 && !App.getInstance().skipGestureCheck) {
            // The throttle timestamp is updated before any preference is read, so a second call
            // within one second, for example from another activity resuming, is ignored even if
            // this call returns early.
            LogUtil.logInfo(context.getClass(), "goGesturePwd:" + (System.currentTimeMillis() - App.getInstance().lastGestureCheckTime) + "---" + App.getInstance().skipGestureCheck);
            App.getInstance().lastGestureCheckTime = System.currentTimeMillis();
            // key_background_time must hold epoch milliseconds as a decimal string; a non-numeric
            // value makes Long.parseLong throw NumberFormatException below.
            String timeStr = PrefStore.getInstance().get("key_background_time");
            LogUtil.logInfo(CommonUtils.class, "gesturePwd:" + "timeStr:" + timeStr);
            // An empty stored time skips every check and writes "" back to the key.
            if (!isEmptyOrNull(timeStr)) {
                long saveTime = Long.parseLong(timeStr);
                long currentTime = System.currentTimeMillis();
                String timeout = PrefStore.getInstance().get("key_app_time_out");
                // The timeout is read from key_app_time_out in milliseconds, with
                // App.defaultTimeout as the fallback. Example: stored 1,000,000, now 1,400,000,
                // timeout "300000": 400,000 > 300,000 takes the timed-out branch.
                if (currentTime - saveTime > (isEmptyOrNull(timeout) ? App.getInstance().defaultTimeout : Long.parseLong(timeout))) {
                    LogUtil.logInfo(CommonUtils.class, "恢复前台-超时");
                    String isRemStr = PrefStore.getInstance().get("key_isrem");
                    // Only key_isrem equal to "1" avoids a logout here; any other value, empty
                    // included, shows the toast and calls goToLogin.
                    if (!"1".equals(isRemStr)) {
                        Toast.makeText(context, "操作超时，请重新登录", Toast.LENGTH_SHORT).show();
                        goToLogin(context);
                    } else {
                        // The gesture screen is not opened from a gesture activity itself, to
                        // avoid stacking one on another, nor when no password is stored.
                        if (!context.getClass().getName().contains("GesturePwdActivity") &&
                                !context.getClass().getName().contains("GestureRePwdActivity") &&
                                !isEmptyOrNull(PrefStore.getInstance().get("key_password"))) {
                            String curActivity = CommonUtils.class.getName();
                            LogUtil.logInfo(CommonUtils.class, "curActivity3:" + curActivity);
                            Intent intent = new Intent(context, GesturePwdActivity.class);
                            // With no gesture password saved, the same intent is pointed at
                            // GestureRePwdActivity instead.
                            if (isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
                                intent.setClass(context, GestureRePwdActivity.class);
                            }

                            // The class-name test guards the cast to MainActivity; when its
                            // WebView has a URL, that URL is passed as "from", otherwise the
                            // activity class name is.
                            if (context.getClass().getName().contains(".MainActivity") && !isEmptyOrNull(((MainActivity) context).webView.getUrl())) {
                                intent.putExtra("from", ((MainActivity) context).webView.getUrl());
                            } else {
                                intent.putExtra("from", context.getClass().getName());
                            }
                            context.startActivity(intent);
                        }
                    }
                } else {
                    LogUtil.logInfo(CommonUtils.class, "恢复前台");
                    if (!context.getClass().getName().contains("GesturePwdActivity") &&
                            !context.getClass().getName().contains("GestureRePwdActivity") &&
                            !isEmptyOrNull(PrefStore.getInstance().get("key_password"))) {
                        LogUtil.logInfo(CommonUtils.class, "getName:" + CommonUtils.class.getName());
                        String curActivity = CommonUtils.class.getName();
                        LogUtil.logInfo(CommonUtils.class, "curActivity2:" + curActivity);
                        Intent intent = new Intent(context, GesturePwdActivity.class);
                        if (isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
                            intent.setClass(context, GestureRePwdActivity.class);
                        }
                        // The not-timed-out branch opens the same gesture screen; it differs from
                        // the timed-out branch only in the class-name text it tests before casting
                        // to MainActivity.
                        if (context.getClass().getName().contains("hdsec.MainActivity") && !isEmptyOrNull(((MainActivity) context).webView.getUrl())) {
                            intent.putExtra("from", ((MainActivity) context).webView.getUrl());
                        } else {
                            intent.putExtra("from", context.getClass().getName());
                        }
                        context.startActivity(intent);
                    }
                }
            } else {
                // Writing "" keeps the key present but empty, so the next call again skips the
                // timeout check.
                PrefStore.getInstance().putValue("key_background_time", "");
            }

        }
    }
    
    /**
     * Always uses inType 1; redirectToLogin may still lower it to 0 for H2 users or missing
     * credentials.
     */
    public static void goToLogin(Context mContext) {
        redirectToLogin(mContext, 1);
    }
    
    //获取当前用户ID
    public static String getCurrentUserId() {
        // Looks up the user id in preferences first and in the in-memory loginInfo second, and
        // returns "" when both are empty.
        String currentUserId = PrefStore.getInstance().get("key_userid");
        if (isEmptyOrNull(currentUserId)) {
            currentUserId = App.getInstance().loginInfo.userId;
        }
        if (isEmptyOrNull(currentUserId)) {
            return "";
        }
        // A found id is not returned directly but mapped through
        // ContactDataManager.getUserImagePath, the same lookup decryptValue uses.
        return ContactDataManager.getInstance().getUserImagePath(currentUserId);
    }
    
    /**
     * 根据日期格式化显示
     *
     * @param dateString
     * @return
     */
    public static String formatRelativeTime(String dateString) {
        // Chooses a label from the difference in DAY_OF_YEAR: today shows "HH:mm", one day back
        // "昨天", two days back "前天", anything else "yyyy/MM/dd". Example: DAY_OF_YEAR 70 now and 69
        // for the input gives 1, so "昨天".
        String nowDateString = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(nowDateString);
        int theDay = 0;
        try {
            Date date = dateFormat.parse(dateString);
            Calendar nowTime = Calendar.getInstance();
            Calendar theTime = Calendar.getInstance();
            theTime.setTime(date);
            
            // Only dates in the current year are compared by day; any other year is forced to 365,
            // so the last day of the previous year seen on the first day of this one shows a full
            // date, not "昨天".
            if (theTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)) {
                theDay = nowTime.get(Calendar.DAY_OF_YEAR) - theTime.get(Calendar.DAY_OF_YEAR);
            } else {
                // 365 is just a value above 2 that selects the full-date branch.
                theDay = 365;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        StringBuilder relativeTime = new StringBuilder();
        
        // Zero or negative counts mean today or a later day this year and both show the time; an
        // unparsable string also lands here with theDay still 0, and formatDateString then returns
        // "".
        if (theDay <= 0) {
            relativeTime.append(formatDateString(dateString, "HH:mm"));
        } else if (theDay == 1) {
            relativeTime.append("昨天");
        } else if (theDay == 2) {
            relativeTime.append("前天");
        } else {
            relativeTime.append(formatDateString(dateString, "yyyy/MM/dd"));
        }
        return relativeTime.toString();
    }
    /**
     * 当前应用是否处于前台（无论是否最小化）
     *
     * @return
     */
    public static boolean isAppForeground(Context context) {
        // Returns true when any task reported by getRunningTasks has this package's activity at
        // its base, whether or not that task is visible.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 getRunningTasks returns at most the caller's own tasks, so in practice this
        // reports whether the app has any task at all.
        for (ActivityManager.RunningTaskInfo tasks : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if (context.getPackageName().equalsIgnoreCase(tasks.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    
    //json字符串转JavaBean
    public static <T> T fromJson(String json, Type type) {
        // Any Gson failure, a syntax error or a type mismatch, is logged and returned as null, so
        // callers must check for null before use.
        Gson gson = new Gson();
        T t = null;
        // T is not checked against type; a mismatch between the two surfaces later as a
        // ClassCastException at the caller.
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.logError(CommonUtils.class.getClass(), "json Parse failure");
            return null;
        }
        return t;
    }
    
    /**
     * 获取设备android_id
     *
     * @return
     */
    public static String getAndroidId(Context context) {
        // Returns Settings.Secure.ANDROID_ID, which since Android 8 differs per signing key and
        // user.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    
    /**
     * 检测集合是否为空
     *
     * @param object 集合
     * @return true:空集合
     */
    public static boolean isEmptyNestedList(List<List<String>> object) {
        // Treats null, an empty list, or exactly one inner list holding one "" or one " " as
        // empty; [["a"]] and [["",""]] are not.
        if (object == null || object.size() <= 0) {
            return true;
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            // The comparison is on exact JSON text, so a two-space entry, serialized as [["  "]],
            // is not considered empty.
            if ("[[\"\"]]".equals(json) || "[[\" \"]]".equals(json)) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * 格式化时间字符串
     *
     * @param longDate
     * @return
     */
    public static String reformatDateTime(String longDate, String dstPattern) {
        // Expects input with milliseconds, "yyyy-MM-dd HH:mm:ss.SSS"; text without the ".SSS" part
        // fails to parse and yields "".
        String dstDate = "";
        try {
            // A parse failure is swallowed and the method returns "", so an empty result is the
            // only sign of bad input.
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = destFormat.parse(longDate);
            SimpleDateFormat dstFormat = new SimpleDateFormat(dstPattern);
            dstDate = dstFormat.format(date);
        } catch (ParseException e) {
            
        }
        return dstDate;
    }
    
    /**
     * 生成唯一识别码
     *
     * @return
     */
    public static String generateUniqueId() {
        // Combines the current time in hex with PrefStore.encrypt of that hex string. Example: 255
        // ms gives "ff" followed by the encrypted form of "ff"; two calls within the same
        // millisecond give the same id.
        String timeStr = Long.toHexString(System.currentTimeMillis());
        String keyStr = PrefStore.encrypt(timeStr);
        
        return timeStr + keyStr;
    }
    
    /**
     * 格式化数字字符串(用于金额等类型)
     *
     * @param number 数字字符串
     * @param patten 格式
     * @return 格式化后的字符串
     */
    public static String formatDecimal(String number, String patten) {
        // Non-numeric input returns the literal "0" without applying the pattern, so "abc" with
        // "0.00" gives "0", not "0.00".
        if (!isDecimal(number)) {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat(patten);
        // HALF_UP rounds halves away from zero: "2.5" with "0" gives "3", and "1.125" with "0.00"
        // gives "1.13" because 1.125 is exact in binary.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(Double.parseDouble(number));
    }
    
    /**
     * 获取时间字符串的日期部分
     *
     * @param longDate
     * @return
     */
    public static String getDatePart(String longDate) {
        // Returns "" when the text cannot be parsed; text after the seconds field is ignored by
        // parse, so input with milliseconds still works.
        String dstDate = "";
        try {
            // Both formats use the default time zone, so no day shift happens between parsing and
            // formatting.
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = destFormat.parse(longDate);
            SimpleDateFormat dstFormat = new SimpleDateFormat("yyyy-MM-dd");
            dstDate = dstFormat.format(date);
        } catch (ParseException e) {
            
        }
        return dstDate;
    }
    
    
    /**
     * Besides building the JSON it cancels every notification this app has posted, a side effect
     * of each call.
     */
    public static String getDeviceInfoJson(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll affects only notifications from this application.
        manager.cancelAll();
        String deviceToken = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceType = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String json;
        // HashMap gives no key order, so the field order in the JSON text can vary; parse it
        // rather than comparing it as a string.
        HashMap<String, String> items = new HashMap<>();
        items.put("deviceToken", deviceToken);
        items.put("deviceType", deviceType);
        items.put("androidVersion", androidVersion);
        Gson gson = new Gson();
        json = gson.toJson(items);
        return json;
    }
    
    /**
     * Ends the session and opens a login screen. inType 0 and 2 pass inType=1 to the login screen,
     * 2 also sets App.forcedLogout, 1 passes nothing; any other value clears all state and returns
     * without navigating.
     */
    public static void redirectToLogin(Context mContext, int inType) {
        // H2 users, by the stored flag or the in-memory one, always take the inType 0 path,
        // whatever the caller asked for.
        if ("H2".equals(PrefStore.getInstance().get("isH2")) || "H2".equals(App.getInstance().loginInfo.isH2)) {
            inType = 0;
        }
        // Without a stored user id or password the call is also treated as inType 0.
        if (isEmptyOrNull(PrefStore.getInstance().get("key_userid")) || isEmptyOrNull(PrefStore.getInstance().get("key_password"))) {
            inType = 0;
        }
        // The pending reconnect task is removed before the client is disconnected, so it cannot
        // reconnect after logout.
        if (HomeActivity.getInstance() != null && HomeActivity.getInstance().handler != null) {
            HomeActivity.getInstance().handler.removeCallbacks(HomeActivity.getInstance().timeoutReconnectTask);
        }
        if (HomeActivity.getInstance() != null && HomeActivity.getInstance().nettyClient != null) {
            HomeActivity.getInstance().nettyClient.disconnect();
        }
        // Session fields are reset before the preferences are cleared, so code running during the
        // switch sees a logged-out App.
        App.getInstance().isLoggedIn = false;
        App.getInstance().sessionCache = null;
        App.getInstance().sessionExtras = null;
        // The fresh loginInfo copies the stored values before they are blanked below; doing the
        // writes first would leave it with empty strings.
        App.getInstance().loginInfo = new LoginInfoBean();
        App.getInstance().loginInfo.customerId = PrefStore.getInstance().get("key_customerid");
        App.getInstance().loginInfo.serviceUrl = PrefStore.getInstance().get("key_server_url");
        App.getInstance().loginInfo.verifyCode = PrefStore.getInstance().get("key_verify_code");
        App.getInstance().loginInfo.isRemember = PrefStore.getInstance().get("key_isrem");
        App.getInstance().loginInfo.phoneNumber = PrefStore.getInstance().get("key_phone_number");
        App.getInstance().loginInfo.isH2 = PrefStore.getInstance().get("isH2");
        App.getInstance().loginInfo.userId = PrefStore.getInstance().get("key_userid");
        App.getInstance().loginInfo.password = PrefStore.getInstance().get("key_password");
        // Each of these keys is overwritten with "" rather than removed, and the two
        // key_mdse_query keys below get null.
        PrefStore.getInstance().putValue("key_server_url", "");
        PrefStore.getInstance().putValue("key_verify_code", "");
        PrefStore.getInstance().putValue("key_userid", "");
        PrefStore.getInstance().putValue("key_username", "");
        PrefStore.getInstance().putValue("key_password", "");
        PrefStore.getInstance().putValue("key_companycode", "");
        PrefStore.getInstance().putValue("key_companyname", "");
        PrefStore.getInstance().putValue("key_depid", "");
        PrefStore.getInstance().putValue("key_depname", "");
        PrefStore.getInstance().putValue("key_position", "");
        PrefStore.getInstance().putValue("key_servername", "");
        PrefStore.getInstance().putValue("key_customerid", "");
        PrefStore.getInstance().putValue("key_usergroupid", "");
        PrefStore.getInstance().putValue("key_isadmin", "");
        PrefStore.getInstance().putValue("key_isrem", "");
        PrefStore.getInstance().putValue("isH2", "");
        PrefStore.getInstance().putValue("key_phone_number", "");
        PrefStore.getInstance().putValue("key_shop_busno", "");
        PrefStore.getInstance().putValue("key_firmname", "");
        // isConfig is set to "true", not cleared, so it survives the logout.
        PrefStore.getInstance().putValue("isConfig", "true");
        //地理围栏service状态
        PrefStore.getInstance().putValue("key_geofence_status", "");
        //清除当前分店相关
        PrefStore.getInstance().putValue("key_busno", "");
        PrefStore.getInstance().putValue("key_busname", "");
        PrefStore.getInstance().putValue("key_user_busname", "");
        PrefStore.getInstance().putValue("key_mdse_query_busno", null);
        PrefStore.getInstance().putValue("key_mdse_query_busname", null);

        // forcedLogout is reset here and set again only for inType 2.
        App.getInstance().forcedLogout = false;
        // -1 marks admin status as unchecked, so the next checkAdminStatus call queries the server
        // again.
        App.getInstance().adminState = -1;
        Intent start_intent = new Intent(mContext, MainActivity.class);
        // The intent starts aimed at MainActivity, but every branch that reaches startActivity
        // retargets it to a login activity.
        if (inType == 0) {
            start_intent.putExtra("inType", 1);
            start_intent.putExtra("from", CommonUtils.class.getName());
            // If the caller is already a login screen the method returns after clearing state,
            // without opening a second login screen.
            if (mContext instanceof LoginActivity2) {
                return;
            } else if (mContext instanceof LoginActivity) {
                return;
            } else {
                String login_ver = PrefStore.getInstance().get("key_login_ver");
                if ("2".equals(login_ver)) {
                    start_intent.setClass(mContext, LoginActivity.class);
                } else {
                    start_intent.setClass(mContext, LoginActivity2.class);
                }
            }
        } else if (inType == 1) {
            // inType 1 chooses the same screen as inType 0 but adds no extras.
            if (mContext instanceof LoginActivity2) {
                return;
            } else if (mContext instanceof LoginActivity) {
                return;
            } else {
                
                String login_ver = PrefStore.getInstance().get("key_login_ver");
                if ("2".equals(login_ver)) {
                    start_intent.setClass(mContext, LoginActivity.class);
                } else {
                    start_intent.setClass(mContext, LoginActivity2.class);
                }
            }
        } else if (inType == 2) {
            // forcedLogout is set even when the early return below follows.
            App.getInstance().forcedLogout = true;
            if (mContext instanceof LoginActivity2) {
                return;
            } else if (mContext instanceof LoginActivity) {
                return;
            } else {
                
                String login_ver = PrefStore.getInstance().get("key_login_ver");
                if ("2".equals(login_ver)) {
                    start_intent.setClass(mContext, LoginActivity.class);
                } else {
                    start_intent.setClass(mContext, LoginActivity2.class);
                }
            }
            // The extra is added after setClass, which matters only for ordering in this block;
            // the extras map is independent of the target class.
            start_intent.putExtra("inType", 1);
        } else {
            // Unknown inType values return here with session state and preferences already
            // cleared.
            return;
        }
        // All tracked activities are finished first, then the chosen login screen is started from
        // mContext.
        ActivityStack.finishAll();
        mContext.startActivity(start_intent);
    }
    
    /**
     * 格式化数字字符串(用于金额等类型)
     *
     * @param number 数字字符串
     * @return 最多保留两位小数
     */
    public static String formatTwoDecimals(String number) {
        // Rounds to at most two decimals and drops trailing zeros: "3.456" gives "3.46", "3.10"
        // gives "3.1" and "5.00" gives "5".
        if (!isDecimal(number)) {
            return "0";
        }
        return formatDecimal(number, "0.##");
    }
    
    //拨打电话
    public static void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call
        // and needs no CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }
    
    /**
     * 从流中read字节
     *
     * @param
     * @return
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws Exception {
        // Reads in 1024-byte chunks until end of stream and returns everything read.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // read returns -1 only at end of stream; zero-length reads simply loop again.
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        // The caller's stream is closed on success; if a read throws, the exception propagates and
        // the stream stays open.
        inputStream.close();
        byte[] data = outStream.toByteArray();
        return data;
    }
    
    /**
     * 根据键分组
     *
     * @param data 原数据
     * @param key  键
     * @return 分组后数据
     */
    public static List<Map<String, String>> groupByKey(List<Map<String, String>> data, String key) {
        // Keeps one map per distinct trimmed value of key, mutating the input maps; output order
        // follows HashMap order, not input order.
        Map<String, Map<String, String>> hashByKey = new HashMap<>();
        // Walking from the last item to the first means, for duplicate keys, the earliest item is
        // put last and wins. Example: {k:"a",v:1} at 0 and {k:"a ",v:2} at 1 both trim to "a", and
        // the result keeps the map with v:1.
        for (int i = data.size() - 1; i >= 0; i--) {
            Map<String, String> itemData = data.get(i);
            String keyName = StringUtils.trimToEmpty(itemData.get(key));
            // The key is removed from every input map; maps that lose to a duplicate are left
            // without it.
            itemData.remove(key);
            hashByKey.put(keyName, itemData);
        }
        List<Map<String, String>> result = new ArrayList<>();
        // Only the winning map gets the key back, with its trimmed value; a missing key is treated
        // as "".
        for (String k : hashByKey.keySet()) {
            Map<String, String> itemData = hashByKey.get(k);
            itemData.put(key, k);
            result.add(itemData);
        }
        return result;
    }
    
    /**
     * 将指定日期时间字符串转化成另一个格式
     *
     * @param source  源时间日期字符串
     * @param pattern 时间格式
     * @return
     */
    public static String formatDateString(String source, String pattern) {
        // Input must begin with "yyyy-MM-dd HH:mm:ss"; otherwise "" is returned.
        String dstDate = "";
        try {
            // Example: a source ending in " 08:05:01" with pattern "HH:mm" gives "08:05".
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = destFormat.parse(source);
            SimpleDateFormat dstFormat = new SimpleDateFormat(pattern);
            dstDate = dstFormat.format(date);
        } catch (ParseException e) {
            
        }
        return dstDate;
    }
    
    /**
     * 将Emoji替换为unicode
     *
     * @param source 源字符串
     * @return
     */
    public static String escapeEmoji(String source) {
        // Logs the whole source as escapes first, then rewrites each emojiPattern match in place.
        LogUtil.logInfo(CommonUtils.class, CommonUtils.toUnicodeEscape(source));
        // A null source throws NullPointerException, already in toUnicodeEscape above.
        String result = source.toString();
        Matcher emojiMatcher = emojiPattern.matcher(result);
        while (emojiMatcher.find()) {
            String emojiStr = emojiMatcher.group();
            String replace = CommonUtils.toUnicodeEscape(emojiStr);
            // The matcher walks the original text while result is rebuilt; replaceFirst hits the
            // first remaining match, already-escaped ones having become plain ASCII. In the
            // replacement text "\\" stands for one backslash, so each match ends up written as a
            // single backslash, "u" and hex.
            result = result.replaceFirst(emojiStr, replace);
        }
        return result;
    }
    
    /**
     * 将日期转格式yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        // A new formatter per call keeps this safe to call from several threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
    
    /**
     * 将日期转格式
     *
     * @param date
     * @return
     */
    public static String formatDateWithPattern(Date date, String dateFormat) {
        // An invalid pattern throws IllegalArgumentException; a null date throws on format.
        return new SimpleDateFormat(dateFormat).format(date);
    }
    
    /**
     * 计算两个日期的差值
     *
     * @param start  yyyy-MM-dd HH:mm:ss 开始时间
     * @param finish yyyy-MM-dd HH:mm:ss 结束时间
     * @param sign   0:相差天数，1:相差小时数，其他:相差分钟数
     * @return
     */
    public static int getDateDifference(String start, String finish, int sign) {
        // Reads fixed character positions: year 0-3, month 5-6, day 8-9 and, when sign is not 0,
        // hour 11-12 and minute 14-15; shorter or differently laid-out text throws.
        LogUtil.logError(CommonUtils.class, "dateStr1:" + start + "\t dateStr1:" + start + "\t n:" + sign);
        // Example: start on day 01 at 08:00 and finish on day 03 at 09:30 of the same month give 2
        // with sign 0, 49 with sign 1 and 2970 otherwise.
        int syear = Integer.parseInt(start.substring(0, 4));  //字符串年
        int smonth = Integer.parseInt(start.substring(5, 7)); //字符串月
        int sday = Integer.parseInt(start.substring(8, 10));  //字符串日
        
        int eyear = Integer.parseInt(finish.substring(0, 4));
        int emonth = Integer.parseInt(finish.substring(5, 7));
        int eday = Integer.parseInt(finish.substring(8, 10));
        
        // Both calendars start from the current time, so fields not set here (seconds,
        // milliseconds, and with sign 0 hour and minute) come from two almost simultaneous
        // readings and nearly cancel.
        Calendar date1 = Calendar.getInstance();
        date1.set(Calendar.YEAR, syear);
        date1.set(Calendar.MONTH, smonth - 1);  //注意，Calendar对象默认一月为0
        date1.set(Calendar.DAY_OF_MONTH, sday);
        
        Calendar date2 = Calendar.getInstance();
        date2.set(Calendar.YEAR, eyear);
        date2.set(Calendar.MONTH, emonth - 1);  //注意，Calendar对象默认一月为0
        date2.set(Calendar.DAY_OF_MONTH, eday);
        
        // With sign 0 the clock time is not applied, so only whole calendar days differ.
        if (sign != 0) {
            int H1 = Integer.parseInt(start.substring(11, 13));
            int M1 = Integer.parseInt(start.substring(14, 16));
            date1.set(Calendar.HOUR_OF_DAY, H1);
            date1.set(Calendar.MINUTE, M1);
    
            int H2 = Integer.parseInt(finish.substring(11, 13));
            int M2 = Integer.parseInt(finish.substring(14, 16));
            date2.set(Calendar.HOUR_OF_DAY, H2);
            date2.set(Calendar.MINUTE, M2);
        }
        
        //取得表示时间的毫秒数
        long mills = (date2.getTimeInMillis()) - date1.getTimeInMillis();
        // Prints the raw millisecond difference to standard output on every call.
        System.out.println("mills:" + mills);//毫秒数
        // mins holds seconds here, despite its name.
        long mins = (date2.getTime().getTime() - date1.getTime().getTime()) / 1000;//得到两日期相差秒数
        long hours = mins / 3600;//得到两日期相差小时数
        // days holds total minutes: whole hours times 60 plus the leftover seconds turned into
        // minutes; with 178,200 s that is 49·60 + 1,800/60 = 2970.
        long days = hours * 60 + mins % 3600 / 60;//得到两日期相差分钟数
        
        // Every result truncates toward zero, so 47 h 59 min gives 1 day and a reversed pair gives
        // negative values.
        if (sign == 0) {
            return (int) (mills / 1000 / 3600 / 24);//换算为天数
        } else if (sign == 1) {
            return (int) ((hours));
        }
        return (int) (days);
    }
    
    /**
     * 校验是否为主线程
     * @return
     */
    public static boolean isMainThread() {
        // 获取主线程的looper对象
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    /**
     * dp转px
     * @param context
     * @param dpVal
     * @return
     */
    public static int dpToPx(Context context, int dpVal) {
        // Adding 0.5 before truncation rounds half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转dp
     * @param context
     * @param pxVal
     * @return
     */
    public static int pxToDp(Context context, float pxVal) {
        // Reverses dpToPx with the same rounding: 28 px at density 2.75 is 10.18 + 0.5, so 10 dp.
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * 管理员状态检查结果回调接口
     */
    public interface AdminCheckCallback {
        /**
         * Receives the outcome of checkAdminStatusWithCache; with a cached result it runs
         * synchronously on the caller's thread, otherwise later after the network requests.
         */
        void onResult(boolean isAdmin);
    }
    
    /**
     * 检查管理员状态（优先使用缓存结果）
     */
    public static void checkAdminStatus(AdminCheckCallback callback) {
        // Reuses a cached 0 or 1 and queries the server only while adminState is -1.
        checkAdminStatusWithCache(callback, false);
    }
    
    /**
     * 检查管理员状态
     * @param forceRefresh 是否强制从服务器刷新（绕过缓存）
     */
    public static void checkAdminStatusWithCache(AdminCheckCallback callback, boolean forceRefresh) {
        // adminState -1 means unchecked, 0 not admin, 1 admin. Fetches the admin list, and only
        // when the current user's id appears in it asks judgeAdmin to confirm; calls made while
        // the state is -1 each start their own request.
        if (forceRefresh || App.getInstance().adminState == -1) { // -1: 未检查, 0:非管理员, 1:是管理员
            // The create block runs on the io scheduler and the observer on the main thread.
            Observable.create((Observable.OnSubscribe<String>) emitter -> {
                // postFormRaw is called with null parameters and its raw text is used as JSON.
                String result = new ApiClient<>().postFormRaw("loginForGetAdminList", null);
                
                // A null response or the literal [[""]] is treated as a failure.
                if (result != null && !"[[\"\"]]".equals(result)) {
                    emitter.onNext(result);
                    emitter.onCompleted();
                } else {
                    emitter.onError(new Throwable(""));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onError(Throwable e) {
                            // A failed list fetch leaves the state at -1, so the next call
                            // retries; the callback still gets false.
                            App.getInstance().adminState = -1; // 未检查，下次重新获取
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                        
                        @Override
                        public void onNext(String s) {
                            LogUtil.logInfo(CommonUtils.class, "result:" + s);
                            
                            Type type = new TypeToken<List<List<String>>>() {
                            }.getType();
                            // Expects rows of strings, each beginning with a user id.
                            List<List<String>> fromJson = fromJson(s, type);
                            boolean isAdmin1 = false;
                            for (int i = 0; i < fromJson.size(); i++) {
                                // Each row's trimmed first element is compared with the stored
                                // key_userid; the first match ends the search.
                                String cur_userid = PrefStore.getInstance().get("key_userid");
                                String user_id = fromJson.get(i).get(0).trim();
                                if (cur_userid.equals(user_id)) {
                                    isAdmin1 = true; // 是管理员
                                    break;
                                }
                            }
                            
                            // A user missing from the list is cached as non-admin without a second
                            // request.
                            if (!isAdmin1) {
                                App.getInstance().adminState = 0; // 非管理员
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                                return;
                            }
                            
                            // Every row must have at least three elements, id, name and mobile
                            // number, or get() throws.
                            List<Map<String, String>> lDspParam = new ArrayList<>();
                            for (int i = 0; i < fromJson.size(); i++) {
                                List<String> list = fromJson.get(i);
                                Map<String, String> object = new HashMap<>();
                                // Each field is trimmed to "" before being sent, so a null element
                                // becomes "".
                                object.put("userId", StringUtils.trimToEmpty(list.get(0)));
                                object.put("userName", StringUtils.trimToEmpty(list.get(1)));
                                object.put("mobileNo", StringUtils.trimToEmpty(list.get(2)));
                                lDspParam.add(object);
                            }
                            
                            // The full admin list is sent as JSON along with the customer and user
                            // ids.
                            String adminUserIdList = new Gson().toJson(lDspParam);
                            String CUSTOMER_ID = PrefStore.getInstance().get("key_customerid");
                            String USER_ID = PrefStore.getInstance().get("key_userid");
                            AjaxParams params = new AjaxParams();
                            params.put("customerId", CUSTOMER_ID);
                            params.put("userId", USER_ID);
                            params.put("adminUserIdList", adminUserIdList);
                            
                            // The judgeAdmin endpoint decides the final answer even though the
                            // user is already in the list.
                            String url1 = "http://server.example:8080/hdsec//mobileuser/judgeAdmin";
                            new ApiClient<JudgeAdminInfo>().postWithCallback(url1, params, new ApiClient.ResultCallback<JudgeAdminInfo>() {
                                @Override
                                public void onSuccess(JudgeAdminInfo t) {
                                    // Only data.isAdmin equal to "1" marks the user as admin; any
                                    // other value caches 0.
                                    App.getInstance().adminState = "1".equals(t.data.isAdmin) ? 1 : 0; // 设置管理员状态
                                    if (callback != null) {
                                        callback.onResult("1".equals(t.data.isAdmin));
                                    }
                                }
                                
                                @Override
                                public void onError(String result, String msg) {
                                    App.getInstance().adminState = 0; // 非管理员
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                }
                            }, JudgeAdminInfo.class);
                        }
                        
                        @Override
                        public void onCompleted() {
                        
                        }
                    });
        } else {
            // 使用缓存结果
            if (callback != null) {
                // Reached only when adminState is 0 or 1, so the callback receives true exactly
                // for 1.
                callback.onResult(App.getInstance().adminState == 1);
            }
        }
    }
    
    /**
     * 提取以"|"分隔、每项以","分隔的字符串中各项的第二个字段
     *
     * @param source 源字符串
     * @param type   0:返回逗号拼接的字符串，其他:返回JSON数组
     * @return
     */
    public static String extractValues(String source, int type) {
        // Splits on "|" into items and on "," inside each item, and takes the second field.
        // Example: "a,1|b,2|c,3" gives "1,2,3" for type 0 and ["1","2","3"] otherwise.
        int index = 0;
        if (type == 0) {
            // Source without any comma is returned unchanged for type 0.
            if (source.contains(",")) {
                String[] items = source.split("\\|");
                String result = "";
                for (; index < items.length; index++) {
                    String[] fields = items[index].split(",");
                    // The separator is left off after the last item, so no trailing comma is
                    // produced.
                    if (index >= items.length - 1) {
                        result = result + fields[1];
                    } else {
                        result = result + fields[1] + ",";
                    }
                }
                source = result;
            }
            return source;
        }
        String[] values;
        // The comma check covers the whole string, so "x|b,2" passes it, but item "x" has no
        // second field and split(",")[1] throws ArrayIndexOutOfBoundsException.
        if (source.contains(",")) {
            String[] items = source.split("\\|");
            values = new String[items.length];
            for (; index < items.length; index++) {
                // Only the second field is kept; further fields such as the "z" in "a,1,z" are
                // ignored.
                values[index] = items[index].split(",")[1];
            }
        } else {
            // Without commas the whole source becomes the single array element, so "abc" gives
            // ["abc"].
            values = new String[]{source};
        }
        return new Gson().toJson(values);
    }
    
    /**
     * 读取网卡MAC地址（先wlan0，再eth0）
     *
     * @return MAC地址
     */
    public static String getMacAddress() {
        // Reads the interface address file for wlan0 and falls back to eth0 when nothing was read;
        // any exception is logged and ends the search.
        String mac = null;
        try {
            // Only up to 8192 bytes are read in one call, which covers the short address text.
            if (new File("sys/class/net/wlan0/address").exists()) {
                FileInputStream fis = new FileInputStream("sys/class/net/wlan0/address");
                byte[] buffer = new byte[8192];
                int len = fis.read(buffer);
                fis.close();
                if (len > 0) {
                    mac = new String(buffer, 0, len, "utf-8");
                }
            }
            // eth0 is tried only when wlan0 gave no text; an exception from wlan0 skips eth0
            // entirely.
            if (mac == null || mac.length() == 0) {
                FileInputStream fis = new FileInputStream("sys/class/net/eth0/address");
                byte[] buffer = new byte[8192];
                int len = fis.read(buffer);
                fis.close();
                if (len > 0) {
                    mac = new String(buffer, 0, len, "utf-8");
                }
            }
            if (mac.length() == 0 || mac == null) {
                return "";
            }
        } catch (Exception e) {
            // After an exception mac keeps whatever value it had, which may be null.
            Log.v("dev.user**exception*", "" + e.toString());
        }
        // A null address is returned as null rather than "".
        if (mac == null) {
            return mac;
        }
        // trim drops the trailing newline that the address file contains.
        return mac.trim();
    }
    
    /**
     * 获取设备信息字段
     * @param fieldType 字段类型：0-deviceToken, 1-deviceType, 2-androidVersion, 3-完整的JSON
     */
    public static String getDeviceInfoField(int fieldType, Context context) {
        
        // Each call reads all three values and builds the JSON, then returns the one asked for;
        // other fieldType values give "".
        String deviceToken = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceType = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        
        // 构建完整的字典
        Map<String, String> items = new HashMap<>();
        items.put("deviceToken", deviceToken);
        items.put("deviceType", deviceType);
        items.put("androidVersion", androidVersion);
        
        // 构建完整的JSON
        String fullJson = new Gson().toJson(items);
        
        // logOperation and logOperationWithResource call this four times per log entry, each time
        // rebuilding the same values.
        switch (fieldType) {
            case 0: // deviceToken
                return deviceToken;
            case 1: // deviceType
                return deviceType;
            case 2: // androidVersion
                return androidVersion;
            case 3: // 完整JSON
                return fullJson;
            default:
                return "";
        }
    }
    
    /**
     * 快速记录日志信息的辅助方法（不带资源ID）
     * @param context 上下文
     * @param module 模块名
     * @param functionName 功能名
     */
    public static void logSimpleOperation(Context context, String module, String functionName) {
        // Passes "" as the resource id, so no resourceId is set on the entry.
        logOperationWithResource(context, module, functionName, "");
    }
    
    /**
     * 快速记录日志信息的辅助方法（通用）
     * @param context 上下文
     * @param module 模块名
     * @param functionName 功能名
     * @param description 详细描述（可选，为空时使用设备信息）
     */
    public static void logOperation(Context context, String module, String functionName, String description) {
        // Fills each LogInfo field from PrefStore, falling back to App.loginInfo when the stored
        // value is empty; unlike logOperationWithResource it sets no appVersion or resourceId.
        LogInfo[] logInfos = null;
        LogInfo log = new LogInfo();
        
        // The same preference-then-loginInfo fallback repeats for each identity field below.
        log.userId = PrefStore.getInstance().get("key_userid");
        if (isEmptyOrNull(log.userId)) {
            log.userId = App.getInstance().loginInfo.userId;
        }
        
        log.userName = PrefStore.getInstance().get("key_username");
        if (isEmptyOrNull(log.userName)) {
            log.userName = App.getInstance().loginInfo.userName;
        }
        
        log.firmId = PrefStore.getInstance().get("key_customerid");
        if (isEmptyOrNull(log.firmId)) {
            log.firmId = App.getInstance().loginInfo.customerId;
        }
        
        log.firmName = PrefStore.getInstance().get("key_companyname");
        if (isEmptyOrNull(log.firmName)) {
            log.firmName = App.getInstance().loginInfo.companyName;
        }
        
        log.depId = PrefStore.getInstance().get("key_depid");
        if (isEmptyOrNull(log.depId)) {
            log.depId = App.getInstance().loginInfo.depId;
        }
        
        log.depName = PrefStore.getInstance().get("key_depname");
        if (isEmptyOrNull(log.depName)) {
            log.depName = App.getInstance().loginInfo.depName;
        }
        
        log.position = PrefStore.getInstance().get("key_position");
        if (isEmptyOrNull(log.position)) {
            log.position = App.getInstance().loginInfo.position;
        }
        
        log.module = module;
        log.subModule = functionName;
        String phone = PrefStore.getInstance().get("key_phone_number");
        
        // 如果没有提供描述，使用设备信息
        log.description = !isEmptyOrNull(description) ? description : getDeviceInfoField(3, context);
        // Device token, model and OS release come from getDeviceInfoField, whatever description
        // was given.
        log.devicetoken = getDeviceInfoField(0, context);
        log.deviceType = getDeviceInfoField(1, context);
        log.osversion = getDeviceInfoField(2, context);
        
        // The server receives a JSON array even for one entry.
        logInfos = new LogInfo[1];
        logInfos[0] = log;
        String json = new Gson().toJson(logInfos);
        
        
        // Each call starts a new thread; the JSON is built before start, so later preference
        // changes do not affect this entry.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Any exception from the post is swallowed, so a failed log leaves no trace beyond
                // the missing server record.
                try {
                    AjaxParams params = new AjaxParams();
                    params.put("log", json);
                    String openLog = new ApiClient<>().postRaw("http://server.example:8080/hdsec//operlog/insertLog", params);
                    LogUtil.logInfo(getClass(), "openLog:" + openLog);
                } catch (Exception e) {
                
                }
            }
        }.start();
    }
    
    /**
     * 记录学习资源阅读次数（指定表名）
     * @param id 资源ID
     * @param table 资源表类型：0-c_info_cat,1-u_material,2-u_paper,3-t_send_message
     */
    public static void addReadCount(String id, int table) {
        // Maps the table code to a table name; codes outside 0-3 leave it "" and the request is
        // still sent.
        String table_str = "";
        switch (table) {
            case 0:
                table_str = "c_info_cat";
                break;
            case 1:
                table_str = "u_material";
                break;
            case 2:
                table_str = "u_paper";
                break;
            case 3:
                table_str = "t_send_message";
                break;
        }
        // The user fields are read from preferences at call time, with no loginInfo fallback.
        AjaxParams params = new AjaxParams();
        params.put("resourceId", id);
        params.put("resourceDbTable", table_str);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("depName", PrefStore.getInstance().get("key_depname"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        String url = "http://server.example:8080/hdsec/api/training/addReadNumByResourceId";
        // Both callbacks are empty, so the outcome of the request is ignored.
        new ApiClient<BaseResult2>().postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 baseResult2) {
            
            }
            
            @Override
            public void onError(String result, String msg) {
            
            }
        }, BaseResult2.class);
    }
    
    /**
     * 添加学习时长
     * @param id 资源ID
     * @param longTime 学习时长
     * @param isPublished 是否已发布
     */
    public static void addLearningTime(String id, long longTime, String isPublished) {
        // Sends the learning time as a decimal string of longTime, in whatever unit the caller
        // uses.
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userName", PrefStore.getInstance().get("key_username"));
        // deptName is filled from key_busname, not key_depname.
        params.put("deptName", PrefStore.getInstance().get("key_busname"));
        params.put("learnTime", String.valueOf(longTime));
        params.put("isPublished", isPublished);
        String url = "http://server.example:8080/hdsec/api/training/addLearningTime";
        // The null is cast to TextCallback to select that overload; no result is handled.
        new ApiClient<>().postWithTextCallback(url, params, (ApiClient.TextCallback) null);
    }
    
    /**
     * 读取资源文件并返回字符串内容
     *
     * <p>用于读取 assets 目录下的文件内容并以字符串形式返回。
     *
     * @param app      上下文，用于访问 assets 资源
     * @param fileName assets 目录下的文件名
     * @return 文件内容字符串，读取失败返回 null
     */
    public static String readAssetAsString(Context app, String fileName) {
        // readStreamBytes closes the asset stream on success; any failure is logged and returns
        // null.
        try {
            InputStream srcIs = app.getAssets().open(fileName);
            byte[] dataSrc = readStreamBytes(srcIs);
            // Decodes with the platform default charset, UTF-8 on Android.
            return new String(dataSrc);
        } catch (IOException ex) {
            LogUtil.logError(app.getClass(), "message:" + ex.getMessage());
            return null;
        } catch (Exception ex) {
            LogUtil.logError(app.getClass(), "message:" + ex.getMessage());
            return null;
        }
    }
    
    /**
     * 将二维数组转换为二维列表
     *
     * @param array 二维数组
     * @return 二维列表
     */
    public static List<List<String>> toNestedList(String[][] array) {
        // Copies row by row into new ArrayLists; strings are shared, not copied, and null elements
        // are kept. A null array or a null row throws.
        List<List<String>> list = new ArrayList<>();
        for (String[] stringAry : array) {
            List<String> subList = new ArrayList<>();
            // Rows may differ in length; each inner list keeps its own row's size.
            for (String text : stringAry) {
                subList.add(text);
            }
            list.add(subList);
        }
        return list;
    }
    
    /**
     * Returns the telephony device id when available, otherwise ANDROID_ID.
     */
    public static final String getDeviceId(Context context) {
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager.getDeviceId() != null) {
            return telephonyManager.getDeviceId();
        }
        // "android_id" is the value of Settings.Secure.ANDROID_ID, read through the application
        // context.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "android_id");
    }
    
    /**
     * 快速记录日志信息的辅助方法
     * @param context 上下文
     * @param module 模块名
     * @param functionName 功能名
     * @param resouceid 资源ID（可选）
     */
    public static void logOperationWithResource(Context context, String module, String functionName, String resouceid) {
        // Builds the same identity fields as logOperation but always uses the device JSON as
        // description, sets a fixed appVersion, and attaches resouceid only when it is not empty.
        LogInfo[] logInfos = null;
        LogInfo log = new LogInfo();
        
        log.userId = PrefStore.getInstance().get("key_userid");
        if (isEmptyOrNull(log.userId)) {
            log.userId = App.getInstance().loginInfo.userId;
        }
        
        log.userName = PrefStore.getInstance().get("key_username");
        if (isEmptyOrNull(log.userName)) {
            log.userName = App.getInstance().loginInfo.userName;
        }
        
        log.firmId = PrefStore.getInstance().get("key_customerid");
        if (isEmptyOrNull(log.firmId)) {
            log.firmId = App.getInstance().loginInfo.customerId;
        }
        
        log.firmName = PrefStore.getInstance().get("key_companyname");
        if (isEmptyOrNull(log.firmName)) {
            log.firmName = App.getInstance().loginInfo.companyName;
        }
        
        log.depId = PrefStore.getInstance().get("key_depid");
        if (isEmptyOrNull(log.depId)) {
            log.depId = App.getInstance().loginInfo.depId;
        }
        
        log.depName = PrefStore.getInstance().get("key_depname");
        if (isEmptyOrNull(log.depName)) {
            log.depName = App.getInstance().loginInfo.depName;
        }
        
        log.position = PrefStore.getInstance().get("key_position");
        if (isEmptyOrNull(log.position)) {
            log.position = App.getInstance().loginInfo.position;
        }
        
        log.module = module;
        log.subModule = functionName;
        
        // 自动获取设备信息
        log.description = getDeviceInfoField(3, context);
        // The three device fields duplicate values already inside the description JSON.
        log.devicetoken = getDeviceInfoField(0, context);
        log.deviceType = getDeviceInfoField(1, context);
        log.osversion = getDeviceInfoField(2, context);
        log.appVersion = "V3.1.1(20200319)";
        // An empty or "null" resouceid leaves resourceId unset instead of sending "".
        if (!isEmptyOrNull(resouceid)) {
            log.resourceId = resouceid;
        }
        
        logInfos = new LogInfo[1];
        logInfos[0] = log;
        // One-element array, matching the payload logOperation sends to the same endpoint.
        String json = new Gson().toJson(logInfos);
        
        
        // Fire-and-forget thread, as in logOperation; getClass() inside refers to the anonymous
        // Thread subclass, so logs are tagged with it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    AjaxParams params = new AjaxParams();
                    params.put("log", json);
                    String openLog = new ApiClient<>().postRaw("http://server.example:8080/hdsec//operlog/insertLog", params);
                    LogUtil.logInfo(getClass(), "openLog:" + openLog);
                } catch (Exception e) {
                
                }
            }
        }.start();
    }
    
    /**
     * 格式化double类型数字(支持自定义格式)
     *
     * @param number 数值
     * @param pattern 格式模式
     * @return 格式化后的字符串
     */
    public static String formatDouble(double number, String pattern) {
        // Uses the default locale's symbols: 1234.5 with "#,##0.00" gives "1,234.50" in an English
        // locale and "1.234,50" in a German one.
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        // HALF_UP rounds halves away from zero: 0.125 with "0.00" gives "0.13".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(number);
    }

    /**
     * 格式化float类型数字(支持自定义格式)
     *
     * @param number 数值
     * @param pattern 格式模式
     * @return 格式化后的字符串
     */
    public static String formatFloat(float number, String pattern) {
        // The float is widened to double before formatting, so its exact binary value shows up:
        // 0.1f with "0.0000000000" gives "0.1000000015".
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Rounding is HALF_UP as in formatDouble.
        return decimalFormat.format(number);
    }

    /**
     * 使用BigDecimal进行精确的小数加法运算
     * 避免double加法可能产生的精度问题
     *
     * @param value1 第一个加数
     * @param value2 第二个加数
     * @return 两数相加的结果
     */
    public static double addDecimals(double value1, double value2) {
        // Goes through Double.toString, the shortest decimal form, so 0.1 + 0.2 is added as 0.1
        // and 0.2 and gives 0.3 instead of 0.30000000000000004.
        java.math.BigDecimal decimal1 = new java.math.BigDecimal(Double.toString(value1));
        java.math.BigDecimal decimal2 = new java.math.BigDecimal(Double.toString(value2));
        return decimal1.add(decimal2).doubleValue();
    }

    /**
     * 旋转图片
     * @param bitmap
     * @param degrees
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Zero degrees or a null bitmap return the input untouched and not recycled.
        if (0 == degrees || null == bitmap) {
            return bitmap;
        }
        Matrix m = new Matrix();
        // Rotates around the centre; the integer division drops half a pixel for odd sizes.
        m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // createBitmap fits the rotated bounds, so 90 degrees turns a 100×50 bitmap into 50×100;
        // true enables bilinear filtering.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        // The source is recycled once the new bitmap exists, so the caller must use only the
        // returned one.
        bitmap.recycle();
        return bmp;
    }

    /**
     * 输入流复制到文件
     * @param is 输入流
     * @param path 输出文件路径
     * @throws IOException
     */
    public static void copyStreamToFile(InputStream is, File path) throws IOException{
        // Copies in 2048-byte chunks; the caller keeps ownership of the input stream, which stays
        // open.
        int read;
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // read returns -1 at end of stream; a zero-length read writes nothing and loops.
            while ((read = is.read(buffer)) > -1)
                fos.write(buffer, 0, read);
        } catch (Exception e) {
            // Every failure, including opening the file, is logged and rethrown wrapped in an
            // IOException.
            Log.e("Exception", e.getMessage());
            throw new IOException(e);
        } finally {
            // The output stream is closed even on failure; an exception from close itself is not
            // caught.
            if (null != fos)
                fos.close();
        }
    }
}
