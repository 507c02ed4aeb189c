/*
 * Keeps a local greenDAO/SQLite copy of a contact directory (users, organisation nodes and the
 * links between users and organisations) and answers lookups, searches and grouped queries against
 * it. A lazily created singleton holds the database and its three DAOs in static fields.
 * clearSessionCache closes and drops them, and the next getInstance reopens them. Each sync method
 * downloads one table as rows of strings, wipes the matching local table and bulk-inserts the
 * parsed rows. Query methods first sync any table they need that is empty, or sync it again when
 * their deep or force flag is set. Raw SQL joins USER to ORG_BUSI through USER_ORG, matching the
 * link's busno column against ORG_BUSI's transaction code rather than its busno.
 */
package com.brivalio.hdsec.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.DaoSession;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.OrgBusiDao;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.daogen.UserDao;
import com.brivalio.hdsec.daogen.UserOrg;
import com.brivalio.hdsec.daogen.UserOrgDao;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import net.tsz.afinal.http.AjaxParams;

public class ContactDataManager {

	/**
	 * Database handles are static and shared by every caller, while the instance itself only
	 * carries the sync flags and the paging counter.
	 */
	private static ContactDataManager instance;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	private static UserDao userDao;
	private static OrgBusiDao orgBusiDao;
	private static UserOrgDao userOrgDao;

	/**
	 * Re-entry guards: while a flag is set, the matching sync method returns at once without
	 * fetching anything.
	 */
	public boolean isSyncingUsers = false;
	public boolean isSyncingOrgBusi = false;
	public boolean isSyncingUserOrgs = false;
	/**
	 * Next page to request in syncUserOrgs; it goes back to 0 only when an empty page ends the
	 * paging loop.
	 */
	private int pageNum = 0;

	/**
	 * initDaos runs on every call, not just the first, so DAOs dropped by clearSessionCache are
	 * rebuilt before the instance is handed out.
	 */
	public static ContactDataManager getInstance() {
		if (instance == null) {
			instance = new ContactDataManager();
		}
		instance.initDaos();
		return instance;
	}

