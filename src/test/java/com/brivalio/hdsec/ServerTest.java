package com.brivalio.hdsec;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.brivalio.hdsec.start.Screens;

import server.StubServer;

/** Base of the tests that run against the stand-in server: the server runs for the whole test class. */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // a class that logged in leaves its login to none after it: the app's handles in statics outlive its application
        Screens.clearAppStatics();
    }
}
