package com.brivalio.hdsec;

import com.brivalio.hdsec.util.PrefStore;

/**
 * The app as this machine installs it (Robolectric runs a Test{App} in place of App, in every test and the
 * Start command): the settings that point the app's fixed addresses at the stand-in server.
 */
public class TestApp extends App {

    /** The demo environment's server on this machine (the stand-in ERP of C0001), in place of the fixed address. */
    public static final String DEMO_SERVER = "http://server.example:8080/service.asmx";

    @Override
    public void onCreate() {
        super.onCreate();
        installed();
    }

    /** Writes the install's settings (again after the stored settings are cleared). */
    public static void installed() {
        PrefStore.getInstance().putValue("key_demo_server_url", DEMO_SERVER);
    }
}
