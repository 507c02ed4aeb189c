package com.brivalio.hdsec.train;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import server.StubServer;

/** The train part's tests run against the stand-in server, logged in as 13800138000 (TrainScreens.login). */
public abstract class TrainServerTest {

    static StubServer server;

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
        TrainScreens.login();
    }
}
