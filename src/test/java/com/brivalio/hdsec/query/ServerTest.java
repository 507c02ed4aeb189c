package com.brivalio.hdsec.query;

import com.brivalio.hdsec.util.PrefStore;

import org.junit.After;
import org.junit.BeforeClass;

import server.StubServer;

/**
 * Tests of screens that talk to the stand-in server: it runs for the whole class. PrefStore keeps its
 * preferences in a static field that outlives each test's application, so the stored login is dropped after each.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void dropStoredLogin() {
        PrefStore.getInstance().clearAll();
    }
}
