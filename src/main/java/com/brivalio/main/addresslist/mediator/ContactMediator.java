/*
 * Returns the contact list, choosing between the local Person cache read through PersonDao and a
 * server fetch through ContactRest. A refresh first pulls users and image paths from the server,
 * which write into the local store, and then reads the cache back. Without a refresh the cache is
 * used, and the server is asked only when the cache is empty.
 */
package com.brivalio.main.addresslist.mediator;

import android.util.Log;

import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.addresslist.dao.PersonDao;
import com.brivalio.main.addresslist.rest.ContactRest;
import com.brivalio.main.http.MCException;

import java.util.ArrayList;

/**
 * contact message mediator class
 * 负责通信来进行数据写入,然后到Dao层进行数据操作
 */
public class ContactMediator {

    public static ContactMediator me;

    private ContactMediator() {
    }

    public static ContactMediator getInstance() {
        if (me == null) {
            me = new ContactMediator();
        }
        return me;
    }

    /**
     * The result is never null on the non-refresh path, because a null from the server is replaced
     * with an empty list. Elapsed time is logged before returning.
     */
    public ArrayList<Person> getPersons(boolean isRefresh) throws MCException {
        long time = System.currentTimeMillis();
        ArrayList<Person> persons;
        if (isRefresh) {
            ContactRest.getInstance().getPersons();
            ContactRest.getInstance().refreshUserImgpath();
            persons = PersonDao.getInstance().getPersonbyCache();
        } else {
            persons = PersonDao.getInstance().getPersonbyCache();
            // An empty cache, for example on first use, triggers a server fetch. The fetch also
            // stores the rows locally.
            if (persons.size()==0) {
                persons = ContactRest.getInstance().getPersons();
                if (persons == null) {
                    persons = new ArrayList<Person>();
                }
            }
        }

        Log.e("kill", "total time:" + (System.currentTimeMillis() - time));
        Log.i("ContactMediator",persons.toString());
        return persons;
    }

}
