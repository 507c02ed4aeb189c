package com.brivalio.hdsec.contacts;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import server.StubServer;

/** The contacts part's tests: one stand-in server a class, and staff 1001 logged in before each test. */
public abstract class PartTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() {
        Ui.login();
    }
}
