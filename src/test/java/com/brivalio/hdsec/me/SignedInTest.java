package com.brivalio.hdsec.me;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.DaoMaster;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.daogen.UserDao;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.After;
import org.junit.Before;

/**
 * Base of this part's screen tests: the stand-in server for the class, and the stored login of user
 * 1001 of company C100 (stubs/server/data/me.json), as the login flow leaves it, with the company's
 * staff already synced into the contacts database.
 */
public abstract class SignedInTest extends ServerTest {

    @Before
    public void signIn() {
        PrefStore.getInstance().clearAll();
        PrefStore.getInstance().putValue("key_userid", "1001");
        PrefStore.getInstance().putValue("key_customerid", "C100");
        PrefStore.getInstance().putValue("key_username", "张晓明");
        PrefStore.getInstance().putValue("key_password", "Abc12345");
        PrefStore.getInstance().putValue("key_login_ver", "1");
        App.getInstance().userToken = "token-1001";
        ContactDataManager.clearSessionCache();
        String db = "db_C100_" + PrefStore.getInstance().get("key_companycode");
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getContext(), db, null);
        UserDao users = new DaoMaster(helper.getWritableDatabase()).newSession().getUserDao();
        users.insertOrReplace(new User("1001", "张晓明", "zhangxiaoming", "男", "一店", "营运部", "店长", "13912345678", "", null, "T1"));
        users.insertOrReplace(new User("1002", "李芳", "lifang", "女", "一店", "营运部", "店员", "13700001111", "", null, "T2"));
        helper.close();
    }

    /** The contacts database handles are static: the next test class opens its own company's database. */
    @After
    public void closeContacts() {
        ContactDataManager.clearSessionCache();
    }
}
