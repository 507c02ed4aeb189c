package com.brivalio.hdsec.train;

import com.brivalio.hdsec.ServerTest;

import org.junit.Before;

/** The train part's tests run against the stand-in server, logged in as 13800138000 (TrainScreens.login). */
public abstract class TrainServerTest extends ServerTest {

    @Before
    public void login() {
        TrainScreens.login();
    }
}