	public void initDaos() {
		if (daoMaster == null) {
			// The database file name combines the stored customer id and company code, so each
			// pairing gets its own file. Because daoMaster is cached, new values only take effect
			// after clearSessionCache.
			SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(App.getContext(),
					"db_" + PrefStore.getInstance().get("key_customerid") + "_"
							+ PrefStore.getInstance().get("key_companycode"),
					null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		if (daoSession == null) {
			daoSession = daoMaster.newSession();
		}

		if (userDao == null) {
			userDao = daoSession.getUserDao();
		}
		if (orgBusiDao == null) {
			orgBusiDao = daoSession.getOrgBusiDao();
		}
		if (userOrgDao == null) {
			userOrgDao = daoSession.getUserOrgDao();
		}
	}

	/**
	 * Leaves the singleton in place but nulls every DAO, so callers must go through getInstance
	 * again before any query, or they will dereference null.
	 */
	public static void clearSessionCache() {
		if (daoMaster != null) {
			daoMaster.getDatabase().close();
		}
		daoMaster = null;
		daoSession = null;
		userDao = null;
		orgBusiDao = null;
		userOrgDao = null;
	}

	// 转义单引号，用于拼接 SQL 字符串常量
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fills the USER table from the server: it builds the request parameters, fetches person rows
	 * (plus a separate icon list when not on network "0"), and parses them as a string matrix. It
	 * replaces the whole table only when rows arrived; the finally block clears the guard flag on
	 * every exit path.
	 */
	private void syncUsers() {
		if (isSyncingUsers) {
			return;
		}
		isSyncingUsers = true;
		try {
		String userEntitysStr = "";
		AjaxParams params = new AjaxParams();
		params.put("serverUrl", PrefStore.getInstance().get("key_server_url"));
		params.put("customerId", PrefStore.getInstance().get("key_customerid"));
		params.put("verifycode", PrefStore.getInstance().getValue("key_verify_code", true));
		String isH2 = PrefStore.getInstance().get("isH2");
		String serverVersion = "H2";
		// The version defaults to "H2" and is appended to the person URL path on network "0". Only
		// H2 requests carry the user id, password and company code.
		if ("H2".equals(isH2)) {
			params.put("userid", PrefStore.getInstance().get("key_userid"));
			params.put("password", PrefStore.getInstance().getValue("key_password", true));
			params.put("h2Compid", PrefStore.getInstance().get("key_companycode"));
		} else {
			serverVersion = "H1";
		}

		Map<String, String> userIconMap = new HashMap<>();
		String network = PrefStore.getInstance().get("key_network");
		// 内网不需要单独读取user imgpath
		if ("0".equals(network)) {
			userEntitysStr = new ApiClient<>().postRaw("http://contacts.example:8080/hdsec/api/contactGetPersons/" + serverVersion,
					params);
		}
		// 外网user imgpath走另外一个接口获取
		else {
			userEntitysStr = new ApiClient<>().postFormRaw("contactGetPersons", params);
			AjaxParams params1 = new AjaxParams();
			params1.put("customerId", PrefStore.getInstance().get("key_customerid"));
			String userIconListStr = new ApiClient<>()
					.postRaw("http://contacts.example:8080/hdsec/mobileuser/findmobileusericonlist/", params1);
			Gson gson = new Gson();
			String[][] userIdAndPathList = gson.fromJson(userIconListStr, new TypeToken<String[][]>() {
			}.getType());
			// Only pairs whose id and path are both non-empty enter the map; extra columns are
			// ignored, and a repeated id keeps the last path.
			if (userIdAndPathList != null && userIdAndPathList.length > 0) {
				for (int i = 0; i < userIdAndPathList.length; i++) {
					String[] userIdAndPath = userIdAndPathList[i];
					if (userIdAndPath.length >= 2
							&& !CommonUtils.isEmptyOrNull(userIdAndPath[0])
							&& !CommonUtils.isEmptyOrNull(userIdAndPath[1])) {
						userIconMap.put(userIdAndPath[0], userIdAndPath[1]);
					}
				}
			}
		}
		Gson gson = new Gson();
		String[][] result = gson.fromJson(userEntitysStr, new TypeToken<String[][]>() {
		}.getType());
		// An empty or unparsable response returns before deleteAll, so the existing users stay in
		// place.
		if (CommonUtils.isEmptyArray(result)) {
			isSyncingUsers = false;
			return;
		}

		userDao.deleteAll();
		// 有效数据匹配拼接
		int length = result.length;
		LogUtil.logInfo(ContactDataManager.class, "insert person start length:" + length);

		List<User> userEntityList = new ArrayList<>();
		// Rows with an empty first column are skipped. Every kept row is read up to index 11, so
		// it must have at least 12 columns; columns 8 to 10 are not stored.
		for (int i = 0; i < length; i++) {
			String[] row = result[i];
			// 1.用户id
			if (!CommonUtils.isEmptyOrNull(row[0])) {
				User user = new User();
				// 1.用户id
				user.setUserId(row[0].trim());
				// 2.用户姓名
				user.setUserName(row[1]);
				// 3.汉字首字母_全拼
				user.setPinyin(row[2]);
				// 4.关联组织
				user.setOrgname(row[3]);
				// 5.下属组织
				user.setDepartment(row[4]);
				// 6.岗位
				user.setTitle(row[5]);
				// 7.电话号码
				user.setTel(row[6]);
				// 8.性别
				user.setSex(row[7]);
				// 12.平台标准定义岗位ID
				user.setTitleId(row[11]);
				// 外网用户头像地址单独采集并和内网分开
				if ("0".equals(network)) {
					// 内网imgpath地址
					user.setImgpath(row[row.length - 1]);
				} else {
					// 外网
					user.setImgpath(userIconMap.get(row[0]));
				}
				// On network "0" the image path is the last column of the row itself. Otherwise it
				// is looked up by the untrimmed id, and an id missing from the icon list stores
				// null.
				userEntityList.add(user);
			}
		}
		// The whole list is written in one transaction.
		userDao.insertOrReplaceInTx(userEntityList);
		LogUtil.logInfo(ContactDataManager.class, "insert person end");
		} finally {
			isSyncingUsers = false;
		}
	}

	/**
	 * Pages through the user–organisation links starting at pageNum. The table is wiped only when
	 * page 0 returns data, and every non-empty page is appended. For example, if pages 0 and 1
	 * hold rows and page 2 is empty, the table is cleared once, two batches are inserted and
	 * pageNum returns to 0. If page 0 is empty, the old links are kept.
	 */
	public void syncUserOrgs() {
		if (isSyncingUserOrgs) {
			return;
		}
		isSyncingUserOrgs = true;
		String[][] result = null;
		while (true) {
			AjaxParams params = new AjaxParams();
			params.put("pagenum", String.valueOf(pageNum));
			result = new ApiClient<>().queryTable("contactGetUserOrg", params);

			// 无数据则跳出循环
			if (CommonUtils.isEmptyArray(result)) {
				this.pageNum = 0;
				break;
			}
			if (pageNum == 0) {
				userOrgDao.deleteAll();
			}

			// 有效数据匹配拼接
			int length = result.length;
			LogUtil.logInfo(ContactDataManager.class, "insert userOrg start length:" + length + " pageNum:" + pageNum);
			List<UserOrg> userOrgEntityList = new ArrayList<>();
			for (int i = 0; i < length; i++) {
				// Each row needs at least two non-null columns; both the user id and the busno are
				// trimmed before storage.
				String[] row = result[i];
				UserOrg userOrg = new UserOrg();
				// 1.用户id
				userOrg.setUserId(row[0].trim());
				// 2.关联组织
				userOrg.setBusno(row[1].trim());
				userOrgEntityList.add(userOrg);
			}
			userOrgDao.insertInTx(userOrgEntityList);
			LogUtil.logInfo(ContactDataManager.class, "insert userOrg end");
			// 下页加载数据
			pageNum++;
		}

		isSyncingUserOrgs = false;
	}

	/**
	 * Fetches all organisation rows in a single request with no parameters and replaces ORG_BUSI
	 * only when the response is non-empty.
	 */
	private void syncOrgBusi() {
		if (isSyncingOrgBusi) {
			return;
		}
		isSyncingOrgBusi = true;

		String[][] result = new ApiClient<>().queryTable("contactGetOrgBusi", null);
		if (CommonUtils.isEmptyArray(result)) {
			isSyncingOrgBusi = false;
			return;
		}

		orgBusiDao.deleteAll();
		int length = result.length;
		LogUtil.logInfo(ContactDataManager.class, "insert orgBusi start length:" + length);

		List<OrgBusi> orgBusiEntityList = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			// Columns 0, 1, 2, 4, 5 and 6 are stored and column 3 is skipped; only busno and
			// transaction code are trimmed, and they are what the joins compare.
			String[] row = result[i];
			OrgBusi orgBusi = new OrgBusi();
			// 1.关联节点编号
			orgBusi.setBusno(row[0].trim());
			// 2.机构交易码
			orgBusi.setOrgTranCode(row[1].trim());
			// 3.组织名称
			orgBusi.setName(row[2]);
			// 5.汉字首字母_缩写
			orgBusi.setPinyin(row[4]);
			// 6.联系电话
			orgBusi.setTel(row[5]);
			// 7.地址
			orgBusi.setAddress(row[6]);
			orgBusiEntityList.add(orgBusi);
		}
		orgBusiDao.insertInTx(orgBusiEntityList);
		LogUtil.logInfo(ContactDataManager.class, "insert orgBusi end");
		isSyncingOrgBusi = false;
	}

	/**
	 * The user table is filled first even when the id is empty. Returns null for an empty id or
	 * when no row matches the trimmed id.
	 */
	public User getUserById(String userId) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (CommonUtils.isEmptyOrNull(userId)) {
			return null;
		}
		// 去除空格
		userId = userId.trim();

		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.UserId.eq(userId));
		return qb.unique();
	}

	/**
	 * Unlike the other lookups, this method never syncs. Id lists over 500 are queried in chunks
	 * of 500: for example, 1200 ids run three IN queries of 500, 500 and 200. Results follow
	 * database order within each chunk, not the order of the input.
	 */
	public List<User> getUsersByIds(List<String> userIds) {
		List<User> userList = new ArrayList<>();
		if (userIds.size() > 500) {
			List<List<String>> partUserIds = Lists.partition(userIds, 500);
			for (int i = 0; i < partUserIds.size(); i++) {
				QueryBuilder<User> qb = userDao.queryBuilder();
				qb.where(UserDao.Properties.UserId.in(partUserIds.get(i)));
				userList.addAll(qb.list());
			}
		}
		// 500以内
		else {
			QueryBuilder<User> qb = userDao.queryBuilder();
			qb.where(UserDao.Properties.UserId.in(userIds));
			userList.addAll(qb.list());
		}
		return userList;
	}

	/**
	 * Lists of up to 500 ids are ordered by pinyin in SQL. Larger lists are gathered chunk by
	 * chunk and then sorted in memory with UserSortComparator, so the two sizes are ordered by
	 * different rules.
	 */
	public List<User> getUsersByIdsSorted(List<String> userIds) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (userIds.size() > 500) {
			List<User> userList = new ArrayList<>();
			List<List<String>> partUserIds = Lists.partition(userIds, 500);
			for (int i = 0; i < partUserIds.size(); i++) {
				QueryBuilder<User> qb = userDao.queryBuilder();
				qb.where(UserDao.Properties.UserId.in(partUserIds.get(i)));
				userList.addAll(qb.list());
			}
			Collections.sort(userList, new UserSortComparator());
			return userList;
		}
		// 500以内
		else {
			QueryBuilder<User> qb = userDao.queryBuilder();
			qb.where(UserDao.Properties.UserId.in(userIds));
			qb.orderAsc(UserDao.Properties.Pinyin);
			return qb.list();
		}
	}

	/**
	 * Returns an empty string, never null, when the id is empty, no user matches, or the stored
	 * path is empty.
	 */
	public String getUserImagePath(String userId) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (CommonUtils.isEmptyOrNull(userId)) {
			return "";
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.UserId.eq(userId));
		List<User> users = qb.list();
		if (users != null && users.size() > 0) {
			if (!CommonUtils.isEmptyOrNull(users.get(0).getImgpath())) {
				return users.get(0).getImgpath();
			}
		}
		return "";
	}

	/**
	 * Writes the new path to the first matching user; an unknown or empty id changes nothing.
	 */
	public void setUserImagePath(String userId, String imgpath) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (CommonUtils.isEmptyOrNull(userId)) {
			return;
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.UserId.eq(userId));
		List<User> users = qb.list();
		if (users != null && users.size() > 0) {
			users.get(0).setImgpath(imgpath);
			userDao.update((users.get(0)));
		}
	}

	/**
	 * The text is wrapped in % on both sides and matched against id or name, so % or _ typed by
	 * the user also act as wildcards.
	 */
	public List<User> searchUsers(String str) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (CommonUtils.isEmptyOrNull(str)) {
			return new ArrayList<>();
		}
		// 模糊匹配用户id和姓名
		String filter = "%" + str + "%";
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.whereOr(UserDao.Properties.UserId.like(filter), UserDao.Properties.UserName.like(filter));
		qb.orderAsc(UserDao.Properties.Pinyin);

		return qb.list();
	}

	/**
	 * Stamps the current time on the matching user; getRecentVisitUsers reads this column.
	 */
	public void updateVisitTime(String userId) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.UserId.eq(userId));
		User user = qb.unique();
		if (user == null) {
			return;
		}
		user.setVisitTime(new Date(System.currentTimeMillis()));
		userDao.update(user);
	}

	/**
	 * Returns at most 100 users that have a visit time, newest first.
	 */
	public List<User> getRecentVisitUsers() {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.VisitTime.isNotNull());
		qb.orderDesc(UserDao.Properties.VisitTime);
		qb.limit(100);

		return qb.list();
	}

	/**
	 * Reads every USER_ORG pair and groups user ids by busno without syncing first. For example,
	 * rows (u1,B1), (u2,B1), (u1,B2) give {B1:[u1,u2], B2:[u1]}.
	 */
	public Map<String, List<String>> getUserOrgMap() {
		LogUtil.logInfo(ContactDataManager.class, "getUserOrgs start");
		LogUtil.logInfo(ContactDataManager.class, "getUserOrgs sql start");
		String querySql = "SELECT C." + UserOrgDao.Properties.UserId.columnName + ", C." + UserOrgDao.Properties.Busno.columnName + " FROM USER_ORG C";
		Cursor cursor = daoSession.getDatabase().rawQuery(querySql, null);
		List<String[]> userOrgsTupleArrays = new ArrayList<>();
		while (cursor.moveToNext()) {
			String[] tupleArray = new String[]{cursor.getString(0), cursor.getString(1)};
			userOrgsTupleArrays.add(tupleArray);
		}
		cursor.close();
		LogUtil.logInfo(ContactDataManager.class, "getUserOrgs sql end ");

		Map<String, List<String>> userOrgsMap = new HashMap<>();
		for (int i = 0; i < userOrgsTupleArrays.size(); i++) {
			String[] curArray = userOrgsTupleArrays.get(i);
			List<String> list = userOrgsMap.get(curArray[1]);
			if (list == null) {
				list = new ArrayList<>();
			}
			list.add(curArray[0]);
			// The put is what stores a list created on the first sighting of a busno; for an
			// existing key it stores the same list again.
			userOrgsMap.put(curArray[1], list);
		}
		int userOrgsMapLength = userOrgsMap.size();
		LogUtil.logInfo(ContactDataManager.class, "getUserOrgs end:" + userOrgsMapLength);
		return userOrgsMap;
	}

	/**
	 * Groups every user id under its title. A null title becomes the HashMap's null key, and deep
	 * forces a fresh user sync before reading.
	 */
	public Map<String, List<String>> getUserIdsByTitle(boolean deep) {
		if (userDao.queryBuilder().count() <= 0 || deep) {
			syncUsers();
		}
		LogUtil.logInfo(ContactDataManager.class, "getUserPosition start");
		String querySql = "";
		List<String[]> userPositionTupleArrays = new ArrayList<>();
		Map<String, List<String>> userPositionMap = new HashMap<>();

		LogUtil.logInfo(ContactDataManager.class, "sql start");
		querySql = "SELECT C." + UserDao.Properties.UserId.columnName + ", C." + UserDao.Properties.Title.columnName + " FROM USER C";
		Cursor cursor = daoSession.getDatabase().rawQuery(querySql, null);
		while (cursor.moveToNext()) {
			String[] tupleArray = new String[]{cursor.getString(0), cursor.getString(1)};
			userPositionTupleArrays.add(tupleArray);
		}
		cursor.close();
		LogUtil.logInfo(ContactDataManager.class, "sql end");
		int userPositionFetchLength = userPositionTupleArrays.size();
		for (int i = 0; i < userPositionFetchLength; i++) {
			String[] curArray = userPositionTupleArrays.get(i);
			List<String> list = userPositionMap.get(curArray[1]);
			if (list == null) {
				list = new ArrayList<>();
			}
			list.add(curArray[0]);
			userPositionMap.put(curArray[1], list);
		}
		LogUtil.logInfo(ContactDataManager.class, "getUserPosition end");
		return userPositionMap;
	}

	/**
	 * Builds an OR chain over ORG_BUSI busno values, doubling single quotes and adding parentheses
	 * only for two or more values. For example, ["A","B'"] becomes (B.busno='A' OR B.busno='B''')
	 * using the DAO's column name. A user linked to several matching organisations is returned
	 * once per link. A null or empty list returns an empty list without syncing.
	 */
	public List<String> getUserIdsByBusnos(List<String> busnoList, boolean isDeep) {
		if (busnoList != null && busnoList.size() > 0) {
			List<String> userIds = new ArrayList<>();
			StringBuffer whereBuf = new StringBuffer("");
			if (busnoList.size() > 1) {
				whereBuf.append("(");
			}
			for (int i = 0; i < busnoList.size(); i++) {
				if (i <= 0) {
					whereBuf.append("B." + OrgBusiDao.Properties.Busno.columnName + "='" + escapeSql(busnoList.get(i)) + "'");
				} else {
					whereBuf.append(" OR B." + OrgBusiDao.Properties.Busno.columnName + "='" + escapeSql(busnoList.get(i)) + "'");
				}
			}
			if (busnoList.size() > 1) {
				whereBuf.append(")");
			}
			if (userDao.queryBuilder().count() <= 0 || isDeep) {
				syncUsers();
			}
			if (orgBusiDao.queryBuilder().count() <= 0 || isDeep) {
				syncOrgBusi();
			}
			if (userOrgDao.queryBuilder().count() <= 0 || isDeep) {
				syncUserOrgs();
			}
			String querySql = "SELECT T." + UserDao.Properties.UserId.columnName + " FROM USER T INNER JOIN USER_ORG O ON T."
					+ UserDao.Properties.UserId.columnName + " = O." + UserOrgDao.Properties.UserId.columnName
					+ " INNER JOIN ORG_BUSI B  ON O." + UserOrgDao.Properties.Busno.columnName + " = B."
					+ OrgBusiDao.Properties.OrgTranCode.columnName + " WHERE " + whereBuf;
			Cursor cursor = daoSession.getDatabase().rawQuery(querySql, null);
			while (cursor.moveToNext()) {
				userIds.add(cursor.getString(0));
			}
			cursor.close();
			return userIds;
		}
		return new ArrayList<>();
	}

	/**
	 * queryRaw appends this join and order to greenDAO's own SELECT on USER, where T is the user
	 * alias, and busno is bound as a parameter. The SQL puts the four listed titles first, other
	 * titles next and an empty title last. The stable in-memory sort then reorders by
	 * UserSortComparator, and the SQL order only breaks its ties.
	 */
	public List<User> getUsersByOrg(String busno, boolean isDeep) {
		LogUtil.logInfo(ContactDataManager.class, "getUserByOrg:" + busno);
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}
		if (orgBusiDao.queryBuilder().count() <= 0 || isDeep) {
			syncOrgBusi();
		}
		if (userOrgDao.queryBuilder().count() <= 0 || isDeep) {
			syncUserOrgs();
		}
		// 排序："店长","店经理","门店店长","门店经理" 在前，其它居中，空岗位在后
		String rawQueryStr = " INNER JOIN USER_ORG O ON T." + UserDao.Properties.UserId.columnName + " = O." + UserOrgDao.Properties.UserId.columnName
				+ " INNER JOIN ORG_BUSI B  ON O." + UserOrgDao.Properties.Busno.columnName + " = B." + OrgBusiDao.Properties.OrgTranCode.columnName
				+ " WHERE B." + OrgBusiDao.Properties.Busno.columnName + " = ? ORDER BY "
				+ "CASE WHEN T." + UserDao.Properties.Title.columnName + " IN ('店长','店经理','门店店长','门店经理') THEN 1 "
				+ "ELSE CASE WHEN T." + UserDao.Properties.Title.columnName + " IN ('') THEN 3 ELSE 2 END END,T." + UserDao.Properties.Title.columnName + ", T." + UserDao.Properties.UserName.columnName;
		List<User> userList = userDao.queryRaw(rawQueryStr, busno);
		if (userList == null) {
			return null;
		}
		Collections.sort(userList, new UserSortComparator());
		return userList;
	}

	public List<User> getUsersByTitle(String titleName, boolean isDeep) {
		String paramTitle = titleName;
		// The placeholder label maps to an empty title so those users can be listed. Rows whose
		// title is NULL do not match = ''.
		if ("未对应岗位".equals(paramTitle)) {
			paramTitle = "";
		}
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}

		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.Title.eq(paramTitle));
		qb.orderAsc(UserDao.Properties.Pinyin);

		return qb.list();
	}

	/**
	 * Like searchUsers but over organisation busno and name, ordered by pinyin; empty input
	 * returns an empty list after the org sync check.
	 */
	public List<OrgBusi> searchOrgBusi(String str) {
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		if (CommonUtils.isEmptyOrNull(str)) {
			return new ArrayList<>();
		}
		String filter = "%" + str + "%";
		QueryBuilder<OrgBusi> qb = orgBusiDao.queryBuilder();
		qb.whereOr(OrgBusiDao.Properties.Busno.like(filter), OrgBusiDao.Properties.Name.like(filter));
		qb.orderAsc(OrgBusiDao.Properties.Pinyin);

		return qb.list();
	}

	/**
	 * Sort keys: pinyin starting with a digit is 1, empty pinyin is 3, anything else (letters and
	 * NULL) is 0, then pinyin ascending. For example, "abc", "3x" and "" sort in that order.
	 */
	public List<OrgBusi> getOrgBusiSortedByPinyin(boolean forceSync) {
		if (orgBusiDao.queryBuilder().count() <= 0 || forceSync) {
			syncOrgBusi();
		}
		QueryBuilder<OrgBusi> qb = orgBusiDao.queryBuilder();
		// 排序：字母开头的在前，数字开头的其次，空白放后面
		String rawQueryStr = "CASE WHEN SUBSTR(T." + OrgBusiDao.Properties.Pinyin.columnName + ",1,1) IN ('0','1','2','3','4','5','6','7','8','9') "
				+ "THEN 1 ELSE CASE WHEN T." + OrgBusiDao.Properties.Pinyin.columnName + " = '' THEN 3 ELSE 0 END END,T." + OrgBusiDao.Properties.Pinyin.columnName;
		qb.orderRaw(rawQueryStr);

		return qb.list();
	}

	/**
	 * Only an uppercase A–Z first character gets key 0. Lowercase, digits, other characters and
	 * empty pinyin get 1, and ties are ordered by pinyin.
	 */
	public List<User> getUsersSortedByPinyin(boolean isDeep) {
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}
		QueryBuilder<User> qb = userDao.queryBuilder();
		// 排序：字母开头的放前面，其余放后面
		String rawQueryStr = "CASE WHEN SUBSTR(T." + UserDao.Properties.Pinyin.columnName + ",1,1) " +
				" NOT IN ('A','B','C','D','E','F','G','H','I','J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z') THEN 1 ELSE 0 END" +
				",T." + UserDao.Properties.Pinyin.columnName;

		qb.orderRaw(rawQueryStr);
		return qb.list();
	}

	/**
	 * Syncs only the tables that are currently empty; tables that already hold data are left
	 * alone.
	 */
	public void ensureDataLoaded() {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		if (userOrgDao.queryBuilder().count() <= 0) {
			syncUserOrgs();
		}
	}

	/**
	 * Returns an empty string instead of null when no organisation has this busno.
	 */
	public String getOrgBusiName(String busno) {
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		QueryBuilder<OrgBusi> qb = orgBusiDao.queryBuilder();
		qb.where(OrgBusiDao.Properties.Busno.eq(busno));
		OrgBusi orgBusi = qb.unique();
		if (orgBusi != null) {
			return orgBusi.getName();
		} else {
			return "";
		}
	}

	public OrgBusi getOrgBusiByBusno(String busno) {
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		QueryBuilder<OrgBusi> qb = orgBusiDao.queryBuilder();
		qb.where(OrgBusiDao.Properties.Busno.eq(busno));
		return qb.unique();
	}

	public void ensureOrgBusiLoaded() {
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
	}

	/**
	 * GROUP BY yields one entry per distinct title, and an empty or null title is shown as the
	 * placeholder label. The SQL order is then replaced by TitleComparator, with the SQL order
	 * only breaking ties.
	 */
	public List<String> getTitles(boolean isDeep) {
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}
		String query = "SELECT " + UserDao.Properties.Title.columnName + " FROM USER GROUP BY " + UserDao.Properties.Title.columnName + " ORDER BY CASE WHEN "
				+ UserDao.Properties.Title.columnName + " IN ('') THEN 1 ELSE 0 END, " + UserDao.Properties.Title.columnName;
		Cursor cursor = daoSession.getDatabase().rawQuery(query, null);
		List<String> orgBusis = new ArrayList<>();
		while (cursor.moveToNext()) {
			String orgBusiType = cursor.getString(0);
			if (CommonUtils.isEmptyOrNull(orgBusiType)) {
				orgBusiType = "未对应岗位";
			}
			orgBusis.add(orgBusiType);
		}
		cursor.close();
		Collections.sort(orgBusis, new TitleComparator());

		return orgBusis;
	}

	/**
	 * Each entry is {title, count, titleId}. count(title) skips NULL titles, so a NULL-title group
	 * reports 0. The titleId comes from one row of the group, as SQLite allows for a bare column.
	 */
	public List<String[]> getTitleStats(boolean isDeep) {
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}
		String query = "SELECT " + UserDao.Properties.Title.columnName + ", count(" + UserDao.Properties.Title.columnName + "), " + UserDao.Properties.TitleId.columnName + " FROM USER" +
				" GROUP BY " + UserDao.Properties.Title.columnName + " ORDER BY CASE WHEN " + UserDao.Properties.Title.columnName + " IN ('') THEN 1 ELSE 0 END, " + UserDao.Properties.Title.columnName;
		Cursor cursor = daoSession.getDatabase().rawQuery(query, null);
		List<String[]> orgBusis = new ArrayList<>();
		while (cursor.moveToNext()) {
			String title = cursor.getString(0);
			if (CommonUtils.isEmptyOrNull(title)) {
				title = "未对应岗位";
			}
			String[] titleStats = {title, cursor.getString(1), cursor.getString(2)};
			orgBusis.add(titleStats);
		}
		cursor.close();
		Collections.sort(orgBusis, new TitleCountComparator());
		return orgBusis;
	}

	public List<OrgBusi> getOrgsByTitle(String titleName, boolean isDeep) {
		if (userDao.queryBuilder().count() <= 0 || isDeep) {
			syncUsers();
		}
		if (orgBusiDao.queryBuilder().count() <= 0 || isDeep) {
			syncOrgBusi();
		}
		if (userOrgDao.queryBuilder().count() <= 0 || isDeep) {
			syncUserOrgs();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("CASE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') WHEN '' THEN '未对应机构' ELSE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') END , ");
		sb.append("CASE IFNULL(C." + OrgBusiDao.Properties.Name.columnName + ",'未对应机构') WHEN '' THEN '未对应机构' ELSE IFNULL(C." + OrgBusiDao.Properties.Name.columnName + ",'未对应机构') END, ");
		sb.append("A." + UserDao.Properties.Title.columnName + ",");
		sb.append("C." + OrgBusiDao.Properties.Pinyin.columnName);
		sb.append(" FROM ");
		sb.append("USER A LEFT JOIN ");
		sb.append(" USER_ORG B ON ");
		sb.append(" A." + UserDao.Properties.UserId.columnName + "=B." + UserOrgDao.Properties.UserId.columnName + " LEFT JOIN ORG_BUSI C  ON "
				+ "B." + UserOrgDao.Properties.Busno.columnName + "=C." + OrgBusiDao.Properties.OrgTranCode.columnName);
		sb.append(" WHERE ");
		sb.append("A." + UserDao.Properties.Title.columnName);
		sb.append(" = ?");
		sb.append(" GROUP BY");
		sb.append(" C." + OrgBusiDao.Properties.Busno.columnName + ",C." + OrgBusiDao.Properties.Name.columnName + ",");
		sb.append("A." + UserDao.Properties.Title.columnName);
		sb.append(" ORDER BY CASE WHEN C." + OrgBusiDao.Properties.Pinyin.columnName + " IS NULL THEN 'ZZZZZZZZZZZ' " +
				"ELSE C." + OrgBusiDao.Properties.Pinyin.columnName + " END"); // 拼音为空的排在最后
		// The placeholder title label is bound as an empty string, mirroring getUsersByTitle.
		Cursor cursor = daoSession.getDatabase().rawQuery(sb.toString(), new String[]{"未对应岗位".equals(titleName) ? "" : titleName});
		List<OrgBusi> orgBusis = new ArrayList<>();
		// The OrgBusi objects are built only to carry the result and are not saved. Busno is
		// copied into the transaction code too, and an empty pinyin becomes "*".
		while (cursor.moveToNext()) {
			OrgBusi orgBusi = new OrgBusi();
			orgBusi.setBusno(cursor.getString(0));
			orgBusi.setOrgTranCode(cursor.getString(0));
			orgBusi.setName(cursor.getString(1));
			orgBusi.setPinyin(CommonUtils.isEmptyOrNull(cursor.getString(3)) ? "*" : cursor.getString(3));
			orgBusis.add(orgBusi);
		}
		cursor.close();

		return orgBusis;
	}

	/**
	 * Counts distinct users with the given title whose organisation busno is in the list.
	 * Including the no-organisation label in the list also counts users without an organisation.
	 * Because the query filters one title and groups by title, the JSON holds at most one row, for
	 * example [["3","Cashier"]].
	 */
	public String countUsersByTitleAndBusnos(String param_title, List<String> busnoList) {
		// Builds a quoted IN list with quotes doubled: ["A","B"] becomes ('A', 'B'), and the last
		// element gets no trailing comma.
		StringBuffer busnosStrBuf = new StringBuffer("(");
		int busnoSize = busnoList.size();
		for (int busnoIdx = 0; busnoIdx < busnoSize; busnoIdx++) {
			if (busnoIdx >= busnoSize - 1) {
				busnosStrBuf.append(String.format("'%s'", escapeSql(busnoList.get(busnoIdx))));
			} else {
				busnosStrBuf.append(String.format("'%s', ", escapeSql(busnoList.get(busnoIdx))));
			}
		}
		busnosStrBuf.append(")");

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("COUNT(DISTINCT(A." + UserDao.Properties.UserId.columnName + ")),");
		sb.append("A." + UserDao.Properties.Title.columnName);
		sb.append(" FROM ");
		sb.append("USER A LEFT JOIN ");
		sb.append(" USER_ORG B ON ");
		sb.append(" A." + UserDao.Properties.UserId.columnName + "=B." + UserOrgDao.Properties.UserId.columnName + " LEFT JOIN ORG_BUSI C ON "
				+ "B." + UserOrgDao.Properties.Busno.columnName + "=C." + OrgBusiDao.Properties.OrgTranCode.columnName);
		sb.append(" WHERE ");
		sb.append(" A." + UserDao.Properties.Title.columnName);
		sb.append(" = '" + escapeSql("未对应岗位".equals(param_title) ? "" : param_title) + "' AND ");
		sb.append("CASE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') WHEN '' THEN '未对应机构' ELSE IFNULL(C." + OrgBusiDao.Properties.Busno.columnName + ",'未对应机构') END " + "IN " + busnosStrBuf.toString());
		sb.append(" GROUP BY");
		sb.append(" A." + UserDao.Properties.Title.columnName);
		return rawQueryJson(sb.toString());
	}

	/**
	 * Runs the given SQL after the empty-table syncs. Each row becomes a map from column name to
	 * value, with null turned into "". If a row has two columns with the same name, the later
	 * value wins.
	 */
	public List<Map<String, String>> queryMaps(String sql) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		if (userOrgDao.queryBuilder().count() <= 0) {
			syncUserOrgs();
		}
		Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
		List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			int count = cursor.getColumnCount();
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < count; i++) {
				row.put(cursor.getColumnName(i), StringUtils.defaultString(cursor.getString(i)));
			}
			rowList.add(row);
		}
		cursor.close();
		return rowList;
	}

	/**
	 * Same sync step, then each row is serialised as a JSON array of its column values in column
	 * order, all inside one outer array.
	 */
	public String rawQueryJson(String sql) {
		if (userDao.queryBuilder().count() <= 0) {
			syncUsers();
		}
		if (orgBusiDao.queryBuilder().count() <= 0) {
			syncOrgBusi();
		}
		if (userOrgDao.queryBuilder().count() <= 0) {
			syncUserOrgs();
		}
		Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
		List<Object> rowList = new ArrayList<Object>(cursor.getCount());
		while (cursor.moveToNext()) {
			List<String> row = new ArrayList<String>(cursor.getColumnCount());
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.add(cursor.getString(i));
			}
			rowList.add(row);
		}
		cursor.close();
		return new Gson().toJson(rowList);
	}

}
