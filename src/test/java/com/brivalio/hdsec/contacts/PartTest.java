package com.brivalio.hdsec.contacts;

import com.brivalio.hdsec.ServerTest;

import org.junit.Before;

/** The contacts part's tests: one stand-in server a class, and staff 1001 logged in before each test. */
public abstract class PartTest extends ServerTest {

    @Before
    public void login() {
        Ui.login();
    }
}
