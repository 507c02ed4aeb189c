/*
 * Persists the app's settings, per-user lists and credentials as strings in one private
 * SharedPreferences file named local_storage, reached through a lazily created shared instance.
 * Reads and writes go through getValue and putValue, which lock on the instance and run the
 * reversible encrypt/decrypt pair on the verification code, password and server URL keys;
 * removeUserValue and clearAll edit the file directly under the same lock. Gesture and remembered
 * passwords are encoded by their own methods. Many per-user keys join a setting name with the
 * stored key_userid, some falling back to the logged-in id from App. Lists and beans are stored as
 * Gson JSON.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.daogen.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrefStore {
    /**
     * Created lazily by getInstance; the preferences handle below is static, so stored state lives
     * at class level.
     */
    public static PrefStore instance;
    /**
     * Reassigned from App on every getInstance call and read only by initPrefs to open the
     * preferences file.
     */
    private static Context context;
    /**
     * Opened on first use by initPrefs and then reused; each synchronized block locks on the
     * instance before touching it.
     */
    private static SharedPreferences prefs = null; //shared preference

    public static PrefStore getInstance() {

        // Assigned before the null check, so initPrefs has the application context on the first
        // call and on every later one.
        context = App.getInstance();
        // Lazy creation without a lock; the first caller creates the instance and later calls
        // return the same one.
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    /**
     * Called at the start of each locked block so the file is opened only once, in private mode.
     */
    private void initPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
        }
    }

    /**
     * Reverses encrypt in two stages: each cipher character becomes one decimal digit, the digit
     * string is reversed, and each group of four digits becomes one character. Trace with ":OF3":
     * the digits are 5, 9, 7, 3, giving "5973", reversed to "3795", and 3795 / 23 - 100 = 65,
     * which is 'A'. Null or blank input returns an empty string, and any exception while parsing
     * also returns an empty string rather than partial text.
     */
    public static String decrypt(String divinput) {
        String decoutput;
        String tempchar;

        int inputlen, orilen, tempint;
        int check;
        char tempchar2;

        int x, y;
        decoutput = "";// 十进制明文
        try {
            if (divinput != null && !"".equals(divinput.trim())) {
                // Undoes the quote doubling encrypt applies last, so each character sits at the
                // same position encrypt gave it.
                divinput = divinput.replace("''", "'");// 密文此处假设是单个引号，视具体情况而定
                // 第一步去密文
                inputlen = divinput.length();
                tempint = 0;
                decoutput = "";
                for (x = 1; x <= inputlen; x++) {
                    tempchar = divinput.substring(x - 1, x);
                    tempint = (int) tempchar.charAt(0);
                    // Position x is 1-based, matching the +y encrypt adds; integer division
                    // recovers the digit because encrypt produced digit * 5 + 32 + x exactly.
                    tempint = (tempint - 32 - x) / 5;
                    decoutput += tempint;
                }
                orilen = decoutput.length();
                String reversed = "";
                // Puts the digit string back into the order encrypt built before its own reversal.
                for (y = 0; y < orilen; y++) {// 反转
                    tempchar2 = decoutput.charAt(orilen - y - 1);
                    reversed += tempchar2;
                }
                // Each source character was encoded as four digits; any digits beyond a multiple
                // of four are ignored.
                check = reversed.length() / 4;
                // 第二步去总密文
                String deltemp;
                double delint;
                int y1;
                deltemp = "";
                decoutput = "";
                for (y = 1; y <= check; y++) {
                    y1 = y * 4;
                    deltemp = reversed.substring(y1 - 4, y1);  //截取密文四位
                    // Each group is (code + 100) * 23, so division by 23 is exact and subtracting
                    // 100 gives the code, e.g. 2300 / 23 - 100 = 0.
                    delint = (float) (Float.parseFloat(deltemp) / 23 - 100);    //转变成单精度，四位密文(非总密文)规则:[密文ASCII =（目标ASCII+100）*23]
                    tempchar2 = (char) delint;                             //将非总密文二进制转码为字符型
                    tempchar = tempchar2 + "";
                    decoutput += tempchar;                              //总密文转成目标串
                }
            }
        } catch (Exception ex) {
            return "";
        }
        return decoutput;
    }

    /**
     * Encodes each character c as the decimal (c + 100) * 23, joins those numbers, reverses the
     * whole digit string, then maps each digit d at 1-based position y to the character d * 5 + 32
     * + y. Trace for "A": 65 gives 3795, reversed to "5973"; 5 at position 1 becomes 58 ':', 9 at
     * 2 becomes 79 'O', 7 at 3 becomes 70 'F', 3 at 4 becomes 51 '3', so the result is ":OF3". The
     * four-digit width decrypt relies on holds for codes 0 to 334, since 335 gives 10005. Null or
     * empty input returns an empty string.
     */
    public static String encrypt(String divinput) {
        if (CommonUtils.isEmptyOrNull(divinput))
            return "";

        String decoutput;

        String tempchar;
        int inputlen, orilen, tempint;
        int check, x, y;
        String intemp = "";
        float resultchar;
        // 第一步转二进制
        inputlen = divinput.length();
        tempint = 0;
        intemp = "";
        for (x = 1; x <= inputlen; x++) {
            tempchar = divinput.substring(x - 1, x);
            tempint = (int) tempchar.charAt(0);      // 转Ascll码
            // The smallest product is 100 * 23 = 2300, so every code in range yields exactly four
            // digits, which is what lets decrypt cut fixed groups.
            tempint = (tempint + 100) * 23; //密文[tempint = (目标ASCII+100）*23]，之所以对每个密文+100再*23，是因为以防个别个密文是一位数码字符
            tempchar = tempint + "";
            intemp += tempchar;                                 //合并转密后的密文]
        }
        orilen = intemp.length();                           //获取密文总长度]
        decoutput = "";
        for (y = 0; y < orilen; y++) {                      //反转密文圈数]
            tempchar = intemp.charAt(orilen - y - 1) + "";      //反转密文]
            decoutput += tempchar;                              //反转后的密文]
        }

        // 第二步转密
        check = decoutput.length();
        intemp = "";
        for (y = 1; y <= check; y++) {
            tempchar = decoutput.substring(y - 1, y);
            // Output codes start at 33 and grow with y, and the same digit encodes differently at
            // each position.
            resultchar = (float) ((Float.parseFloat(tempchar) * 5) + 32 + y);     //[密文ASCII =目标ASCII*5+32+密文位数]
            intemp = intemp + (char) (int) resultchar;
        }

        // Output can contain a single quote, e.g. digit 1 at position 2 gives 5 + 32 + 2 = 39, so
        // quotes are doubled here and halved again by decrypt.
        return intemp.replace("'", "''");// 密文此处假设是单个引号，视具体情况而定
    }

    /**
     * Returns the stored string, or an empty string when the key is absent; for the three
     * credential keys the cipher text is decrypted unless removeEncrypt asks for the raw stored
     * form.
     */
    public String getValue(String key, boolean removeEncrypt) {
        synchronized (this) {
            initPrefs();
            String value = "";

            value = prefs.getString(key, "");

            if (("key_verify_code".equals(key) || "key_password".equals(key) || "key_server_url".equals(key)) && (!removeEncrypt)) {
                value = decrypt(value);
            }

            return value;
        }
    }

    /**
     * Holds the instance lock and writes with commit, which saves to disk before returning; the
     * three credential keys are encrypted first, matching getValue's decryption.
     */
    public void putValue(String key, String value) {
        synchronized (this) {
            initPrefs();

            if ("key_verify_code".equals(key) || "key_password".equals(key) || "key_server_url".equals(key)) {
                value = encrypt(value);
            }

            prefs.edit().putString(key, value).commit();
        }
    }

    /**
     * Stores under key + "_" + user id, using the stored key_userid or, when that is empty, the
     * logged-in id; getUserValue and removeUserValue build the same key, while most other per-user
     * methods put the id in front with no separator.
     */
    public void putUserValue(String key, String value) {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = key + "_" + moduleUserId;
        putValue(_key, value);
    }

    /** The demo environment's server: the setting key_demo_server_url, else the demo server's own address. */
    public String getDemoServerUrl() {
        String url = get("key_demo_server_url");
        return CommonUtils.isEmptyOrNull(url) ? "http://203.0.113.10:8089/service.asmx" : url;
    }

    /**
     * Shorthand used by nearly every method here, so credential keys read through it come back
     * decrypted.
     */
    public String get(String key) {
        return getValue(key, false);
    }

    public String getUserValue(String key) {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = key + "_" + moduleUserId;
        return get(_key);
    }

    /**
     * Reads the list saved by setMdseSearchHistory under "<userid>:key_mdse_search_history"; Gson
     * gives null for the empty string of a missing key, which becomes an empty list.
     */
    public List<String> getMdseSearchHistory() {
        String userId = get("key_userid");
        String historyJson = get(userId + ":" + "key_mdse_search_history");
        Gson gson = new Gson();
        List<String> list = gson.fromJson(historyJson, new TypeToken<List<String>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setBreachUserPermission(String json) {
        // the user logging in first: the stored key_userid is the previous user's until saveLoginSettings
        String userId = App.getInstance().loginInfo.userId;
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId;
        // The id is prefixed with no separator, the same layout getBreachUserPermission reads.
        String _key = moduleUserId + "key_breach_user_permission";
        putValue(_key, json);
    }

    /**
     * Reads key_gesture plus an id: when isH2 is "H0" that id is a fixed prefix plus the stored
     * phone number, otherwise the given user id or the stored key_userid when it is empty. This
     * key is not one of the three auto-encrypted ones, so decryption happens here; a missing value
     * returns an empty string without calling decrypt.
     */
    public String getGesturePassword(String userId) {
        String value = "";
        if ("H0".equals(get("isH2"))) {
            value = get("key_gesture" + "演示" + get("key_phone_number"));
        } else {
            if (CommonUtils.isEmptyOrNull(userId)) {
                userId = get("key_userid");
            }
            value = get("key_gesture" + userId);
        }
        if (value.isEmpty()) {
            return "";
        }
        return decrypt(value);
    }

    /**
     * Derives an id only when none is passed, so unlike the getter a given user id is used even in
     * "H0" mode; encryption is explicit because putValue stores this key as is.
     */
    public void setGesturePassword(String userId, String password) {
        if (CommonUtils.isEmptyOrNull(userId)) {
            if ("H0".equals(get("isH2"))) {
                userId = "演示" + get("key_phone_number");
            } else {
                userId = get("key_userid");
            }
        }
        putValue("key_gesture" + userId, encrypt(password));
    }

    /**
     * True only when the given id appears in the current user's hidden portal code list, which
     * hideIndexPortal fills and restoreIndexPortal trims.
     */
    public boolean isUserDeleted(String userId) {
        String deleteList = get(get("key_userid") + "_key_user_delete_index_list");
        Gson gson = new Gson();
        List<String> list = gson.fromJson(deleteList, new TypeToken<List<String>>() {
        }.getType());
        if (list != null && list.contains(userId)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the per-user list that setTrainMfrsRead appends to, keyed by
     * key_train_mfrs_have_read_ plus the stored user id; nothing stored means false.
     */
    public boolean hasReadTrainMfrs(String courseTypeId) {
        String userId = get("key_userid");
        String key = "key_train_mfrs_have_read_" + userId;

        String existJson = get(key);
        List<String> types;
        if (CommonUtils.isEmptyOrNull(existJson)) {
            types = new ArrayList<>();
        } else {
            types = new Gson().fromJson(existJson, new TypeToken<List<String>>() {}.getType());
        }
        return types.contains(courseTypeId);
    }

    /**
     * Prefers the stored id and falls back to the logged-in id, the reverse of the order
     * setBreachUserPermission uses.
     */
    public String getBreachUserPermission() {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_breach_user_permission";
        return get(_key);
    }

    /**
     * Saved as decimal text under the user id followed by key_icon_version; getIconVersion returns
     * that text, empty when unset.
     */
    public void setIconVersion(int version) {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_icon_version";
        putValue(_key, String.valueOf(version));
    }

    public String getIconVersion() {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_icon_version";
        return get(_key);
    }


    /**
     * Not user-scoped: one value for the whole file, written as decimal text by setStartpVersion.
     */
    public String getStartpVersion() {
        return get("key_startp_version");
    }

    public void setStartpVersion(int version) {
        putValue("key_startp_version", String.valueOf(version));
    }

    public void setBreachCompanyPermission(String json) {
        // the user logging in first: the stored key_userid is the previous user's until saveLoginSettings
        String userId = App.getInstance().loginInfo.userId;
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId;
        String _key = moduleUserId + "key_breach_company_permission";
        putValue(_key, json);
    }


    /**
     * Each entry is a "module,flag" string as read by hasPermission and updateUserPermission; a
     * null result from CommonUtils.fromJson becomes an empty list.
     */
    public List<String> getUserPermissions() {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_user_permission";
        List<String> list = (List<String>) CommonUtils.fromJson(get(_key), new TypeToken<List<String>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setUserPermissions(List<String> list) {
        String json = new Gson().toJson(list);
        LogUtil.logInfo(PrefStore.class, "setUserPermission: " + json);
        // the user logging in first: the stored key_userid is the previous user's until saveLoginSettings
        String userId = App.getInstance().loginInfo.userId;
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId;
        String _key = moduleUserId + "key_user_permission";
        putValue(_key, new Gson().toJson(list));
    }

    /**
     * Replaces only the first entry whose module part equals module with "module,permission"; an
     * unknown module is not added, and nothing is written when no list or an empty list is stored.
     * The write goes through setUserPermissions, which chooses its id in the opposite order to the
     * read above.
     */
    public void updateUserPermission(String module, String permission) {
        LogUtil.logInfo(PrefStore.class, "setUserSinglePermission code:" + module + " roleValue:" + permission);
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_user_permission";
        List<String> list = (List<String>) CommonUtils.fromJson(get(_key), new TypeToken<List<String>>() {
        }.getType());
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String[] tmp = list.get(i).split(",");
                // Index 0 of the split is the module code; stopping at the first match leaves any
                // later duplicate with its old flag.
                if (module.equals(tmp[0])) {
                    list.set(i, module + "," + permission);
                    break;
                }
            }
            setUserPermissions(list);
        }

    }

    /**
     * Same layout as the merchandise history, with key_my_results_search_history after
     * "<userid>:"; empty list when unset.
     */
    public List<String> getMyResultsSearchHistory() {
        String userId = get("key_userid");
        String historyJson = get(userId + ":" + "key_my_results_search_history");
        Gson gson = new Gson();
        List<String> list = gson.fromJson(historyJson, new TypeToken<List<String>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Grants access without a lookup for a fixed set of module codes; otherwise looks for an entry
     * "code,1" in getUserPermissions, treating "gryj" as "ygyj". With entries ["ygyj,1", "xyz,0"],
     * a query for "gryj" returns true and "xyz" returns false.
     */
    public boolean hasPermission(String code) {
        if ("zxpx".equals(code) || "rcqd".equals(code) || "kqgl".equals(code) || "cjpx".equals(code)
                || "qynx".equals(code) || "zyys".equals(code) || "hdxt".equals(code) || "xxzx".equals(code)
                || "ydgd".equals(code) || "ydsd".equals(code) || "dptp".equals(code)) {//这些模块始终视为有权限
            return true;
        }
        if ("gryj".equals(code)) {
            code = "ygyj";
        }
        List<String> permissions = getUserPermissions();
        boolean hasPermission = false;
        for (int i = 0; i < permissions.size(); i++) {
            String[] tmp = permissions.get(i).split(",");
            // Any matching entry flagged "1" grants access; the loop does not stop early, so a
            // later "code,0" does not undo it.
            if (code.equals(tmp[0]) && "1".equals(tmp[1])) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * Overwrites the whole stored history with the given list; ordering and length are left to the
     * caller.
     */
    public void setMyResultsSearchHistory(List<String> list) {
        Gson gson = new Gson();
        String arrayListJsonStr = gson.toJson(list);
        String userId = get("key_userid");
        putValue(userId + ":" + "key_my_results_search_history", arrayListJsonStr);
    }

    /**
     * Same as setMyResultsSearchHistory but for the merchandise history key that
     * getMdseSearchHistory reads.
     */
    public void setMdseSearchHistory(List<String> list) {
        Gson gson = new Gson();
        String arrayListJsonStr = gson.toJson(list);
        String userId = get("key_userid");
        putValue(userId + ":" + "key_mdse_search_history", arrayListJsonStr);
    }

    /**
     * Prefers the stored id, falls back to the logged-in id, and returns empty text when no level
     * is stored.
     */
    public String getUserLevel() {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_user_level";
        return get(_key);
    }

    public void setUserLevel(String level) {
        // the user logging in first: the stored key_userid is the previous user's until saveLoginSettings
        String userId = App.getInstance().loginInfo.userId;
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? get("key_userid") : userId;
        String _key = moduleUserId + "key_user_level";
        putValue(_key, level);
    }

    /**
     * Keyed by order id only, so the value is shared by every user of the file; setBreachShareId
     * writes the same key.
     */
    public String getBreachShareId(String orderId) {
        return get("key_new_breach_share_id_" + orderId);
    }

    /**
     * Returns the list addWorktableRecently keeps, newest first, keyed by customer id and user id
     * joined without separators.
     */
    public ArrayList<String> getWorktableRecently() {//最近使用
        String customerId = get("key_customerid");
        String userId = get("key_userid");
        String _key = customerId + userId + "key_worktable_recently"; //记录不同帐号下常用工具
        String result = get(_key);
        if (CommonUtils.isEmptyOrNull(result)) {
            return new ArrayList<String>();
        } else {
            return new Gson().fromJson(result, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
    }

    /**
     * Roles 0 to 3 each pick their own key and any other role falls to the worktable key; the
     * stored key is user id + role key + portalType, e.g. user "u1", role 1, type 2 gives
     * "u1key_storemanager_index_list2". A null or empty list is stored as the text "null" rather
     * than as empty text, which getIndexList treats differently.
     */
    public void saveIndexList(List<PortalBean> list, int role, int portalType) {
        String _key = "";
        if (role == 0) {
            _key = "key_boss_index_list";
        } else if (role == 1) {
            _key = "key_storemanager_index_list";
        } else if (role == 2) {
            _key = "key_salesclerk_index_list";
        } else if (role == 3) { //新首页 不考虑角色
            _key = "key_new_index_list";
        } else {      //工作台
            _key = "key_worktable_index_list";
        }
        if (list != null && list.size() > 0) {
            putValue(get("key_userid") + _key + portalType, new Gson().toJson(list));
        } else {
            putValue(get("key_userid") + _key + portalType, "null");
        }
    }

    /**
     * Empty stored text, as left by clearIndexList or an unset key, gives an empty list; any other
     * text for which CommonUtils.fromJson yields null returns null, so callers must handle both
     * outcomes.
     */
    public List<PortalBean> getIndexList(int role, int portalType) {
        String _key = "";
        if (role == 0) {
            _key = "key_boss_index_list";
        } else if (role == 1) {
            _key = "key_storemanager_index_list";
        } else if (role == 2) {
            _key = "key_salesclerk_index_list";
        } else if (role == 3) { //新首页 不考虑角色
            _key = "key_new_index_list";
        } else {      //工作台
            _key = "key_worktable_index_list";
        }
        String data = get(get("key_userid") + _key + portalType);
        List<PortalBean> portalBeanList = (List<PortalBean>) CommonUtils.fromJson(data, new TypeToken<List<PortalBean>>() {
        }.getType());
        if (portalBeanList == null) {
            if (data.equals("")) {
                portalBeanList = new ArrayList<>();
            } else {
                portalBeanList = null;
            }
        }
        return portalBeanList;
    }

    /**
     * For role 2 the type-0 list is cleared whatever portalType is passed; the key is set to empty
     * text rather than removed, which getIndexList reads as an empty list.
     */
    public void clearIndexList(int role, int portalType) {
        String _key = "";
        if (role == 0) {
            _key = "key_boss_index_list";
        } else if (role == 1) {
            _key = "key_storemanager_index_list";
        } else if (role == 2) {
            portalType = 0;
            _key = "key_salesclerk_index_list";
        } else if (role == 3) { //新首页 不考虑角色
            _key = "key_new_index_list";
        } else {      //工作台
            _key = "key_worktable_index_list";
        }
        putValue(get("key_userid") + _key + portalType, "");
    }

    /**
     * A null list from getIndexList is treated as empty; the bean is appended at the end with no
     * duplicate check.
     */
    public void addIndexPortal(PortalBean bean, int role, int portalType) {
        List<PortalBean> indexPortalAdds = getIndexList(role, portalType);
        if (indexPortalAdds == null) {
            indexPortalAdds = new ArrayList<>();
        }
        indexPortalAdds.add(bean);
        saveIndexList(indexPortalAdds, role, portalType);
    }

    /**
     * Takes the code off the hidden list before appending the bean again; when no hidden list is
     * stored, only the append happens.
     */
    public void restoreIndexPortal(PortalBean bean, int role, int portalType) {
        String deleteList = get(get("key_userid") + "_key_user_delete_index_list");
        Gson gson = new Gson();
        List<String> list = gson.fromJson(deleteList, new TypeToken<List<String>>() {
        }.getType());
        if (list != null) {
            list.remove(bean.code);
            putValue(get("key_userid") + "_key_user_delete_index_list", gson.toJson(list));
        }
        addIndexPortal(bean, role, portalType);
    }

    /**
     * Deletes the first portal whose code matches and saves the rest; for role 2 the type-0 list
     * is read and written. Nothing is written when no list is stored, but a stored list is saved
     * again even if no code matched.
     */
    public void removeIndexPortal(String code, int role, int portalType) {
        String _key = "";
        if (role == 0) {
            _key = "key_boss_index_list";
        } else if (role == 1) {
            _key = "key_storemanager_index_list";
        } else if (role == 2) {
            portalType = 0;
            _key = "key_salesclerk_index_list";
        } else if (role == 3) { //新首页 不考虑角色
            _key = "key_new_index_list";
        } else {      //工作台
            _key = "key_worktable_index_list";
        }
        //删除某个数据
        String result = get(get("key_userid") + _key + portalType);
        List<PortalBean> indexPortals = (List<PortalBean>) CommonUtils.fromJson(result, new TypeToken<List<PortalBean>>() {
        }.getType());
        if (indexPortals != null && indexPortals.size() > 0) {
            for (int i = 0; i < indexPortals.size(); i++) {
                String code_one = indexPortals.get(i).code;
                if (code.equals(code_one)) {
                    // Breaking right after remove means the element that shifts into index i is
                    // never skipped or removed.
                    indexPortals.remove(i);
                    break;
                }
            }
            saveIndexList(indexPortals, role, portalType);
        }
    }

    /**
     * Adds the code to the hidden list once, writing the list even when the code was already
     * there, then drops the portal from the index list; restoreIndexPortal undoes both steps.
     */
    public void hideIndexPortal(String code, int role, int portalType) {
        Gson gson = new Gson();
        String deleteList = get(get("key_userid") + "_key_user_delete_index_list");
        List<String> list = gson.fromJson(deleteList, new TypeToken<List<String>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(code)) {
            list.add(code);
        }
        putValue(get("key_userid") + "_key_user_delete_index_list", gson.toJson(list));
        removeIndexPortal(code, role, portalType);
    }

    /**
     * Kept as text under user id + key_clean_index_version, with the same id choice as the icon
     * version.
     */
    public String getCleanIndexVersion() {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_clean_index_version";
        return get(_key);
    }

    /**
     * Stored as "1" or "0" per user and portal code.
     */
    public void setNewFlag(String portalCode, boolean newFlag) {
        putValue("key_new_flag_" + get("key_userid") + "_" + portalCode, newFlag ? "1" : "0");
    }

    public void setBreachShareId(String orderId, String shareId) {
        putValue("key_new_breach_share_id_" + orderId, shareId);
    }

    public void setCleanIndexVersion(int version) {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        String _key = moduleUserId + "key_clean_index_version";
        putValue(_key, String.valueOf(version));
    }

    /**
     * Returns the saved score only when it passes CommonUtils.isDecimal and parses above zero,
     * otherwise -1; so a saved score of 0 reads back as -1, just like a missing value.
     */
    public int getTrainExamHistory(String courseId) {
        String value = PrefStore.getInstance().get("key_train_exam_history" + get("key_userid") + courseId);
        if (CommonUtils.isDecimal(value) && Integer.parseInt(value) > 0) {
            return Integer.parseInt(value);
        }
        return -1;
    }

    public void setTrainExamHistory(String courseId, int score) {
        PrefStore.getInstance().putValue("key_train_exam_history" + get("key_userid") + courseId, String.valueOf(score));
    }

    /**
     * Not user-scoped; an unset value gives an empty list.
     */
    public List<LoginCompanyBean> getLoginCompanyList() {
        Gson gson = new Gson();
        String jsonStr = get("key_login_company_list");
        List<LoginCompanyBean> savedHistoryList = gson.fromJson(jsonStr, new TypeToken<List<LoginCompanyBean>>() {
        }.getType());
        if (savedHistoryList == null) {
            savedHistoryList = new ArrayList<>();
        }
        return savedHistoryList;
    }

    /**
     * Entries are matched by serverUrl: a match is replaced in place, keeping its position, while
     * a new server is inserted at the front. Saving a bean for B into [A, B] gives [A, B'], and
     * saving C gives [C, A, B].
     */
    public void saveLoginCompany(LoginCompanyBean loginCompanyBean) {
        boolean hasSameServerUrl = false;
        Gson gson = new Gson();
        String jsonStr = get("key_login_company_list");
        List<LoginCompanyBean> savedHistoryList = gson.fromJson(jsonStr, new TypeToken<List<LoginCompanyBean>>() {
        }.getType());
        if (savedHistoryList != null) {
            for (int i = 0; i < savedHistoryList.size(); i++) {
                if (loginCompanyBean.serverUrl.equals(savedHistoryList.get(i).serverUrl)) {
                    hasSameServerUrl = true;
                    savedHistoryList.set(i, loginCompanyBean);
                    break;
                }
            }
        } else {
            savedHistoryList = new ArrayList<>();
        }
        if (!hasSameServerUrl) {
            savedHistoryList.add(0, loginCompanyBean);
        }
        getInstance().putValue("key_login_company_list", new Gson().toJson(savedHistoryList));
    }

    /**
     * Removes only the first entry with the given serverUrl and rewrites the whole list.
     */
    public void removeLoginCompany(String serverUrl) {
        Gson gson = new Gson();
        String jsonStr = get("key_login_company_list");
        List<LoginCompanyBean> savedHistoryList = gson.fromJson(jsonStr, new TypeToken<List<LoginCompanyBean>>() {
        }.getType());
        for (int i = 0; i < savedHistoryList.size(); i++) {
            if (serverUrl.equals(savedHistoryList.get(i).serverUrl)) {
                savedHistoryList.remove(i);
                break;
            }
        }
        getInstance().putValue("key_login_company_list", new Gson().toJson(savedHistoryList));
    }


    /**
     * Builds the same key + "_" + id as putUserValue and removes it, so getUserValue afterwards
     * reads the empty default.
     */
    public void removeUserValue(String key) {
        String userId = get("key_userid");
        String moduleUserId = CommonUtils.isEmptyOrNull(userId) ? App.getInstance().loginInfo.userId : userId;
        key = key + "_" + moduleUserId;
        synchronized (this) {
            initPrefs();
            prefs.edit().remove(key).commit();
        }
    }

    //外出办公获取上一次选择的联系人
    public List<User> getOutWorkContacts() {
        List<User> users = new ArrayList<>();
        // The key combines customer id, company code and user id, so each account in each company
        // keeps its own selection; setOutWorkContacts writes the same key.
        String usersJson = get(String.format("key_out_work_select_contact_%s_%s_%s", get("key_customerid"), get("key_companycode"), get("key_userid")));
        if (!CommonUtils.isEmptyOrNull(usersJson)) {
            users.addAll((Collection<? extends User>) new Gson().fromJson(usersJson, new TypeToken<List<User>>() {
            }.getType()));
        }
        return users;
    }

    public void setOutWorkContacts(List<User> users) {
        putValue(String.format("key_out_work_select_contact_%s_%s_%s", get("key_customerid"), get("key_companycode"), get("key_userid")), new Gson().toJson(users));
    }

    /**
     * Appends the course type id only once, and storage is written only when the id was new.
     */
    public void setTrainMfrsRead(String courseTypeId) {
        String userId = get("key_userid");
        String key = "key_train_mfrs_have_read_" + userId;

        String existJson = get(key);
        List<String> types;
        if (CommonUtils.isEmptyOrNull(existJson)) {
            types = new ArrayList<>();
        } else {
            types = new Gson().fromJson(existJson, new TypeToken<List<String>>() {}.getType());
        }
        if (!types.contains(courseTypeId)) {
            types.add(courseTypeId);
            putValue(key, new Gson().toJson(types));
        }
    }

    // 保存考试时间缓存数据
    public void setExamTime(String _key, String beginTime, String endTime) {
        // The key is key_exam_time_<_key>_<userid>; the value joins the begin and end text with
        // '|', which getExamTimes splits.
        String key = String.format("%s_%s_%s", "key_exam_time", _key, get("key_userid"));
        putValue(key, beginTime + "|" + endTime);
    }

    public String[] getExamTimes(String _key) {
        String key = String.format("%s_%s_%s", "key_exam_time", _key, get("key_userid"));
        String valueString = get(key);
        if (CommonUtils.isEmptyOrNull(valueString)) {
            return null;
        }
        // split takes a regex, so the pipe is escaped; a stored value without a pipe gives a
        // one-element array.
        String[] times = valueString.split("\\|");
        return times;
    }

    /**
     * Like setExamTime but also keyed by the given user id and record id, with the stored user id
     * last; getExamTime builds the same key.
     */
    public void setExamTimeWithUser(String _key, String userId, String recordsId, String beginTime, String endTime) {
        String key = String.format("%s_%s_%s_%s_%s", "key_exam_time", _key, userId, recordsId, get("key_userid"));
        putValue(key, beginTime + "|" + endTime);
    }

    public String[] getExamTime(String _key, String userId, String recordsId) {
        String key = String.format("%s_%s_%s_%s_%s", "key_exam_time", _key, userId, recordsId, get("key_userid"));
        String valueString = get(key);
        if (CommonUtils.isEmptyOrNull(valueString)) {
            return null;
        }
        String[] times = valueString.split("\\|");
        return times;
    }

    /**
     * Name and password go into a two-element JSON array, are escaped to ASCII and then encrypted
     * here, since this key is not auto-encrypted; the key combines server URL and account.
     */
    public void setRememberPwd(String serverUrl, String account, String username, String pwd) {
        putValue("key_remember_pwd_" + serverUrl + "_" + account, encrypt(toAsciiJson(new Gson().toJson(new String[]{username, pwd}))));
    }

    private static String toAsciiJson(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c > 127) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns two empty strings when nothing is stored or decryption yields empty text; otherwise
     * the decoded array, username first.
     */
    public String[] getRememberPwd(String serverUrl, String account) {
        String pwdJson = decrypt(get("key_remember_pwd_" + serverUrl + "_" + account));
        if (CommonUtils.isEmptyOrNull(pwdJson)) {
            return new String[]{"", ""};
        }
        return new Gson().fromJson(pwdJson, new TypeToken<String[]>() {
        }.getType());
    }

    /**
     * Keeps up to five recent addresses per customer and user, newest first, with itemType 0 and
     * all other types in separate lists. An address already present stays where it is and nothing
     * is written; otherwise, when five are stored the last is dropped first, so [e,d,c,b,a] plus f
     * gives [f,e,d,c,b].
     */
    public void addMettingAddress(int itemType, String address) {
        if (CommonUtils.isEmptyOrNull(address)) return;
        String key = String.format("%s_%s_%s", itemType == 0 ? "key_metting_address" : "key_metting_address_detail", get("key_customerid"), get("key_userid"));
        String json = get(key);
        List<String> addressList = new ArrayList<>();
        if (!CommonUtils.isEmptyOrNull(json)) {
            addressList.addAll((Collection<? extends String>) new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType()));
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).equals(address)) {
                    return;
                }
            }
            if (addressList.size() >= 5) {
                addressList.remove(addressList.size() - 1);
            }
        }
        addressList.add(0, address);
        putValue(key, new Gson().toJson(addressList));
    }

    /**
     * Returns the list addMettingAddress keeps, empty when nothing is stored.
     */
    public List<String> getMettingAddresses(int itemType) {
        String key = String.format("%s_%s_%s", itemType == 0 ? "key_metting_address" : "key_metting_address_detail", get("key_customerid"), get("key_userid"));
        List<String> recentlyUsedAddress = new ArrayList<>();
        String json = get(key);
        if (!CommonUtils.isEmptyOrNull(json)) {
            recentlyUsedAddress.addAll((Collection<? extends String>) new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType()));
        }
        return recentlyUsedAddress;
    }

    /**
     * Wipes every key in the file, including the login company list and every user's data, not
     * only the current user's.
     */
    public void clearAll() {
        synchronized (this) {
            initPrefs();
            prefs.edit().clear().commit();
        }

    }

    /**
     * Moves an existing item to the front; a new item goes to the front after the last is dropped
     * once four are stored, so [a,b,c,d] plus e gives [e,a,b,c], and plus c gives [c,a,b,d].
     */
    public void addWorktableRecently(String item) {
        String customerId = get("key_customerid");
        String userId = get("key_userid");

        String _key = customerId + userId + "key_worktable_recently";

        List<String> list = new ArrayList<>();
        String result = get(_key);
        if (CommonUtils.isEmptyOrNull(result)) {
            list = new ArrayList<>();
        } else {
            list = new Gson().fromJson(result, new TypeToken<List<String>>() {
            }.getType());
        }


        if (list.contains(item)) {
            list.remove(item);
            list.add(0, item);
        } else {
            if (list.size() >= 4) {
                list.remove(list.size() - 1);
            }
            list.add(0, item);
        }

        putValue(_key, new Gson().toJson(list));
    }
}
