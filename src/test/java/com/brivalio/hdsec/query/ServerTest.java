package com.brivalio.hdsec.query;

import org.junit.BeforeClass;

import server.StubServer;

/** Tests of screens that talk to the stand-in server: it runs for the whole class. */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }
}
