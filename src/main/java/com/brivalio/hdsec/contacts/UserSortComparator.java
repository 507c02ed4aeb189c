/*
 * Orders users by their pinyin strings after trimming surrounding whitespace, compared
 * lexicographically with String.compareTo.
 */
package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.daogen.User;

import java.util.Comparator;

/**
 * 联系人排序比较器
 */

public class UserSortComparator implements Comparator<User> {

    @Override
    public int compare(User lhs, User rhs) {

        /**
         * 获取ascii值使之比较
         */
        String a = lhs.getPinyin().trim();
        String b = rhs.getPinyin().trim();
        return a.compareTo(b);
    }

}
