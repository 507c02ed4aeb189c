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
        // a class starts from a fresh process's state, whatever ran before it
        Screens.clearAppStatics();
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        // what the class's screens still ask is answered by its own server, not by the next class's, where a late
        // answer re-pointed the shared LocationHelper's callback: the server stops once no request came for 500 ms
        int seen = -1;
        for (long end = System.currentTimeMillis() + 10000; server.requests().size() != seen && System.currentTimeMillis() < end; ) {
            seen = server.requests().size();
            Thread.sleep(500);
        }
        server.stop();
        // a class that logged in leaves its login to none after it: the app's handles in statics outlive its application
        Screens.clearAppStatics();
    }
}
