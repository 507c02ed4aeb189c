package com.brivalio.hdsec.bean;

import com.brivalio.hdsec.daogen.User;

import java.util.List;

/**
 * Draft of an out-work sign-in kept in the preferences until it is sent.
 */
public class OutWorkSignRecordDraft {
    public String desc;
    /**
     * "0" public to all, "1" public to the chosen people, "2" private.
     */
    public String selectMode;
    public List<User> mUsers;
    public List<String> photos;
    public String customId;
}
